/*
 * Finishes TipsAndTricksActivity when its dialog is dismissed, so closing the dialog, including
 * through DialogClickListener, also ends the screen.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
	DialogDismissListener(TipsAndTricksActivity tipsandtricksactivity)
	{
		activity = tipsandtricksactivity;
	}

	public void onDismiss(DialogInterface dialoginterface)
	{
		activity.finish();
	}

	final TipsAndTricksActivity activity;
}
