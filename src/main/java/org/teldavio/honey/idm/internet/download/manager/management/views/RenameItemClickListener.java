/*
 * Positive button of a download item's rename dialog. It sends the typed name to the service, then
 * lets the controller decide whether to close.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;
import android.widget.EditText;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class RenameItemClickListener
		implements DialogInterface.OnClickListener
{

	final ItemMenuController owner;
	final DownloadItem item;
	final EditText input;

	RenameItemClickListener(ItemMenuController itemmenucontroller, DownloadItem downloaditem, EditText edittext)
	{
		owner = itemmenucontroller;
		item = downloaditem;
		input = edittext;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		// The text is sent as it is, even when empty, and the whole item is passed rather than its
		// id.
		ManageItemService.rename(owner.context, item, input.getText().toString());
		owner.finishIfNeeded(6);
	}
}
