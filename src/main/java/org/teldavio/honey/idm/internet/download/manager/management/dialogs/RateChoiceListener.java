/*
 * Item handler for the rate dialog's list: closes the dialog, then turns the tapped index into a
 * listener call.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

final class RateChoiceListener implements DialogInterface.OnClickListener
{
	final RateDialogListener listener;

	RateChoiceListener(RateDialogListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		// Indexes 0 and 1 mean rate now; 2 and above mean later.
		if(which < 2)
		{
			listener.onRateNow();
		}
		else
		{
			listener.onRateLater();
		}
	}
}
