package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.net.Uri;

public interface SelectionListener {

	/**
	 * @param uri
	 *            Uri of the selected item, or null when the list is empty
	 */
	void onSelectionChanged(Uri uri, boolean isAutomatic);

}
