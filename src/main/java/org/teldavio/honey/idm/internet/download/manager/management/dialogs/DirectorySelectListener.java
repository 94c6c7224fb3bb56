/*
 * OK handler for the callback-based picker from DirectoryPickerDialogs: passes the browser view's
 * current path to the callback, then dismisses the dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.views.DirectoryBrowserView;

final class DirectorySelectListener implements DialogInterface.OnClickListener
{
	final DirectorySelectCallback callback;
	final DirectoryBrowserView picker;

	DirectorySelectListener(DirectorySelectCallback callback,
			DirectoryBrowserView picker)
	{
		this.callback = callback;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The callback runs before dismissal, while the dialog is still on screen.
		callback.onDirectorySelected(picker.getPath());

		dialog.dismiss();
	}
}
