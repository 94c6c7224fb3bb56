/*
 * Error panel that inflates v_error_panel into itself once, on the first onFinishInflate, then
 * binds the message text and three buttons to inherited fields. It also attaches one listener to
 * each button, each built around this panel. The constructors only record the context; no child
 * views exist until inflation. The alreadyInflated_ flag keeps a repeated onFinishInflate from
 * adding the layout and listeners a second time.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public final class ErrorPanelView_ extends ErrorPanelView {

	private Context context_;

	private boolean alreadyInflated_ = false;

	public ErrorPanelView_(Context context) {
		super(context);
		init();
	}

	public ErrorPanelView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ErrorPanelView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	private void bindViews() {
		// Button fields are assigned in the order third, first, second; the order does not matter
		// because each lookup is independent.
		thirdButton = ((Button) findViewById(R.id.error_button3));
		firstButton = ((Button) findViewById(R.id.error_button1));
		secondButton = ((Button) findViewById(R.id.error_button2));
		messageText = ((TextView) findViewById(R.id.error_text));

		{
			View view = findViewById(R.id.error_button1);
			// A layout without this button leaves it with no listener instead of throwing.
			if (view != null) {
				view.setOnClickListener(new FirstButtonClickListener(this));
			}
		}

		{
			View view = findViewById(R.id.error_button2);
			if (view != null) {
				view.setOnClickListener(new SecondButtonClickListener(this));
			}
		}

		{
			View view = findViewById(R.id.error_button3);
			if (view != null) {
				view.setOnClickListener(new ThirdButtonClickListener(this));
			}
		}

	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.v_error_panel, this);
			bindViews();
		}
		super.onFinishInflate();
	}
}
