/*
 * One entry in the tools dialog, holding an id plus title and description resources, with run as
 * its action. The order is stored as slot index to tool id in SharedPreferences.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

abstract class ToolItem {
    int id;
    int titleRes;
    int descriptionRes;

    public abstract void run(FragmentActivity activity);

    public ToolItem(int id, int titleRes, int descriptionRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public static ToolItem loadItem(SharedPreferences prefs, int i) {
        // The key is the slot index and the default is the same index, so with nothing saved slot
        // i holds tool i; a stored id must be below ToolsDialogFragment.tools.length.
        int id = prefs.getInt(String.valueOf(i), i);
        return ToolsDialogFragment.tools[id];
    }

    public void saveItem(SharedPreferences.Editor e, int i) {
        e.putInt(String.valueOf(i), this.id);
    }
}
