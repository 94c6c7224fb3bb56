/*
 * Starts the adapter-side drag only once the floating dialog is on screen, sizing the placeholder
 * from the height of the first visible row.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.DialogInterface;

class DragDialogShowListener implements DialogInterface.OnShowListener {
	final ShowDragDialogTask task;

	DragDialogShowListener(ShowDragDialogTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (task.listView.wrapperAdapter != null) {
			task.listView.wrapperAdapter.beginDrag(task.position,
					task.listView.getChildAt(0).getHeight());
			// Setting the hover row to the picked row shows the placeholder in that row's place.
			task.listView.wrapperAdapter.setFromPosition(task.position);
		}
	}
}
