/*
 * Supplies the file-moving hooks of ItemSyncManager: the service intent targets MoveFileService, a
 * move is started through ManageItemService.startMovingItem, and an item counts as ready while
 * isMoving returns true.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemSyncManager;

final class MoveFileItemOperation extends ItemSyncManager {
	public MoveFileItemOperation(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected Intent createServiceIntent(Context context) {
		return new Intent(context, MoveFileService.class);
	}

	@Override
	protected void startStatusService(Context context, DownloadItem item) {
		ManageItemService.startMovingItem(context, item);
	}

	@Override
	protected boolean isItemReady(DownloadItem item) {
		return item.isMoving();
	}
}
