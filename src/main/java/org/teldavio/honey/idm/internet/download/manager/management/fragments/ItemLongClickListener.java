/*
 * Turns a long press on a row into the start of the owner's multi-choice mode at that position,
 * returning true so the press counts as handled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		final DownloadListFragment	owner;

		ItemLongClickListener(DownloadListFragment owner) {
			this.owner = owner;
		}

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			owner.multiSelector.startChoiceMode(position);
			return true;
		}
	}
