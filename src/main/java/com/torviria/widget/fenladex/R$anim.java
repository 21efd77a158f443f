/*
 * Holds int identifiers for animation entries and cannot be instantiated. The two interpolator
 * fields are compile-time constants inlined into callers; the others are set in the static block
 * and read from this class at run time.
 */
package com.torviria.widget.fenladex;

public final class R$anim {
    public static final int torviria_activity_enter_startactivity_from_right;
    public static final int torviria_activity_exit_startactivity_to_left;
    public static final int torviria_modal_full_enter;
    public static final int torviria_modal_full_enter_interpolator = 2130772051;
    public static final int torviria_modal_full_exit;
    public static final int torviria_modal_full_exit_interpolator = 2130772053;

    private R$anim() {
    }

    static {
        torviria_activity_enter_startactivity_from_right = 2130772015;
        torviria_activity_exit_startactivity_to_left = 2130772016;
        torviria_modal_full_enter = 2130772050;
        torviria_modal_full_exit = 2130772052;
    }
}
