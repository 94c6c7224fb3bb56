/*
 * Store-button handler for the plain buy-pro dialog. It opens the market page of the activator
 * package through LoaderDroid.openMarketPage, then dismisses the dialog through the shared
 * reference.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

final class GooglePlayActivateListener implements View.OnClickListener {
	final Context context;
	final AtomicReference<Dialog> dialogRef;

	GooglePlayActivateListener(Context context,
			AtomicReference<Dialog> dialogRef) {
		this.context = context;
		this.dialogRef = dialogRef;
	}

	@Override
	public void onClick(View v) {
		LoaderDroid.openMarketPage(
				context,
				"com.example.idm.internet.download.manager.management.activator");
		// The store page opens even when the reference is still empty. Only the dismiss is
		// skipped.
		if (dialogRef.get() != null) {
			dialogRef.get().dismiss();
		}
	}

}
