/*
 * Progress view that fills itself with the v_empty_space layout the first time it finishes
 * inflating, then binds the inherited progressBar and statusText fields to that layout's children.
 * The guard flag makes later onFinishInflate calls skip the inflation so children are never added
 * twice.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public final class EmptySpaceProgressView_ extends DownloadProgressView {

	private Context context_;

	private boolean alreadyInflated_ = false;

	public EmptySpaceProgressView_(Context context) {
		super(context);
		updateDisplay();
	}

	public EmptySpaceProgressView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDisplay();
	}

	private void updateDisplay() {
		// Keeps the view's context in context_.
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	private void bindViews() {
		// Must run after the layout is inflated into this view, or both lookups return null.
		progressBar = ((ProgressBar) findViewById(R.id.progress));
		statusText = ((TextView) findViewById(R.id.text));
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.v_empty_space, this);
			bindViews();
		}
		// Called after binding so the superclass already sees the bound fields.
		super.onFinishInflate();
	}
}
