/*
 * Shared click handler for a custom dialog's buttons. It reports the button to the builder's
 * listener and always dismisses the dialog afterward.
 */
package org.torbevex.android.compat;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a button click to the builder's listener, as the positive (button1) or negative
 * (button3) button, and then dismisses the dialog.
 */
class DialogButtonClickListener implements View.OnClickListener {
	final CustomDialogBuilder builder;
	final DialogInterface.OnClickListener listener;

	DialogButtonClickListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener) {
		this.builder = builder;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if(listener != null) {
			// Any view whose id is not button1 is reported as negative. With a null listener the
			// dialog is still dismissed.
			listener.onClick(builder.dialog, view.getId() == ViewIds.button1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		}
		// Dismissal follows the listener call, so the listener runs while the dialog is still
		// showing.
		builder.dialog.dismiss();
	}
}
