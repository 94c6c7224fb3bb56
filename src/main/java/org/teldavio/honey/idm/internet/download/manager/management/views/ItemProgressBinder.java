package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;
import org.teldavio.honey.idm.internet.download.manager.management.util.ProgressViewHelper;
import org.teldavio.honey.idm.internet.download.manager.management.util.ViewAnimator;
import org.torbevex.android.commons.util.FileSizeFormat;

/**
 * Binds the progress flipper, the size and percent text, and the per-part bar, which is shown only
 * while the item view is expanded.
 */
public class ItemProgressBinder {
	private Context context;

	private TextView progressText;
	private TextView percentsText;

	private ViewFlipper progressFlipper;

	private LDProgress partsProgress;
	private LinearLayout partsContainer;
	private TextView partsNumberText;

	public ItemProgressBinder() {}

	public void bindViews(Context context, View v) {
		this.context = context;

		progressFlipper = (ViewFlipper) v.findViewById(R.id.progress_flipper);
		percentsText = (TextView) v.findViewById(R.id.percents_text);
		partsContainer = (LinearLayout) v.findViewById(R.id.parts_progress_container);
		partsProgress = (LDProgress) v.findViewById(R.id.parts_progress);
		progressText = (TextView) v.findViewById(R.id.progress_text);
		partsNumberText = (TextView) v.findViewById(R.id.parts_number_text);

		// The container starts hidden, and updateProgress fades it in only while the item view is
		// expanded.
		partsContainer.setVisibility(View.INVISIBLE);
	}

	void updatePartsProgress(DownloadItem item) {
		// A new PartManager is built from the item on every call, so nothing is cached between
		// updates.
		PartManager parts = new PartManager(item, 0L, false);

		updatePartsList(item, parts);
	}

	/**
	 * This is package-private and overridable, so a subclass can move the view update onto another
	 * thread.
	 */
	void updatePartsList(DownloadItem item, PartManager parts) {
		partsProgress.bind(item, parts);


		// Update the parts display.
		int startedPartsCount = 0;

		// For example, 2 started parts with a connectionCount of 4 show "(2/4)".
		for (Part part : parts) {
			if (part.started) {
				startedPartsCount++;
			}
		}

		partsNumberText.setText("(" + startedPartsCount + "/" + item.connectionCount + ")");
	}

	public void updateProgress(DownloadItem item, boolean expanded) {
		ProgressViewHelper.updateProgress(item, progressFlipper, context);

		ProgressViewHelper.setSizeText(item, progressText);

		// The parts are recomputed only while expanded. Other updates skip building a PartManager.
		if (!expanded) {
			ViewAnimator.fadeOut(partsContainer);
		} else {
			ViewAnimator.fadeIn(partsContainer);
			updatePartsProgress(item);
		}

		// Display percentage.
		percentsText.setText(
				FileSizeFormat.formatPercent(item.getTotalSize(), item.loadedBytes));
	}
}
