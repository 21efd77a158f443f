/*
 * Holds the integer ids of the three help-guide layouts available for inflating, including a pad
 * variant.
 */
package com.torviria.widget.tipscard;

public final class R$layout {
  public static final int torviria_help_guide_horizontal = 0x7f0c00e7;

  public static final int torviria_help_guide_horizontal_pad_rom_15_0 = 0x7f0c00e8;

  public static final int torviria_help_guide_horizontal_rom_15_0 = 0x7f0c00e9;

  private R$layout() {
  }
}
