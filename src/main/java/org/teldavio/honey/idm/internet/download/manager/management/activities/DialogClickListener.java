package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.DialogInterface;

class DialogClickListener implements android.content.DialogInterface.OnClickListener {
	DialogClickListener(TipsAndTricksActivity tipsandtricksactivity)
	{
		activity = tipsandtricksactivity;
	}

	/**
	 * "No": leaves the tips; the dialog goes with the activity.
	 */
	public void onClick(DialogInterface dialoginterface, int which)
	{
		activity.finish();
	}

	final TipsAndTricksActivity activity;
}
