/*
 * Builds the ask-for-rate dialog with OK, later and no buttons. The OK button gets a
 * RateClickListener built from the same Context as the dialog. The factory keeps no state, so each
 * call returns a new Dialog that is not yet shown; the caller must show it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class AskForRateDialogFactory {

    /**
     * Only OK gets a listener. The later and no buttons have null listeners, so they just dismiss
     * the dialog.
     */
    public static Dialog createRateDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setMessage(R.string.ask_for_rate_message);
        builder.setPositiveButton(android.R.string.ok, createRateListener(context));
        builder.setNeutralButton(R.string.later_button, null);
        builder.setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    private static DialogInterface.OnClickListener createRateListener(Context context){
        return new RateClickListener(context);
    }
}
