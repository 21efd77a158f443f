/*
 * Holds the integer ids of the custom attributes a tips card can be styled with. The TipsCard
 * array in R$styleable holds the same ids in this order.
 */
package com.torviria.widget.tipscard;

public final class R$attr {
  public static final int buttonOrientation = 0x7f0400a0;

  public static final int cardBackgroundRes = 0x7f0400a9;

  public static final int closeButton = 0x7f0400fe;

  public static final int contentText = 0x7f040142;

  public static final int contentTextColor = 0x7f040143;

  public static final int contentTextSize = 0x7f040144;

  public static final int learnMoreText = 0x7f040321;

  public static final int titleText = 0x7f040563;

  public static final int titleTextColor = 0x7f040565;

  public static final int titleTextSize = 0x7f040566;

  /**
   * A private constructor keeps this holder from being instantiated.
   */
  private R$attr() {
  }
}
