/*
 * Plain holder for one action's id, displayed label and icon resource.
 */
package org.torbevex.android.commons.views.list.fastactions;

public class ActionItem {

    public int actionId;
    public String label;
    public int iconResId;

}
