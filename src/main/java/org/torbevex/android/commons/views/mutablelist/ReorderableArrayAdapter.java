/*
 * ArrayAdapter whose data follows drag moves; DraggableListView calls onItemMoved on it directly
 * because it implements the listener.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ReorderableArrayAdapter extends ArrayAdapter implements
OnListItemMovedListener {

	public ReorderableArrayAdapter(Context context, int textViewResourceId,
			int textViewResourceId2) {
		super(context, textViewResourceId, textViewResourceId2);
	}

	public ReorderableArrayAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public void onItemMoved(int from, int to) {
		Object movedObject = getItem(from);
		// Notifications are paused so the remove and insert produce one change. Moving 2 to 5
		// removes index 2, then inserts at 5 in the shorter list, so the item ends at index 5.
		setNotifyOnChange(false);
		remove(movedObject);
		insert(movedObject, to);
		setNotifyOnChange(true);
		notifyDataSetChanged();
	}
}
