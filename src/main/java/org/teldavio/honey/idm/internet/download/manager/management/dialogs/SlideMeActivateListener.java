/*
 * Second store button of the plain buy-pro dialog. It opens the activation page through
 * LoaderDroid.openSamPage with a fixed app id and page name, then dismisses the dialog if the
 * shared reference already holds it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

final class SlideMeActivateListener implements View.OnClickListener {
	final Context context;
	final AtomicReference<Dialog> dialogRef;

	SlideMeActivateListener(Context context,
			AtomicReference<Dialog> dialogRef) {
		this.context = context;
		this.dialogRef = dialogRef;
	}

	@Override
	public void onClick(View v) {
		LoaderDroid.openSamPage(context,
				"YOUR_SLIDEME_APP_ID", "idm-internet-download-management-pro-activation");
		if (dialogRef.get() != null) {
			dialogRef.get().dismiss();
		}
	}

}
