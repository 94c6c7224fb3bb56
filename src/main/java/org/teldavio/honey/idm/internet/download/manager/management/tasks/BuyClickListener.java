/*
 * Handles the buy button on the external-storage warning banner shown by SdCardWarningTask,
 * opening BuyProDialog with the task's context and the sdcard_warning string resource.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.BuyProDialog;

class BuyClickListener implements android.view.View.OnClickListener {
	BuyClickListener(SdCardWarningTask sdcardwarningtask)
	{
		task = sdcardwarningtask;
	}

	public void onClick(View view)
	{
		BuyProDialog.showBuyPro(task.context, R.string.sdcard_warning);
	}

	final SdCardWarningTask task;
}
