/*
 * Holds the id of the single raw resource in this package.
 */
package com.torviria.widget.tipscard;

public final class R$raw {
  public static final int com_torviria_widget_tipscard_keep = 0x7f0e000d;

  private R$raw() {
  }
}
