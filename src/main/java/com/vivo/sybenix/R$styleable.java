/*
 * Groups the identifiers from R$attr into one array per layout and names each attribute's position
 * in its array with an index constant. Each index equals the slot its attribute holds in the
 * matching array, so the arrays and the index constants must change together.
 */
package com.vivo.sybenix;

public final class R$styleable {
    public static final int NestedScrollLayout_disallowintercept_enable = 0;
    public static final int NestedScrollLayout_nested_scrolling_enable = 1;
    public static final int NestedScrollLayout_touch_enable = 2;
    /**
     * Indices restart at zero for the second array; for example rl_refresh_enabled is 5 because it
     * is the sixth entry of NestedScrollRefreshLoadMoreLayout.
     */
    public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 0;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 1;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 2;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 3;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 4;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 5;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 6;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 7;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 8;
    public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 9;
    /**
     * Entries are in alphabetical order by attribute name, which gives the positions 0 to 2 used
     * above.
     */
    public static final int[] NestedScrollLayout = {R$attr.disallowintercept_enable, R$attr.nested_scrolling_enable, R$attr.touch_enable};
    public static final int[] NestedScrollRefreshLoadMoreLayout = {R$attr.rl_disallow_intercept_enable, R$attr.rl_load_more_enabled, R$attr.rl_load_more_footer_index, R$attr.rl_load_more_footer_max_offset, R$attr.rl_nested_scrolling_enable, R$attr.rl_refresh_enabled, R$attr.rl_refresh_header_index, R$attr.rl_refresh_header_max_offset, R$attr.rl_swipe_target_index, R$attr.rl_touch_enable};

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$styleable() {
    }
}
