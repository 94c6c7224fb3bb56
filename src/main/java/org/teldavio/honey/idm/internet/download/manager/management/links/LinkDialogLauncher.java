/*
 * Serves as a link-check callback that opens the add-download dialog prefilled with the checked
 * URL, the referer as parent page, cookies and credentials; the reported content type and size are
 * not passed on.
 */
package org.teldavio.honey.idm.internet.download.manager.management.links;

import android.support.v4.app.FragmentActivity;

import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddLoadingDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadCallback;

public class LinkDialogLauncher implements DownloadCallback {
	private FragmentActivity activity;

	public LinkDialogLauncher(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLinkChecked(String url, String contentType, long size, String referer, String cookies, String[] auth) {
		// Results that arrive after the activity began finishing are dropped instead of showing a
		// fragment on it.
		if (!activity.isFinishing()) {
			AddLoadingDialogFragment.builder()
					.setPreferredLink(url)
					.setPreferredParentPageLink(referer)
					.setPreferredCookies(cookies)
					.setPreferredAuth(auth)
					.build()
					.showAddDialog(activity.getSupportFragmentManager());
		}
	}
}
