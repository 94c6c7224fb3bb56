/*
 * Cancel handler for DirectorySelectDialog: it dismisses the dialog without calling
 * onDirectorySelected, so no path is delivered.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

class DirectoryCancelListener implements DialogInterface.OnClickListener
{
	final DirectorySelectDialog dialog;

	DirectoryCancelListener(DirectorySelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
	}
}
