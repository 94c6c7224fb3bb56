/*
 * Handles the Yes button of the link approval dialog. It hands the checked URL, size, cookies and
 * credentials to ManageItemService.changeLinkDetails for the dialog's item, then closes the
 * dialog's activity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.links;

import android.app.Activity;
import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ApproveLinkClickListener implements DialogInterface.OnClickListener {

	final ApproveLinkDialog owner;
	final String url;
	final long size;
	final String cookies;
	final String[] auth;

	ApproveLinkClickListener(ApproveLinkDialog owner, String url, long size, String cookies, String[] auth) {
		this.owner = owner;
		this.url = url;
		this.size = size;
		this.cookies = cookies;
		this.auth = auth;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The Context and item id come from the owning dialog; the other values are the ones
		// captured when the check finished.
		ManageItemService.changeLinkDetails(owner.activity, owner.itemId, url, size, true, cookies, auth);
		if (owner.activity instanceof Activity)
			owner.activity.finish();
	}
}
