/*
 * Serves as the callback for a finished link check that applies a new link to an existing item. It
 * shows a Yes/No dialog with the checked URL and, when showWarnings is set, notes that the content
 * type or size differs from what the item expected. Yes is wired to ApproveLinkClickListener,
 * which reads the package-visible activity and itemId fields to apply the link. No only closes the
 * dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.links;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadCallback;
import org.torbevex.android.commons.util.FileSizeFormat;
import org.torbevex.android.compat.DialogCompat;

public class ApproveLinkDialog implements DownloadCallback {
	Activity activity;
	long itemId;
	private boolean showWarnings;
	private String expectedType;
	private long expectedSize;

	public ApproveLinkDialog(Activity activity, long itemId, String expectedType, long expectedSize, boolean showWarnings) {
		this.activity = activity;
		this.itemId = itemId;
		this.expectedType = expectedType;
		this.expectedSize = expectedSize;
		this.showWarnings = showWarnings;
	}

	@Override
	public void onLinkChecked(String url, String contentType, long size, String referer, String cookies, String[] auth) {
		// A check can finish after the activity has started finishing; in that case no dialog is
		// built and the result is dropped.
		if (!activity.isFinishing()) {
			View view = LayoutInflater.from(activity).inflate(R.layout.d_approve_link, null);
			TextView linkTextView = (TextView) view.findViewById(R.id.link_text);
			linkTextView.setText(url);
			TextView warnTypeTextView = (TextView) view.findViewById(R.id.type_differs_warn);
			// Types are compared by exact string equality, so any difference in the type string
			// shows the warning; the message names the expected type first, then the received one.
			if (showWarnings && !contentType.equals(expectedType)) {
				warnTypeTextView.setVisibility(View.VISIBLE);
				warnTypeTextView.setText(activity.getString(R.string.content_type_differs_warn, expectedType, contentType));
			} else {
				warnTypeTextView.setVisibility(View.GONE);
			}
			TextView warnSizeTextView = (TextView) view.findViewById(R.id.size_differs_warn);
			// For example, an expected size of 1000 bytes and a checked size of 2000 show the
			// warning with both values formatted; equal sizes hide it.
			if (showWarnings && size != expectedSize) {
				warnSizeTextView.setVisibility(View.VISIBLE);
				String sizeStr = FileSizeFormat.formatSize(size, false);
				// formatSize can return null, and that side then reads as the unknown_size text.
				if (sizeStr == null) {
					sizeStr = activity.getString(R.string.unknown_size);
				}
				String expectedSizeStr = FileSizeFormat.formatSize(expectedSize, false);
				if (expectedSizeStr == null) {
					expectedSizeStr = activity.getString(R.string.unknown_size);
				}
				warnSizeTextView.setText(activity.
						getString(R.string.file_size_differs_warning, expectedSizeStr, sizeStr));
			} else {
				warnSizeTextView.setVisibility(View.GONE);
			}
			DialogCompat builder = DialogCompat.create(activity);
			builder.setTitle(R.string.can_use_this_link_dialog_title);
			builder.setView(view);
			builder.setPositiveButton(android.R.string.yes, new ApproveLinkClickListener(this, url, size, cookies, auth));
			// No gets no listener, so it only closes the dialog and the item keeps its old link.
			builder.setNegativeButton(android.R.string.no, null);
			builder.getDialog().show();
		}
	}
}
