/*
 * Dismisses the dialog held in the shared reference when clicked. It does nothing while the
 * reference is still empty.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

final class DismissDialogListener implements View.OnClickListener {
	final AtomicReference<Dialog> dialogRef;

	DismissDialogListener(AtomicReference<Dialog> dialogRef) {
		this.dialogRef = dialogRef;
	}

	@Override
	public void onClick(View v) {
		if (dialogRef.get() != null) {
			dialogRef.get().dismiss();
		}
	}

}
