/*
 * Groups eight int constants for fast-action zone, hint offset and text size, width, scroll
 * triggers and scroll edge; as static final ints they are inlined where used.
 */
package org.torbevex.android.commons;

public final class FastActionIds {

    public static final int fast_action_active_zone = 2131427337;

    public static final int fast_action_hint_bottom_offset = 2131427338;

    public static final int fast_action_hint_textsize = 2131427339;

    public static final int fast_action_min_width = 2131427340;

    public static final int fast_action_notriger_y_scroll = 2131427341;

    public static final int fast_action_trigger_x_scroll = 2131427342;

    public static final int mutable_right_zone_width = 2131427349;

    public static final int scroll_edge = 2131427350;

}
