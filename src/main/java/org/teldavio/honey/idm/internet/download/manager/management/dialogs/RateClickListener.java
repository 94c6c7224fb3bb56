/*
 * Dialog-button handler that opens the app's store listing through
 * InstallerChecker.openStoreListing. It uses the context captured at construction and ignores
 * which dialog or button fired.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.InstallerChecker;

final class RateClickListener implements DialogInterface.OnClickListener {
	final Context context;

	RateClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InstallerChecker.openStoreListing(context);
	}
}
