/*
 * Holds the id of the single XML resource in this package.
 */
package com.torviria.widget.tipscard;

public final class R$xml {
  public static final int global_theme_color = 0x7f120001;

  private R$xml() {
  }
}
