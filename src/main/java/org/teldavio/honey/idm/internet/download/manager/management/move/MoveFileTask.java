/*
 * Moves a download's files to another directory as a cancellable task. execute uses the named
 * file, or else the plain file. If a part info file exists, the data is copied range by range
 * through MoveProgress and the part info file is then copied whole; otherwise the data file is
 * copied whole. Sources are deleted only after copying succeeds; on failure the destination files
 * are deleted and the error is rethrown. cancel makes the next chunk abort, and
 * callback.needsSync() makes it pause.
 */
package org.teldavio.honey.idm.internet.download.manager.management.move;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemSyncManager;
import org.teldavio.honey.idm.internet.download.manager.management.util.ToastPoster;
import org.torbevex.android.commons.task.Task;

/**
 * Moves a download's data and part info files into the directory named by getDestinationDir(). Percent
 * is reported through progress and saveItem, and -1 ends the report.
 */
public class MoveFileTask implements Task {

	private DownloadItem info;
	private ItemSyncManager callback;
	/**
	 * Set by cancel on another thread and read by checkCancelled between chunks.
	 */
	private volatile boolean cancelled;
	private Context context;
	private ToastPoster messenger;

	public MoveFileTask(Context context, DownloadItem info, ItemSyncManager callback, ToastPoster messenger) {
		this.context = context;
		this.info = info;
		this.callback = callback;
		this.messenger = messenger;
	}

	/**
	 * Copies only the loaded ranges, each to the same offset, so dst is opened without truncation.
	 * A finished range is dropped from MoveProgress before the next one starts.
	 */
	private void movePartFiles(File src, File dst) throws IOException, PausedException, AbortException {
		AppLog.logDebug("MoveFileTask", "moving ", src, " ", src.length());
		RandomAccessFile srcFile = new RandomAccessFile(src, "r");
		FileChannel source = srcFile.getChannel();
		RandomAccessFile dstFile = new RandomAccessFile(dst, "rw");
		FileChannel target = dstFile.getChannel();
		MoveProgress progress = null;
		try {
			progress = new MoveProgress(info);
			MovePart part = progress.nextPart();
			while (part != null) {
				AppLog.logInfo("MoveFileTask", "starting new part ", part);
				copyPart(source, target, part, progress);
				progress.removeFirstPart();
				part = progress.nextPart();
			}
		} catch (Exception ex) {
			// Any exception, pause and abort included, deletes dst; finally also ends the percent
			// report with -1 and deletes the progress file.
			dst.delete();
			throw ex;
		} finally {
			info.progress = -1;
			callback.saveItem(info);

			if (progress != null) {
				progress.deleteProgressFile();
			}
			source.close();
			target.close();
		}
	}

	/**
	 * recordProgress with 0 only reads how many bytes remain. Chunks are at most 15000 bytes, so a
	 * 40000-byte range copies as 15000, 15000 and 10000.
	 */
	private void copyPart(FileChannel source, FileChannel target, MovePart part, MoveProgress progress)
			throws IOException, PausedException, AbortException {
		info.progress = progress.getPercent();
		callback.saveItem(info);

		long restCount = progress.recordProgress(part, 0);
		while (restCount > 0) {
			AppLog.logInfo("MoveFileTask", "still pending for move ", restCount);
			target.position(part.start);
			long size = Math.min(15000L, restCount);
			size = source.transferTo(part.start, size, target);
			AppLog.logInfo("MoveFileTask", "just copied ", size);
			if (size != 0) {
				restCount = progress.recordProgress(part, size);
				int progressNow = progress.getPercent();
				if (progressNow > info.progress) {
					info.progress = progressNow;
					callback.saveItem(info);
				}
				checkCancelled();
			} else {
				// A zero-byte transfer with bytes still owed throws instead of looping forever.
				throw new IOException("We still have " + restCount + " to copy, but copy returned 0");
			}
		}
	}

	@SneakyThrows
	private void copyWholeFile(File src, File dst) {
		try {
			FileChannel source = new FileInputStream(src).getChannel();
			FileChannel target = new FileOutputStream(dst).getChannel();
			long sourceSize = src.length();
			long progress = 0;
			// For a 300,000-byte file, each 15000-byte chunk adds 5 percent; an empty file skips
			// the loop, so the infinite factor is never used.
			float percentPerByte = 100f / sourceSize;
			info.progress = 0;
			callback.saveItem(info);
			while (progress < sourceSize) {
				long transferred = target.transferFrom(source, progress, 15000L);
				// A transfer of nothing ends the copy, as at the end of the source.
				if (transferred <= 0) {
					break;
				}
				target.position(progress);
				progress += transferred;
				checkCancelled();
				int numProgress = (int) (progress * percentPerByte);
				if (numProgress > info.progress) {
					info.progress = numProgress;
					callback.saveItem(info);
				}
			}
			target.close();
			source.close();
		} catch (PausedException ex) {
			dst.delete();
			throw ex;
		} catch (AbortException e) {
			dst.delete();
			throw e;
		} catch (Exception ex) {
			AppLog.logWarning("MoveFileTask", "Failed to move stream", ex);
			dst.delete();
			throw new Exception(context.getString(R.string.failed_move_toast) + ": " + ex.getLocalizedMessage());
		} finally {
			info.progress = -1;
			callback.saveItem(info);
		}
	}

	/**
	 * Cancellation is checked before a pending sync, so an abort wins over a pause.
	 */
	private void checkCancelled() throws PausedException, AbortException {
		if (cancelled) {
			throw new AbortException();
		}
		if (callback.needsSync()) {
			throw new PausedException();
		}
	}

	@Override
	@SneakyThrows
	public void execute() {
		String dirStr = info.getDestinationDir();
		// The target directory must exist before anything is copied.
		if (!new File(dirStr).isDirectory()) {
			throw new Exception(context.getString(R.string.bad_dir_toast));
		}
		if (info != null && info.isSettled()) {
			File name = info.getNamedFile();
			File file = info.getFile();
			File part = info.getPartInfoFile();
			try {
				// The named file takes priority over the plain file.
				if (name.exists()) {
					if (part.exists()) {
						movePartFiles(name, info.getFileNameIn(dirStr));
						copyWholeFile(part, info.getPartInfoIn(dirStr));
					} else {
						copyWholeFile(name, info.getFileNameIn(dirStr));
					}
					name.delete();
					part.delete();
				} else if (file.exists()) {
					if (part.exists()) {
						movePartFiles(file, info.getFileIn(dirStr));
						copyWholeFile(part, info.getPartInfoIn(dirStr));
					} else {
						copyWholeFile(file, info.getFileIn(dirStr));
					}
					file.delete();
					part.delete();
				}
				messenger.postToast(R.string.toast_move_successfull, 0);
			} catch (Exception ex) {
				// All three possible destination files are deleted before the error is rethrown.
				AppLog.logWarning("MoveFileTask", "failed to move", ex);
				info.getFileNameIn(dirStr).delete();
				info.getFileIn(dirStr).delete();
				info.getPartInfoIn(dirStr).delete();
				throw ex;
			}
		} else {
			throw new Exception(context.getString(R.string.failed_move_toast));
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	public ItemSyncManager getCallback() {
		return callback;
	}

	public DownloadItem getInfo() {
		return info;
	}

}
