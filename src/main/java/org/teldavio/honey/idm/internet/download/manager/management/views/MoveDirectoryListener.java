/*
 * Callback handed to a directory picker. On selection it moves the bound item into the chosen
 * directory through ManageItemService, then asks the ItemMenuController whether to finish.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectorySelectCallback;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

/**
 * Directory-picker callback that moves the item into the chosen directory.
 */
class MoveDirectoryListener
		implements DirectorySelectCallback
{

	final ItemMenuController owner;
	/**
	 * The item captured when the listener was created; the move acts on this object.
	 */
	final DownloadItem item;

	MoveDirectoryListener(ItemMenuController itemmenucontroller, DownloadItem downloaditem)
	{
		owner = itemmenucontroller;
		item = downloaditem;
	}

	@Override
	public void onDirectorySelected(String s)
	{
		// The move uses the controller's context, read at selection time.
		ManageItemService.move(owner.context, item, s);
		// Runs right after the move call returns.
		owner.finishIfNeeded(9);
	}
}
