/*
 * Variant that fades through setImageAlpha instead of the inherited setAlpha call.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.widget.ImageView;

public class ImageAlphaEffect extends ImageViewEffect {
	@Override
	public void setAlpha(ImageView image, int alpha) {
		image.setImageAlpha(alpha);
	}
}
