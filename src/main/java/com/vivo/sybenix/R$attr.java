/*
 * Holds fixed integer identifiers for the attributes that R$styleable groups into arrays, one
 * group per layout; the class carries only static constants.
 */
package com.vivo.sybenix;

public final class R$attr {
    public static final int disallowintercept_enable = 2130969050;
    public static final int nested_scrolling_enable = 2130969517;
    /**
     * The rl_-prefixed entries feed the NestedScrollRefreshLoadMoreLayout array in R$styleable,
     * while the unprefixed ones feed NestedScrollLayout.
     */
    public static final int rl_disallow_intercept_enable = 2130969616;
    public static final int rl_load_more_enabled = 2130969617;
    public static final int rl_load_more_footer_index = 2130969618;
    public static final int rl_load_more_footer_max_offset = 2130969619;
    public static final int rl_nested_scrolling_enable = 2130969620;
    public static final int rl_refresh_enabled = 2130969621;
    public static final int rl_refresh_header_index = 2130969622;
    public static final int rl_refresh_header_max_offset = 2130969623;
    public static final int rl_swipe_target_index = 2130969624;
    public static final int rl_touch_enable = 2130969625;
    public static final int touch_enable = 2130969985;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$attr() {
    }
}
