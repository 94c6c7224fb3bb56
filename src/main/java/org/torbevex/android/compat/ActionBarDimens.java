/*
 * Integer constants; the legacy delegate passes actionbar_compat_button_width to
 * Resources.getDimension to size its menu buttons.
 */
package org.torbevex.android.compat;

public final class ActionBarDimens {

    public static final int actionbar_compat_button_home_width = 2131427328;
    public static final int actionbar_compat_button_width = 2131427329;
    public static final int actionbar_compat_height = 2131427330;

}
