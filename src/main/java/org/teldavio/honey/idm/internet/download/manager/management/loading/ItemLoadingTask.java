/*
 * Coordinates one download item that is split across several part loader tasks. createParts picks
 * a loader factory from the URL scheme, and for HTTP from the calibration, then registers every
 * new task in the shared parts queue. Tasks call back into the byte-accounting methods, and each
 * of those delegates to a PartManager built from the item. updateState folds the errors of
 * finished tasks into one outcome and reports it through ManageItemService. It then stops the sync
 * monitor and returns true. limitParts cancels tasks to shrink the number of parts in use.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.DownloadException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.FileWriteException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.HttpStatusException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.StoppedException;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemSyncManager;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationUpdater;
import org.teldavio.honey.idm.internet.download.manager.management.util.ThrottleController;

public class ItemLoadingTask {

	private DownloadItem item;
	/**
	 * Each method below that takes a Part delegates to this manager.
	 */
	private PartManager partStats;
	private NetworkStateMonitor networkMonitor;
	private ItemSyncManager syncManager;
	private Context context;
	/**
	 * Holds every task created by createParts, including tasks that limitParts later cancels, so
	 * updateState still weighs cancelled tasks.
	 */
	private ConcurrentLinkedQueue<BasePartLoadingTask> parts = new ConcurrentLinkedQueue<BasePartLoadingTask>();
	/**
	 * Passed to every task created here and asked which HTTP factory to use.
	 */
	private LoadingSpeedCalibration calibration;
	private NotificationUpdater listener;
	private ThrottleController throttleController;

	public ItemLoadingTask(DownloadItem item, ItemSyncManager syncManager,
			NetworkStateMonitor networkMonitor, Context context,
			NotificationUpdater listener, ThrottleController throttleController,
			LoadingSpeedCalibration calibration) {
		this.item = item;
		this.partStats = new PartManager(item);
		this.syncManager = syncManager;
		this.networkMonitor = networkMonitor;
		this.context = context;
		this.listener = listener;
		this.throttleController = throttleController;
		this.calibration = calibration;
	}

	/**
	 * Used by updateState for errors that do not map to pending, authorization or pause.
	 */
	private void notifyError(String errorMessage) {
		ManageItemService.fail(context, item, errorMessage);
	}

	/**
	 * Runs on success. The file is opened and passed with its name to com.b.b.a.a, whose result
	 * becomes the MIME type. An empty result is turned into an exception so that it, like any
	 * throwable from opening or reading, falls back to guessContentType.
	 */
	private void detectContentType(DownloadItem item2) {
		try {
			final FileInputStream in = new FileInputStream(item2.getFile());
			String contentType;
			try {
				contentType = com.b.b.a.a(in, item2.getFileName());
			} finally {
				// Closed in finally so the stream is released even when detection throws.
				in.close();
			}
			if (TextUtils.isEmpty(contentType)) {
				throw new Exception("file detection failed");
			}
			item2.setMimeType(contentType);
			listener.postRefresh();
		} catch (Throwable ex) {
			AppLog.logWarning(ItemLoadingTask.class.getSimpleName(),
					"failed to detect type", ex);
			guessContentType(item2);
		}
	}

	/**
	 * Decides whether a task error is transient. One ExecutionException layer and then one
	 * IoWrapperException layer are unwrapped, so the wrapped cause is what gets judged. The
	 * FileNotFoundException branch must come before the IOException one. FileNotFoundException is
	 * an IOException, but here it is retryable only when its message ends with the
	 * permission-denied suffix. For example, "server returned 410" from checkResponseCode yields
	 * false.
	 */
	static boolean isRetryable(Throwable tr) {
		if (tr instanceof ExecutionException) {
			tr = tr.getCause();
		}
		if (tr instanceof IoWrapperException) {
			tr = tr.getCause();
		}

		if (tr instanceof HttpStatusException) {
			return true;
		} else if (tr instanceof FileWriteException) {
			return false;
		} else if (tr instanceof FileNotFoundException) {
			if (tr.getMessage() != null
					&& tr.getMessage().endsWith("EACCES (Permission denied)")) {
				return true;
			}
		} else if (tr instanceof IOException || tr instanceof InterruptedException || tr instanceof DownloadException) {
			return true;
		}
		return false;

	}

	/**
	 * Ranks an error for updateState, where the highest rank wins: Abort 1, retryable or Stopped
	 * 2, unrecognised 3, PartLoadingException 4, Paused 5. AbortException is tested first, so it
	 * ranks 1 even if it is retryable. A plain IOException ranks 2, so an unrecognised
	 * RuntimeException from another part outranks it.
	 */
	private int classifyError(Throwable error) {
		int errorLevel = 0;
		if (error instanceof AbortException) {
			errorLevel = 1;
		} else {
			if (isRetryable(error) || error instanceof StoppedException) {
				errorLevel = 2;
			} else if (error instanceof PausedException) {
				errorLevel = 5;
			} else if (error instanceof PartLoadingException) {
				errorLevel = 4;
			} else {
				errorLevel = 3;
			}
		}
		return errorLevel;
	}

	/**
	 * Builds count tasks indexed from startIndex upward; for example count 3 and startIndex 2 give
	 * indexes 2, 3 and 4. Each task is added both to the caller's queue and to parts. One factory
	 * serves the whole call: HTTP(S) uses the calibration's choice on Gingerbread and later and
	 * the Apache loader before that, FTP(S) uses the FTP loader, and any other scheme uses the
	 * unsupported-protocol loader.
	 */
	private void createParts(ConcurrentLinkedQueue<BasePartLoadingTask> tasks,
			int count, int startIndex) {
		PartLoadingTaskFactory itemFactory;
		final String url = item.url;
		if (url.startsWith("http") || url.startsWith("https")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				itemFactory = calibration.chooseLoader();
			} else {
				itemFactory = ApacheHttpPartLoader.factory;
			}
		} else if (url.startsWith("ftp") || url.startsWith("ftps")) {
			itemFactory = FtpPartLoadingTask.factory;
		} else {
			itemFactory = org.teldavio.honey.idm.internet.download.manager.management.loading.UnsupportedProtocolDownloader.factory;
		}
		for (int z = 0; z < count; z++) {
			BasePartLoadingTask task = itemFactory.create(startIndex + z, this,
					item, context, calibration);
			tasks.add(task);
			parts.add(task);
		}
	}

	/**
	 * Stream sniffing runs only if neither the URL nor the file name yields a type from
	 * URLConnection's name table. Exceptions are swallowed, leaving the MIME type unchanged.
	 */
	private void guessContentType(DownloadItem item2) {
		if (URLConnection.guessContentTypeFromName(item2.url) == null)
			if (URLConnection.guessContentTypeFromName(item2.getFileName()) == null) {
				InputStream in = null;
				try {
					in = new FileInputStream(item2.getFile());
					// guessContentTypeFromStream returns null for a stream without mark support,
					// and the buffered wrapper provides that support.
					BufferedInputStream bIn = new BufferedInputStream(in);
					String mimeType = URLConnection
							.guessContentTypeFromStream(bIn);
					in.close();
					if (mimeType != null) {
						item2.setMimeType(mimeType);
					}
					listener.postRefresh();
				} catch (Exception ex) {
				}
			}
	}

	private void notifyPending() {
		ManageItemService.markPending(context, item);
	}

	private void notifyNeedAuthorization() {
		ManageItemService.markNeedAuthorization(context, item);
	}

	/**
	 * The type is set before complete is reported, so the completed item already carries it.
	 */
	private void onSuccess() {
		detectContentType(item);
		ManageItemService.complete(context, item);
	}

	public long getRemainingBytes(Part part) {
		return partStats.remainingBytes(part);
	}

	/**
	 * Cancels tasks until count of those in parts are left. The count includes tasks cancelled by
	 * an earlier call, because they stay in the queue. Idle tasks (isRunning false) are cancelled
	 * first, from the front, then running ones from the back. Example: with five tasks, count 2
	 * and only tasks 1 and 3 idle, tasks 1 and 3 are cancelled, then task 4, which leaves tasks 0
	 * and 2.
	 */
	public void limitParts(int count) {
		final BasePartLoadingTask[] partsArray = parts
				.toArray(new BasePartLoadingTask[parts.size()]);
		int toRemove = partsArray.length - count;
		if (toRemove > 0) {
			for (int z = 0; z < partsArray.length && toRemove > 0; z++) {
				BasePartLoadingTask task = partsArray[z];
				if (!task.isRunning()) {
					task.cancel();
					toRemove--;
					// Nulling the slot keeps the backward pass from cancelling this task again.
					partsArray[z] = null;
				}
			}
			for (int z = partsArray.length - 1; z >= 0 && toRemove > 0; z--) {
				BasePartLoadingTask task = partsArray[z];
				if (task != null) {
					task.cancel();
					toRemove--;
				}
			}
		}
	}

	/**
	 * z is the index given to the first new task.
	 */
	public void addParts(ConcurrentLinkedQueue<BasePartLoadingTask> tasks,
			int toAdd, int z) {
		createParts(tasks, toAdd, z);
	}

	public void addLoadedBytes(Part part, long value) {
		partStats.updatePart(part, value);
	}

	/**
	 * Returns false while any task reports !isFinished(). In that case the tasks are woken only if
	 * the item is complete or the worst error is Paused or Stopped. Otherwise the final state is
	 * reported once, the monitor is stopped, and the method returns true.
	 */
	public boolean updateState() {
		final boolean done = this.isComplete();
		Throwable worstError = null;
		int worstErrorLevel = 0;
		boolean hasActive = false;

		// Only tasks that report isFinished() have their error weighed. Among equal levels, the
		// first one seen is kept.
		for (BasePartLoadingTask task : parts) {
			if (task.isFinished()) {
				final Throwable error = task.getError();
				if (error != null) {
					final int p = classifyError(error);
					if (p > worstErrorLevel) {
						worstErrorLevel = p;
						worstError = error;
					}
				}
			} else {
				hasActive = true;
			}
		}
		// All three outcome-reporting paths below are skipped while any task is unfinished.
		if (hasActive) {
			if (done || worstError instanceof PausedException
					|| worstError instanceof StoppedException) {
				for (BasePartLoadingTask task : parts) {
					task.wakeUp();
				}
			}
			return false;
		} else {
			// A complete item wins over any error. A retryable error such as an IOException (rank
			// 2) that is neither Stopped nor Abort reaches the last branch and fails the item with
			// its message.
			if (done) {
				onSuccess();
			} else if (worstError == null) {
				onSuccess();
			} else if (worstError instanceof PausedException) {
				// paused items keep their current state
			} else if (worstError instanceof AbortException) {
				notifyPending();
			} else if (worstError instanceof StoppedException) {
				notifyPending();
			} else if (worstError instanceof PartLoadingException) {
				notifyNeedAuthorization();
			} else {
				// TextUtils.isEmpty covers both null and "", so the failure text falls back to the
				// class name in either case.
				String message = worstError.getLocalizedMessage();
				if (TextUtils.isEmpty(message)) {
					message = worstError.getClass().getName();
				}
				notifyError(message);
			}
			// Reached on every outcome branch, including the paused one.
			syncManager.stopMonitor();
			return true;
		}
	}

	public void releasePart(Part part) {
		partStats.releasePart(part);
	}

	public boolean isComplete() {
		return partStats.allPartsDone();
	}

	/**
	 * The offset a loader resumes this part from is the part's current end as recorded by
	 * PartManager.
	 */
	public long getResumeOffset(Part part) {
		return partStats.getPartEnd(part);
	}

	/**
	 * True while the sync manager still needs to sync the item.
	 */
	public boolean isItemNotReady() {
		return syncManager.needsSync();
	}

	public void refresh() {
		listener.postRefresh();

	}

	public void discardPartProgress(Part part) {
		partStats.discardPartProgress(part);
	}

	public void throttle() {
		throttleController.throttle(0);
	}

	public boolean isFirstPart(Part part) {
		return partStats.isHead(part);
	}

	/**
	 * The network policy comes from the sync manager, and the monitor decides whether current
	 * connectivity satisfies it.
	 */
	public boolean canDownload() {
		return networkMonitor.isAllowed(syncManager.getItemNetworkPolicy());
	}

	public boolean isPartFinished(Part part) {
		return partStats.isDone(part);
	}

	public DownloadItem getItem() {
		return item;
	}

	public void markDoneIfUnknownSize(Part part) {
		partStats.markDoneIfUnknownSize(part);
	}

	public Part acquirePart() {
		return partStats.acquirePart();
	}

}
