/*
 * Maps the TipsCard attribute array to named indexes. Each TipsCard_ constant is the position in
 * the array of the R$attr entry with the same name; for example, TipsCard_closeButton is 2, and
 * the third entry equals R$attr.closeButton.
 */
package com.torviria.widget.tipscard;

public final class R$styleable {
  /**
   * Order matters: reordering these entries without renumbering the index constants makes
   * TypedArray reads return the wrong attribute.
   */
  public static final int[] TipsCard = {
      0x7f0400a0, 0x7f0400a9, 0x7f0400fe, 0x7f040142,
      0x7f040143, 0x7f040144, 0x7f040321, 0x7f040563,
      0x7f040565, 0x7f040566
  };

  public static final int TipsCard_buttonOrientation = 0;

  public static final int TipsCard_cardBackgroundRes = 1;

  public static final int TipsCard_closeButton = 2;

  public static final int TipsCard_contentText = 3;

  public static final int TipsCard_contentTextColor = 4;

  public static final int TipsCard_contentTextSize = 5;

  public static final int TipsCard_learnMoreText = 6;

  public static final int TipsCard_titleText = 7;

  public static final int TipsCard_titleTextColor = 8;

  public static final int TipsCard_titleTextSize = 9;

  private R$styleable() {
  }
}
