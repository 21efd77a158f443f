/*
 * Holds the integer ids of drawable resources for the tips card's close icon variants and its
 * background.
 */
package com.torviria.widget.tipscard;

public final class R$drawable {
  public static final int torviria_vtipscard_apply_global_help_guide_close = 0x7f080359;

  public static final int torviria_vtipscard_help_guide_close = 0x7f08035a;

  public static final int torviria_vtipscard_help_guide_close_rom15_0 = 0x7f08035b;

  public static final int torviria_vtipscard_help_guide_close_rom16_0 = 0x7f08035c;

  /**
   * This is a separate resource from help_guide_close_rom15_0 and has its own id.
   */
  public static final int torviria_vtipscard_help_guide_close_rom_15_0 = 0x7f08035d;

  public static final int tips_card_help_guide_bg = 0x7f0803c0;

  public static final int tips_card_help_guide_bg_rom_15_0 = 0x7f0803c1;

  private R$drawable() {
  }
}
