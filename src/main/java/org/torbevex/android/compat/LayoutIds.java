/*
 * Integer layout constants passed to setContentView by the custom dialog and to
 * Window.setFeatureInt by the legacy bar.
 */
package org.torbevex.android.compat;

public final class LayoutIds {

    public static final int actionbar_compat = 2130903045;
    public static final int actionbar_indeterminate_progress = 2130903046;
    public static final int alert_dialog_content = 2130903047;
}
