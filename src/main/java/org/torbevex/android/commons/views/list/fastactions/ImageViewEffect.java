/*
 * Base styler that switches an image view to matrix scaling and then scales its drawable about the
 * centre of the padded area; ImageAlphaEffect extends it. setScale needs a drawable and a laid-out
 * view, because it reads both intrinsic and current sizes.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.widget.ImageView;

public class ImageViewEffect implements ActionViewStyler {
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
		// Edits the matrix object the view returns and passes it back, instead of allocating a new
		// one per call.
		Matrix targetMatrix = image.getImageMatrix();
		targetMatrix.reset();
		targetMatrix.setScale(scale, scale);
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
