/*
 * Holds the integer ids of views in the tips card layouts, used with findViewById to reach the
 * title, content, close icon and containers.
 */
package com.torviria.widget.tipscard;

public final class R$id {
  public static final int horizontal = 0x7f0901a8;

  public static final int iv_close = 0x7f0901d9;

  public static final int ll_container = 0x7f09020c;

  public static final int rl_wrap = 0x7f090312;

  public static final int tv_content = 0x7f090411;

  public static final int tv_title = 0x7f090430;

  public static final int vertical = 0x7f09045e;

  private R$id() {
  }
}
