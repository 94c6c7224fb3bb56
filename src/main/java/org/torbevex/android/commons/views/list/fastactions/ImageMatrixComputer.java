/*
 * prepareView switches an image view to matrix scaling so that setScale can centre the drawable at
 * a given factor within the padded area. A fresh Matrix is built on each call.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.widget.ImageView;

public class ImageMatrixComputer implements ActionViewStyler {
	@Override
	public void prepareView(ImageView image) {
		image.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setScale(ImageView image, float scale) {
		int intrinsicWidth = image.getDrawable().getIntrinsicWidth();
		int intrinsicHeight = image.getDrawable().getIntrinsicHeight();
		int targetWidth = image.getWidth() - image.getPaddingLeft() - image.getPaddingRight();
		int targetHeight = image.getHeight() - image.getPaddingTop() - image.getPaddingBottom();
		Matrix targetMatrix = new Matrix();
		targetMatrix.reset();
		targetMatrix.setScale(scale, scale);
		// Offsets are rounded to whole pixels: an inner width of 100, a drawable of 40 and scale 2
		// give (100 - 80) * 0.5 + 0.5 = 10.5, so 10.
		targetMatrix.postTranslate((int) ((targetWidth - intrinsicWidth
				* scale) * 0.5f + 0.5f), (int) ((targetHeight
				- intrinsicHeight * scale) * 0.5f + 0.5f));
		image.setImageMatrix(targetMatrix);
	}

	@Override
	public void setAlpha(ImageView image, int alpha) {
		image.setAlpha(alpha);
	}
}
