/*
 * OK handler for DirectorySelectDialog: reads the path the browser view currently shows and hands
 * it to the fragment's onDirectorySelected.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.views.DirectoryBrowserView;

class DirectoryOkListener implements DialogInterface.OnClickListener
{
	final DirectorySelectDialog dialog;
	final DirectoryBrowserView picker;

	DirectoryOkListener(DirectorySelectDialog dialog,
			DirectoryBrowserView picker)
	{
		this.dialog = dialog;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		// The path is read and delivered before the fragment is dismissed.
		dialog.onDirectorySelected(picker.getPath());
		dialog.dismiss();
	}
}
