/*
 * Yes-button handler of the parts prompt. It applies the chosen part count to the download with
 * this id, passing true as the last argument, whereas PartsChoiceListener passes false for counts
 * within the thread limit.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

final class ConfirmPartsListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final long id;
	private final int parts;

	ConfirmPartsListener(Activity a, long id, int parts) {
		this.activity = a;
		this.id = id;
		this.parts = parts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ManageItemService.changeConnections(activity, id, parts,
				true);
	}
}
