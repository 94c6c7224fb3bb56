/*
 * Builds the rating dialog: a list of choices from the rates_list array, handled by
 * RateChoiceListener. Its Cancel button has no listener, so it closes the dialog without calling
 * RateDialogListener. The dialog is returned unshown.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class RateDialogFactory
{
	public static Dialog createRateDialog(Context context, RateDialogListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(R.string.rate_dialog_title);
		String[] items = context.getResources().getStringArray(R.array.rates_list);
		builder.setItems(items, new RateChoiceListener(listener));
		builder.setNegativeButton(R.string.button_cancel, null);
		
		return builder.create();
	}
}
