/*
 * Frameless, untitled dialog that shows a view at 70% opacity in a fixed-size window anchored to
 * the screen's top-left, and follows the touch coordinates passed to updatePosition or
 * onTouchEvent. setTopOffset must be set first so that the vertical position matches the grabbed
 * row.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.torbevex.android.commons.DialogIds;

public class FloatingDialog extends Dialog {

	private int topOffset;

	public FloatingDialog(Context context, View mView, int width, int height) {
		super(context, DialogIds.frameless_dialog);
		WindowManager.LayoutParams params;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		params = getWindow().getAttributes();
		// Not focusable, so the window never takes input focus, and it is laid out in screen
		// coordinates.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.alpha = 0.7f;
		params.verticalMargin = 0f;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}

	public void setTopOffset(int y) {
		topOffset = y;
	}

	public void updatePosition(int x, int y) {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.y = topOffset + y;
		// The window's right edge sits at the touch x, and its vertical position adds topOffset to
		// the touch y.
		p.x = x - p.width;
		getWindow().setAttributes(p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		updatePosition((int) event.getX(), (int) event.getY());
		return super.onTouchEvent(event);
	}

}
