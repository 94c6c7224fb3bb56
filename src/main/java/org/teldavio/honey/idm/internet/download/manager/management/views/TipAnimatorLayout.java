/*
 * Frame layout that draws a hand bitmap over its children at a touch position plus an offset,
 * scaled by fingerScale, as long as show has been called and hide has not. The image is drawn in
 * dispatchDraw after the children, so it appears on top of them. The layout also intercepts every
 * touch event, so none reach its children.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class TipAnimatorLayout extends FrameLayout {

	private Matrix matrix;
	private Bitmap handBitmap;
	/**
	 * Starts at 0, so the hand is drawn at zero size until setFingerScale is called.
	 */
	private float fingerScale;
	private float touchX;
	private float touchY;
	private boolean visible;
	private int offsetX;
	private int offsetY;

	public TipAnimatorLayout(Context context) {
		super(context);
		loadResources(context);
	}

	public TipAnimatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources(context);
	}

	public TipAnimatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources(context);
	}

	private void loadResources(Context context) {
		Resources resources = context.getResources();
		handBitmap = BitmapFactory.decodeResource(resources, R.drawable.hand);
		matrix = new Matrix();
	}

	public void show() {
		visible = true;
		invalidate();

	}

	public void setTouchPosition(float x, float y) {
		touchX = x;
		touchY = y;
		invalidate();
	}

	/**
	 * Does not call invalidate; the new offset appears on the next redraw.
	 */
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void hide() {
		visible = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (visible) {
			// The scale is applied after the translation, so the position is scaled too. Example:
			// touch (100, 50), offset (0, 0) and scale 0.5 draw the hand at (50, 25) at half size.
			matrix.setTranslate(touchX + offsetX, touchY + offsetY);
			matrix.postScale(fingerScale, fingerScale);
			canvas.drawBitmap(handBitmap, matrix, null);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every gesture to this layout's own onTouchEvent instead of its
		// children.
		return true;
	}

	public void setFingerScale(float fingerScale) {
		this.fingerScale = fingerScale;
		invalidate();
	}
}
