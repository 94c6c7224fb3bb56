/*
 * Runs the clicked tool with the dialog's activity, then dismisses the tools dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;
import android.widget.AdapterView;

class ToolItemClickListener implements AdapterView.OnItemClickListener {
    final ToolsDialogFragment owner;

    ToolItemClickListener(ToolsDialogFragment f) {
        this.owner = f;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((ToolItem) this.owner.toolsList.getItem(position)).run(this.owner.getActivity());
        this.owner.dismiss();
    }
}
