/*
 * Holds the integer ids of the dimension resources for the tips card: stroke width, corner radius,
 * text sizes, margins and paddings. Some entries have rom15_0, rom_15_0 or rom16_0 variants.
 */
package com.torviria.widget.tipscard;

public final class R$dimen {
  public static final int torviria_tip_card_bg_stroke_width = 0x7f0705da;

  public static final int torviria_tip_card_button_top_margin_rom15_0 = 0x7f0705db;

  public static final int torviria_tip_card_content_marginend = 0x7f0705dc;

  public static final int torviria_tip_card_horizontal_content_textsize = 0x7f0705dd;

  public static final int torviria_tip_card_horizontal_content_textsize_rom16_0 = 0x7f0705de;

  public static final int torviria_tip_card_horizontal_corner_radius = 0x7f0705df;

  public static final int torviria_tip_card_horizontal_margintop = 0x7f0705e0;

  public static final int torviria_tip_card_horizontal_padding_bottom_rom15_0 = 0x7f0705e1;

  /**
   * The only padding id spelled rom_15_0; the padding ids spelled rom15_0 are separate resources.
   */
  public static final int torviria_tip_card_horizontal_padding_rom_15_0 = 0x7f0705e2;

  public static final int torviria_tip_card_horizontal_padding_start_rom15_0 = 0x7f0705e3;

  public static final int torviria_tip_card_horizontal_padding_top_rom15_0 = 0x7f0705e4;

  /**
   * The unsuffixed padding ids are separate resources from their rom15_0 counterparts, so editing
   * one set does not change the other.
   */
  public static final int torviria_tip_card_horizontal_paddingbottom = 0x7f0705e5;

  public static final int torviria_tip_card_horizontal_paddingend = 0x7f0705e6;

  public static final int torviria_tip_card_horizontal_paddingstart = 0x7f0705e7;

  public static final int torviria_tip_card_horizontal_paddingtop = 0x7f0705e8;

  public static final int torviria_tip_card_horizontal_title_textsize = 0x7f0705e9;

  public static final int torviria_tip_card_horizontal_title_textsize_rom16_0 = 0x7f0705ea;

  public static final int torviria_tip_card_know_marginbottom = 0x7f0705eb;

  public static final int torviria_tip_card_know_marginend = 0x7f0705ec;

  public static final int torviria_tip_card_learn_more_size = 0x7f0705ed;

  public static final int torviria_tip_card_learn_more_size_rom16_0 = 0x7f0705ee;

  /**
   * The margin_Ndp names state a size, but the actual value comes from the resource file, so check
   * it before relying on the number in the name.
   */
  public static final int torviria_tip_card_margin_13dp = 0x7f0705ef;

  public static final int torviria_tip_card_margin_2dp = 0x7f0705f0;

  public static final int torviria_tip_card_margin_3dp = 0x7f0705f1;

  public static final int torviria_tip_card_margin_4dp = 0x7f0705f2;

  public static final int torviria_tip_card_margin_5dp = 0x7f0705f3;

  public static final int torviria_tip_card_margin_6dp = 0x7f0705f4;

  public static final int torviria_tip_card_margin_9dp = 0x7f0705f5;

  public static final int torviria_tip_card_padding = 0x7f0705f6;

  /**
   * A private constructor keeps this holder from being instantiated.
   */
  private R$dimen() {
  }
}
