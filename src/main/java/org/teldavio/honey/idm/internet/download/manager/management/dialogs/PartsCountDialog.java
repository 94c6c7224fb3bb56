/*
 * Lets the user pick how many parts a download uses. newInstance stores the download id and the
 * current count in the arguments, and onCreateDialog shows the part_counts list with that count
 * preselected. PartsChoiceListener handles the pick. showPartsPrompt asks a yes/no question when
 * the pick exceeds the configured thread count, with yes going to ConfirmPartsListener and no
 * going to ManageItemClickListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class PartsCountDialog extends DialogFragment {

	public static PartsCountDialog newInstance(long downloadId, int num) {
		Bundle args = new Bundle();
		args.putLong("id", downloadId);
		args.putInt("curr_value", num);
		PartsCountDialog fragment = new PartsCountDialog();
		fragment.setArguments(args);
		return fragment;
	}

	protected static void showPartsPrompt(Activity a, long id, int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setIcon(R.drawable.ic_launcher);
		builder
				.setTitle(R.string.preference_title_number_of_parts);
		builder
				.setMessage(R.string.ask_to_adjust_connection_count_dialog_text);
		builder.setPositiveButton(R.string.button_yes,
				new ConfirmPartsListener(a, id, num));
		builder.setNegativeButton(R.string.button_no,
				new ManageItemClickListener(a, id, num));

		AlertDialog dialog = builder.create();
		// Shown as a plain AlertDialog rather than a fragment, tied directly to the given
		// activity.
		dialog.show();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int num = getArguments().getInt("curr_value");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.preference_title_number_of_parts);
		// The list index is the count minus one, so a curr_value of 3 preselects index 2, and
		// PartsChoiceListener adds the one back.
		builder.setSingleChoiceItems(R.array.part_counts, num - 1,
				new PartsChoiceListener(this));
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
