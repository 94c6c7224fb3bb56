/*
 * Closes the dialog held by TipsAndTricksActivity whenever any of its buttons is clicked; the
 * button index is ignored.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.DialogInterface;

class DialogClickListener implements android.content.DialogInterface.OnClickListener {
	DialogClickListener(TipsAndTricksActivity tipsandtricksactivity)
	{
		activity = tipsandtricksactivity;
	}

	public void onClick(DialogInterface dialoginterface, int which)
	{
		activity.dialog.dismiss();
	}

	final TipsAndTricksActivity activity;
}
