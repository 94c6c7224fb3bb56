/*
 * Adapts IntentDownloadHandler to AddLoadingActivity. Instead of queuing a download,
 * enqueueDownload opens the add dialog filled in with the link, name, directory, network type,
 * referer and cookies. When the service path is taken, the activity is marked as auto-started and
 * closed.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddLoadingDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.util.IntentDownloadHandler;

class DownloadStarterActivityHelper extends IntentDownloadHandler {

	final AddLoadingActivity activity;

	DownloadStarterActivityHelper(AddLoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean enqueueDownload(Context context, String link, String name, String directory, NetworkType type, String referer, String cookies) {
		AddLoadingDialogFragment.builder().setPreferredLink(link).setPreferredName(name).setPreferredAllowedConnection(type).setPreferredParentPageLink(referer).setPreferredCookies(cookies).setPreferredDir(directory).build().showAddDialog(activity.getSupportFragmentManager());
		// True is returned as soon as the dialog is shown; nothing is queued here.
		return true;
	}
	
	
	@Override
	protected boolean startDownloadService(Context context, String link, String name, String directory, NetworkType type, String referer, String cookies) {
		// The superclass result is not used. autoStarted is set before finish(), so it is already
		// true when the activity's finishing callbacks run.
		super.startDownloadService(context, link, name, directory, type, referer, cookies);
		activity.autoStarted = true;
		activity.finish();
		return true;
	}

}
