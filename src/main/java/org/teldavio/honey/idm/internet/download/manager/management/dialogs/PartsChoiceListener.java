package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;

class PartsChoiceListener implements DialogInterface.OnClickListener {
	final PartsCountDialog dialog;

	PartsChoiceListener(PartsCountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface classifyDialog, int dialogItemIndex) {
		FragmentActivity a = dialog.getActivity();
		// When getActivity() returns null, the click is ignored and dismiss() is not called.
		if (a != null) {
			long id = dialog.getArguments().getLong("id");
			// The list index becomes the count, so index 3 gives 4 parts.
			int num = dialogItemIndex + 1;
			// more parts than the configured thread count: ask the user first
			if (DownloadPrefs.getNumberOfThreads(a) < num) {
				PartsCountDialog.showPartsPrompt(a, id, num);
			} else {
				// Within the thread limit, the change is applied directly with false.
				// ConfirmPartsListener passes true after the user agrees.
				ManageItemService.changeConnections(a, id, num, false);
			}
			dialog.dismiss();
		}
	}
}
