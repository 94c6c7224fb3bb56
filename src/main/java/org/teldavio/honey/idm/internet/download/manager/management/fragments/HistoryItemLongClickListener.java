/*
 * Shows a dialog for a long-pressed history row, whose choices go to HistoryDialogClickListener
 * with the row id.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	

	final BrowserHistoryFragment fragment;

	HistoryItemLongClickListener(BrowserHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setInverseBackgroundForced(true);
		builder.setItems(R.array.bookmarks_menu, new HistoryDialogClickListener(this, id));
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
		// Returning true consumes the press, so no regular click follows.
		return true;		
	}
}
