/*
 * Wraps a list adapter to show drag reordering and selection rows. In drag mode (mode 1), the row
 * at fromPosition, where the finger hovers, becomes a placeholder, and translatePosition shifts
 * the other rows so the list looks already reordered. After finishDrag, translation continues
 * under pendingRearrange until AdapterObserver sees the wrapped data change or resetDrag runs.
 * Each real row is nested inside a wrapper layout chosen by selection mode.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.torbevex.android.commons.ViewIds;
import org.torbevex.android.commons.DragIds;

final class DragWrapperAdapter implements ListAdapter {
	private final ListAdapter wrapped;
	private LayoutInflater inflater;
	/**
	 * Index of the dragged item in the wrapped data, set by beginDrag.
	 */
	private int dropPosition;
	/**
	 * Row currently shown as the placeholder; -1 means no hover row, which turns translation off.
	 */
	private int fromPosition = -1;
	private int dropHeight;
	/**
	 * Holds CHOICE_MODE_NONE, 1 while dragging, or CHOICE_MODE_MULTIPLE while selecting.
	 */
	private int mode;
	private DataSetObserver wrappedObserver;
	/**
	 * Only one list observer is kept: registering another replaces it, and unregistering clears it
	 * whatever argument is passed.
	 */
	DataSetObserver observer;
	private int dropViewType = 0;
	boolean pendingRearrange = false;

	DragWrapperAdapter(ListAdapter wrapped, Context context) {
		super();
		this.wrapped = wrapped;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wrappedObserver = new AdapterObserver(this);
	}

	/**
	 * Reuses convertView only if it has the content frame, and hands the frame's first child to
	 * the wrapped adapter as its convertView. The frame is refilled only when the wrapped adapter
	 * returns a different view.
	 */
	private View getWrappedView(int position, View convertView, ViewGroup parent) {
		if (convertView == null
				|| convertView.findViewById(ViewIds.content) == null) {
			convertView = inflater.inflate(
					mode == ListView.CHOICE_MODE_MULTIPLE ? DragIds.list_item_wrapper_selection
							: DragIds.list_item_wrapper_dragging, parent, false);
		}
		FrameLayout f = (FrameLayout) convertView.findViewById(ViewIds.content);
		View recycled = null;
		if (f.getChildCount() > 0) {
			recycled = f.getChildAt(0);
		}
		View wR = wrapped.getView(position, recycled, f);
		if (wR != recycled) {
			f.removeAllViews();
			f.addView(wR);
		}
		return convertView;
	}

	/**
	 * Maps a displayed row to a wrapped index. Dragging item 2 (dropPosition) over row 5
	 * (fromPosition) shows rows 2, 3 and 4 as items 3, 4 and 5, and row 5 as item 2. Dragging item
	 * 5 over row 2 shifts rows 3 to 5 down by one instead.
	 */
	private final int translatePosition(int position) {
		if (position == fromPosition) {
			position = dropPosition;
		} else if (fromPosition >= 0) {
			if (dropPosition < fromPosition) {
				if (position >= dropPosition && position <= fromPosition) {
					position++;
				}
			} else {
				if (position >= fromPosition && position <= dropPosition) {
					position--;
				}
			}
		}
		return position;
	}

	/**
	 * Leaves drag mode but sets pendingRearrange, so rows stay in the dragged order until the data
	 * itself is reordered.
	 */
	public void finishDrag() {
		pendingRearrange = true;
		mode = ListView.CHOICE_MODE_NONE;
		if (observer != null) {
			observer.onChanged();
		}
	}

	public void setFromPosition(int newFromPosition) {
		// Acts only while dragging, and only when the hover row actually changes.
		if (mode == 1 && newFromPosition != fromPosition) {
			if (observer != null) {
				observer.onChanged();
			}
			this.fromPosition = newFromPosition;
		}
	}

	public void beginDrag(int pos, int height) {
		dropHeight = height;
		dropPosition = pos;
		mode = 1;
		if (observer != null) {
			observer.onChanged();
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	public View getPlainView(int position) {
		return getWrappedView(position, null, null);
	}

	protected void resetDrag() {
		fromPosition = -1;
		pendingRearrange = false;
	}

	public void enableSelection() {
		mode = ListView.CHOICE_MODE_MULTIPLE;
		if (observer != null) {
			observer.onChanged();
		}
	}

	public void disableSelection() {
		mode = ListView.CHOICE_MODE_NONE;
		if (observer != null) {
			observer.onChanged();
		}
	}

	public int getDropPosition() {
		return dropPosition;
	}

	public int getFromPosition() {
		return fromPosition;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		int pos = position;
		if (mode == 1 || pendingRearrange) {
			pos = translatePosition(position);
		}
		return wrapped.getItem(pos);
	}

	@Override
	public long getItemId(int position) {
		long id;
		// The placeholder row reports dropViewType as its id; other rows use the untranslated
		// position.
		if ((mode == 1 || pendingRearrange) && position == fromPosition) {
			id = dropViewType;
		} else {
			id = wrapped.getItemId(position);
		}
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = 0;
		// View types run 0 to n-1 for plain rows, n to 2n-1 for the same types in selection mode,
		// and 2n for the placeholder.
		if (mode == 1 && position == fromPosition) {
			itemViewType = dropViewType;
		} else {
			itemViewType = wrapped.getItemViewType(mode == 1 || pendingRearrange
					? translatePosition(position) : position);
			if (mode == ListView.CHOICE_MODE_MULTIPLE) {
				itemViewType += wrapped.getViewTypeCount();
			}
		}
		return itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		if (mode == 1 && position == fromPosition) {
			// A recycled view for this row already has the placeholder type, so it is reused as
			// is; the height is set only on fresh inflation.
			if (convertView != null) {
				result = convertView;
			} else {
				result = inflater.inflate(DragIds.drop_place,
						parent, false);
				result.setMinimumHeight(dropHeight);
			}
		} else {
			if (mode == 1 || pendingRearrange) {
				int location = translatePosition(position);
				result = getWrappedView(location, convertView, parent);
			} else {
				result = getWrappedView(position, convertView, parent);
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		int count = wrapped.getViewTypeCount();
		// Also refreshes dropViewType: with 3 wrapped types it becomes 6, and the count returned
		// is 7.
		dropViewType = count * 2;
		return dropViewType + 1;
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		this.observer = observer;
		wrapped.registerDataSetObserver(wrappedObserver);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		this.observer = null;
		wrapped.unregisterDataSetObserver(wrappedObserver);
	}
}
