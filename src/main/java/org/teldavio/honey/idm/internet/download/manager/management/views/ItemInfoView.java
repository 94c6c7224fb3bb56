/*
 * Fills a download row's text views from a DownloadItem and tracks its speed. bindViews must run
 * first, because it stores the context, reads the short-info flag and looks up every view that
 * bindItem writes to. bindItem sets the name, type, URL, folder and status, and shows an error or
 * retry message. It then expands or collapses the detail block, and for an in-progress item
 * appends speed and ETA from a DownloadSpeedTracker kept across calls. applySettings pushes a
 * changed speed unit into that tracker.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.DownloadSpeedTracker;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.ViewAnimator;

public class ItemInfoView {
	/**
	 * Read from a resource boolean in bindViews; while true, a collapsed item hides the detailed
	 * block instead of crossfading its text.
	 */
	private boolean useShortInfo;

	private Context context;

	private TextView nameText;
	private TextView urlText;
	private TextView dirText;
	private TextView statusText;
	private TextView formatText;

	private View detailedInfo;
	private ImageView expandedImage;

	private View messageHolder;
	private TextView messageText;

	private DownloadSpeedTracker speedEstimator;
	/**
	 * Id of the item the current speedEstimator was built for; a bind of a different in-progress
	 * item replaces the tracker and drops its history.
	 */
	private long speedItemId;

	public ItemInfoView() {
	}

	/**
	 * Only reaches a tracker that an in-progress bind has already created; otherwise nothing
	 * happens, and a tracker made later reads the unit itself.
	 */
	public void applySettings() {
		if (speedEstimator != null) {
			speedEstimator.setSpeedUnit(GeneralSettings.getSpeedUnit(context));
		}
	}

	public void bindViews(View v, Context context) {
		this.context = context;

		useShortInfo = context.getResources().getBoolean(
				R.bool.use_short_item_info);

		nameText = (TextView) v.findViewById(R.id.name_text);
		formatText = (TextView) v.findViewById(R.id.format_text);
		urlText = (TextView) v.findViewById(R.id.url_text);
		dirText = (TextView) v.findViewById(R.id.dir_text);
		statusText = (TextView) v.findViewById(R.id.status_text);
		messageHolder = v.findViewById(R.id.message_holder);
		messageText = (TextView) v.findViewById(R.id.message_text);
		expandedImage = (ImageView) v.findViewById(R.id.expanded_image);

		detailedInfo = v.findViewById(R.id.detailed_info);
	}

	public void bindItem(DownloadItem item, NetworkStateMonitor networkState,
			boolean expanded) {
		nameText.setText(item.getFileName());
		formatText.setText(item.getMimeType());
		urlText.setText(item.url);

		dirText.setText(item.getDirectory());

		// Reset on every bind, so the speed suffix appended below is built on fresh status text
		// and never piles up across binds.
		statusText.setText(item.getStatusResource(networkState));

		// A failure wins over a retry when both hold; with neither, the message area is hidden.
		if (item.isFailed() || item.isFailedMove()) {
			messageHolder.setVisibility(View.VISIBLE);
			messageText.setText(item.errorMessage);
		} else if (item.isRetry()) {
			messageHolder.setVisibility(View.VISIBLE);
			// retryEndTime goes to Date as epoch milliseconds and is shown in the device locale's
			// format.
			Date date = new Date(item.retryEndTime);
			messageText.setText("Will retry after " + date.toLocaleString());
		} else {
			messageHolder.setVisibility(View.GONE);
		}

		// When expanded, the detailed block is always shown, whatever useShortInfo says.
		if (expanded) {
			ViewAnimator.rotateIcon(expandedImage, true);
			detailedInfo.setVisibility(View.VISIBLE);

			ViewAnimator.crossfadeText(nameText, true);
			ViewAnimator.crossfadeText(formatText, true);
			ViewAnimator.crossfadeText(urlText, true);
			ViewAnimator.crossfadeText(dirText, true);
			ViewAnimator.crossfadeText(statusText, true);
			ViewAnimator.crossfadeText(messageText, true);
		} else {
			if (useShortInfo) {
				ViewAnimator.rotateIcon(expandedImage, false);
				detailedInfo.setVisibility(View.GONE);
			} else {
				ViewAnimator.rotateIcon(expandedImage, false);
				detailedInfo.setVisibility(View.VISIBLE);

				ViewAnimator.crossfadeText(nameText, false);
				ViewAnimator.crossfadeText(formatText, false);
				ViewAnimator.crossfadeText(urlText, false);
				ViewAnimator.crossfadeText(dirText, false);
				ViewAnimator.crossfadeText(statusText, false);
				ViewAnimator.crossfadeText(messageText, false);
			}
		}

		if (item.isInProgress()) {
			// A tracker is created for each item shown, seeded with its total size. Later binds of
			// the same item reuse it.
			if (speedEstimator == null || speedItemId != item.id) {
				speedItemId = item.id;
				speedEstimator = new DownloadSpeedTracker(
						item.getTotalSize(),
						context.getString(R.string.calculating_speed),
						context.getString(R.string.estimating),
						GeneralSettings.getSpeedUnit(context));
			}

			speedEstimator.recordProgress(item.loadedBytes);

			String eta = speedEstimator.getEta();

			// Example: status Downloading becomes Downloading [speed | eta], or Downloading
			// [speed] when the tracker returns no ETA.
			if (eta != null) {
				statusText.setText(statusText.getText() + " [" + speedEstimator
						.getSpeedText() + " | " + eta + "]");
			} else {
				statusText.setText(
						statusText.getText() + " [" + speedEstimator
								.getSpeedText() + "]");
			}
		}
	}
}
