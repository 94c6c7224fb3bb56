/*
 * A click listener that calls AboutDialog.loadRecentChanges with the opposite of the flag it was
 * built with; an IOException from that call is dropped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.view.View;

import java.io.IOException;

final class ToggleClickListener implements View.OnClickListener {
    final Context context;
    final View view;
    final boolean checked;

    ToggleClickListener(Context ctx, View view, boolean checked) {
        this.context = ctx;
        this.view = view;
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        try {
            AboutDialog.loadRecentChanges(this.context, this.view, !this.checked);
        } catch (IOException e) {
        }
    }
}
