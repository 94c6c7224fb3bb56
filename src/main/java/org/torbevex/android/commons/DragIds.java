/*
 * Groups four int constants, drop_place, f_browser and two list_item_wrapper values, referenced by
 * name.
 */
package org.torbevex.android.commons;

public final class DragIds {

    public static final int drop_place = 2130903059;

    public static final int f_browser = 2130903061;

    public static final int list_item_wrapper_dragging = 2130903080;

    public static final int list_item_wrapper_selection = 2130903081;

}
