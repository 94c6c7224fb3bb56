/*
 * View id constants used with findViewById and setId by the custom dialog and the legacy bar.
 * menu_action_mode_complete also serves as the item id of the action-mode done button, which
 * ItemClickListener checks to finish the mode.
 */
package org.torbevex.android.compat;

public final class ViewIds {
	
    public static final int LinearLayout1 = 2131361840;
    public static final int actionbar_compat = 2131361812;
    public static final int actionbar_compat_title = 2131361813;
    public static final int button1 = 2131361845;
    public static final int button2 = 2131361846;
    public static final int button3 = 2131361847;
    public static final int buttons_layout = 2131361844;
    public static final int divider = 2131361841;
    public static final int dialog_content = 2131361842;
    public static final int dialog_compat_bottom_line = 2131361843;
    public static final int menu_action_mode_complete = 2131361820;
}
