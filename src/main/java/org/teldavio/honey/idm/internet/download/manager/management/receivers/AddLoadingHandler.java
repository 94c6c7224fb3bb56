/*
 * Adapts IntentDownloadHandler for AddLoadingReceiver: one instance is built for each broadcast
 * and keeps the receiver that created it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.util.IntentDownloadHandler;

class AddLoadingHandler extends IntentDownloadHandler {
	/**
	 * Set once in the constructor and never replaced.
	 */
	final AddLoadingReceiver receiver;

	AddLoadingHandler(AddLoadingReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected boolean enqueueDownload(Context context, String url, String name, String directory, NetworkType networkType, String referer, String cookies) {
		return false;
	}
}
