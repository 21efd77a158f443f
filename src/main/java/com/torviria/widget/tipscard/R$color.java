/*
 * Holds the integer ids of the color resources for the tips card's background, stroke, close
 * button, text and learn-more link, plus dark and light clickable card backgrounds. Several names
 * come in variants with rom15_0, rom_15_0 or rom16_0 suffixes, each a separate resource.
 */
package com.torviria.widget.tipscard;

public final class R$color {
  public static final int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 0x7f0601f3;

  public static final int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 0x7f0601f4;

  public static final int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 0x7f0601f5;

  public static final int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 0x7f0601f6;

  public static final int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 0x7f0601f7;

  public static final int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 0x7f0601f8;

  public static final int torviria_vtipscard_bg_color_rom_15_0 = 0x7f060310;

  public static final int torviria_vtipscard_bg_solid_color = 0x7f060311;

  public static final int torviria_vtipscard_bg_stroke_color = 0x7f060312;

  public static final int torviria_vtipscard_bg_stroke_color_rom_15_0 = 0x7f060313;

  public static final int torviria_vtipscard_close_button_color = 0x7f060314;

  public static final int torviria_vtipscard_close_button_color_rom15_0 = 0x7f060315;

  public static final int torviria_vtipscard_close_button_color_rom16_0 = 0x7f060316;

  /**
   * This is a different resource from close_button_color_rom15_0 and has its own id; the
   * underscore spelling is not an alias.
   */
  public static final int torviria_vtipscard_close_button_color_rom_15_0 = 0x7f060317;

  public static final int torviria_vtipscard_global_theme_bg_color = 0x7f060318;

  public static final int torviria_vtipscard_horizontal_content_color = 0x7f060319;

  public static final int torviria_vtipscard_horizontal_content_color_rom15_0 = 0x7f06031a;

  public static final int torviria_vtipscard_horizontal_content_color_rom16_0 = 0x7f06031b;

  /**
   * Likewise separate from horizontal_content_color_rom15_0, so changing one color leaves the
   * other as it was.
   */
  public static final int torviria_vtipscard_horizontal_content_color_rom_15_0 = 0x7f06031c;

  public static final int torviria_vtipscard_learn_more_color = 0x7f06031d;

  public static final int torviria_vtipscard_learn_more_color_rom_15_0 = 0x7f06031e;

  public static final int torviria_vtipscard_title_color = 0x7f06031f;

  /**
   * A private constructor keeps this holder from being instantiated.
   */
  private R$color() {
  }
}
