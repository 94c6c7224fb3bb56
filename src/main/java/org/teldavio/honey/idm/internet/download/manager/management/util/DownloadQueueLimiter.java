package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.teldavio.honey.idm.internet.download.manager.management.loading.BasePartLoadingTask;
import org.teldavio.honey.idm.internet.download.manager.management.loading.ItemLoadingTask;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;
import org.torbevex.android.commons.task.ActiveTaskExecutor;

/**
 * Caps how many distinct download items may load at once, when the preferences enable a limit.
 * Tasks are counted by getItem() in a set, so several tasks of one item count once.
 */
public class DownloadQueueLimiter {
	private volatile boolean limitEnabled;
	private volatile int limit;
	private final List tasks;
	private final Set activeItems;
	private ContentObserver observer;
	private Context context;
	private ActiveTaskExecutor executor;

	public DownloadQueueLimiter(Context context, ActiveTaskExecutor executor) {
		tasks = new ArrayList();
		activeItems = new HashSet();
		limitEnabled = false;
		this.context = context;
		observer = new QueueChangeObserver(this, null);
		this.executor = executor;
		// Runs once now so limitEnabled and limit are read before the first tryAcquire. The fields
		// are volatile because observer callbacks may arrive on another thread.
		observer.onChange(false);
		context.getContentResolver().registerContentObserver(DownloadPrefs.limitNumberOfFilesUri, false, observer);
		context.getContentResolver().registerContentObserver(DownloadPrefs.maxNumberOfFilesUri, false, observer);
	}

	/**
	 * Rereads both preferences, then appends the items of all registered tasks to pendingItems.
	 * Entries past the limit are cut from the end. For example, with 4 entries and limit 2, the
	 * 4th and 3rd entries are cut.
	 */
	void trimToLimit(LinkedHashSet pendingItems) {
		limitEnabled = DownloadPrefs.isLimitNumberOfFiles(context);
		limit = DownloadPrefs.getMaxNumberOfFiles(context);
		if (limitEnabled) {
			collectItems(pendingItems);

			// items beyond the limit are cut down to zero parts, newest first
			if (pendingItems.size() > limit) {
				ArrayList temp = new ArrayList(pendingItems);
				while (temp.size() > limit) {
					ItemLoadingTask t = (ItemLoadingTask) temp.remove(temp.size() - 1);
					t.limitParts(0);
				}
			}
		}
		// The executor is woken even when no limit is enabled, so it re-evaluates with the new
		// settings.
		executor.wakeUp();
	}

	private void collectItems(Set activeItems) {
		for (Object o : tasks) {
			BasePartLoadingTask task = (BasePartLoadingTask) o;
			activeItems.add(task.getItem());
		}
	}

	public void unregister() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * Counts distinct active items including the new task's, and refuses only when the count
	 * exceeds limit. For example, with limit 3 and three active items, a task for one of those
	 * items passes, while a task for a fourth item is refused.
	 */
	public boolean tryAcquire(BasePartLoadingTask newTask) {
		if (limitEnabled) {
			collectItems(activeItems);
			if (newTask != null) {
				activeItems.add(newTask.getItem());
			}
			int size = activeItems.size();
			// activeItems is only scratch space; it is emptied after every count.
			activeItems.clear();
			if (size > limit) {
				return false;
			}
		}
		return true;
	}

	public void addTask(BasePartLoadingTask task) {
		tasks.add(task);
	}

	/**
	 * True while fewer than limit distinct items are active. It uses >= because no new task is
	 * added to the count.
	 */
	public boolean hasCapacity() {
		if (limitEnabled) {
			collectItems(activeItems);
			int size = activeItems.size();
			activeItems.clear();
			if (size >= limit) {
				return false;
			}
		}
		return true;
	}

	public void removeTask(BasePartLoadingTask task) {
		tasks.remove(task);
	}
}
