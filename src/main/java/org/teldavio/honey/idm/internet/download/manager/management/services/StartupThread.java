/*
 * Does startup work off the caller's thread: it first clears bookmark history, then loads
 * bookmarks, both with the context given at construction.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.tasks.StartupTask;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;

final class StartupThread extends Thread {
	final Context context;

	StartupThread(Context context2) {
		this.context = context2;
	}

	@Override
	public void run() {
		BookmarkHistoryDao.clearHistory(this.context);
		StartupTask.loadBookmarks(this.context);
	}
}
