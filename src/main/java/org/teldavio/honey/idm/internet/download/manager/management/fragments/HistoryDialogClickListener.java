package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.DialogInterface;

class HistoryDialogClickListener implements DialogInterface.OnClickListener {
	

	final HistoryItemLongClickListener parent;
	final long id;
	HistoryDialogClickListener(HistoryItemLongClickListener parent, long id) {
		this.parent = parent;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Entry 0 deletes the history row, entry 1 calls refreshRecord, and other entries do
		// nothing.
		if(which == 0) {
			parent.fragment.deleteHistoryRow(id);
		} else if (which == 1) {
			parent.fragment.refreshRecord(id);
		}		
	}
}
