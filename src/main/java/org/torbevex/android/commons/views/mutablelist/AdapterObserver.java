/*
 * Relays the wrapped adapter's change notifications to the list's observer. It first clears any
 * pending rearrange, because the data then already reflects the move and position translation must
 * stop.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
	final DragWrapperAdapter owner;

	AdapterObserver(DragWrapperAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		if (owner.pendingRearrange) {
			owner.resetDrag();
		}
		super.onChanged();
		if (owner.observer != null) {
			owner.observer.onChanged();
		}
	}

	@Override
	public void onInvalidated() {
		if (owner.pendingRearrange) {
			owner.resetDrag();
		}
		super.onInvalidated();
		if (owner.observer != null) {
			owner.observer.onInvalidated();
		}
	}
}
