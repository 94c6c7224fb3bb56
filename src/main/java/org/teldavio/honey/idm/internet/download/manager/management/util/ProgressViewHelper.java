package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.torbevex.android.commons.util.FileSizeFormat;

public class ProgressViewHelper {

	/**
	 * State precedence is completed, then in progress, then failed/retry/needs-user, then pending.
	 * If no child has the id, child 0 is shown. Every child must be a ProgressBar.
	 */
	private static ProgressBar selectProgressBar(ViewFlipper progressFlipper, DownloadItem item, Context context) {
		int currentId = progressFlipper.getCurrentView().getId();
		int newId;
		if (item.isCompleted()) {
			newId = R.id.progress_completed;
		} else if (item.isInProgress()) {
			newId = R.id.progress_in_progress;
		} else if (item.isFailed() || item.isRetry() || item.isRequireUserInteraction()) {
			newId = R.id.progress_failed;
		} else {
			newId = R.id.progress_pending;
		}
		if (currentId != newId) {
			int newIndex = 0;
			for (int i = 0; i < progressFlipper.getChildCount(); i++) {
				if (progressFlipper.getChildAt(i).getId() == newId) {
					newIndex = i;
					break;
				}
			}
			progressFlipper.setDisplayedChild(newIndex);
		}
		return (ProgressBar) progressFlipper.getCurrentView();
	}

	public static void setSizeText(DownloadItem item, TextView sizeTextView) {
		// loadedBytes is formatted as the downloaded size and shown first as "downloaded / total".
		// With no downloaded size, the text is cleared even if a total size exists.
		String totalText = FileSizeFormat.formatSize(item.getTotalSize(), false),
				downloadedText = FileSizeFormat.formatSize(item.loadedBytes, true);
		if (totalText != null && downloadedText != null) {
			sizeTextView.setText(downloadedText + " / " + totalText);
		} else if (downloadedText!=null) {
			sizeTextView.setText(downloadedText);
		} else {
			sizeTextView.setText(null);
		}
	}

	public static void updateProgress(DownloadItem item, ViewFlipper progressFlipper, Context context) {
		ProgressBar progressBar = selectProgressBar(progressFlipper, item, context);
		// While just in or moving, progress is read as a 0–100 percentage.
		if (item.progress>0 && (item.isJustIn() || item.isMoving())) {
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			progressBar.setProgress((int) item.progress);
		} else if (item.getTotalSize() <= 0) {
			// With no known size, an item in progress shows an indeterminate bar, and every
			// other state shows a full bar.
			if (item.isCompleted()) {
				progressBar.setIndeterminate(false);
				progressBar.setMax(100);
				progressBar.setProgress(100);
			} else if (item.isInProgress()) {
				progressBar.setIndeterminate(true);
			} else {
				progressBar.setIndeterminate(false);
				progressBar.setMax(100);
				progressBar.setProgress(100);
			}
		} else {
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			// A failed item whose loadedBytes is 0 shows a full bar instead of a percentage of
			// zero.
			if (!(item.isFailed() || item.isRetry() || item.isRequireUserInteraction()) || item.loadedBytes != 0) {
				progressBar.setProgress(FileSizeFormat.percent(item.getTotalSize(), item.loadedBytes));
			} else {
				progressBar.setProgress(100);
			}
		}
	}
}
