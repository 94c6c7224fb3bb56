/*
 * Opens a clicked history row by looking up the row's url by id and passing it to the hosting
 * activity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	

	final BrowserHistoryFragment fragment;

	HistoryItemClickListener(BrowserHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		android.support.v4.app.FragmentActivity activity = fragment.getActivity();
		// The click is ignored when the activity is not an OnUrlSelectedListener or the row's url
		// is null or empty.
		if(activity instanceof OnUrlSelectedListener)  {
			String url = fragment.historyTable.getUrlById(
					BookmarkHistoryDao.HISTORY_URI, id);
			if(!TextUtils.isEmpty(url)) {
				((OnUrlSelectedListener)activity).onUrlSelected(url);
			}
		}
	}
}
