/*
 * Posted by startDrag. Shows the drag dialog unless the drag ended first, and attaches the
 * listener that starts adapter-side dragging once the dialog is shown.
 */
package org.torbevex.android.commons.views.mutablelist;

class ShowDragDialogTask implements Runnable {
	final DraggableListView listView;
	final int position;

	ShowDragDialogTask(DraggableListView listView, int position) {
		super();
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void run() {
		if (listView.dragDialog != null) {
			listView.dragDialog
					.setOnShowListener(new DragDialogShowListener(this));
			listView.dragDialog.show();
		}
	}
}
