/*
 * Animates one bitmap centred on (x, y). Over the 400 ms after startTime, draw enlarges it from
 * scale toward 2.5 while fading it, and after that isExpired reports true.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class FastActionIcon {
	public Bitmap bitmap;
	public int x, y;
	public float scale;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	public long startTime;

	public void draw(Canvas canvas, long time) {
		// At 200 ms after startTime this is -0.5, so with scale 1 the bitmap is drawn at 1.75 and
		// alpha 140.
		float percentComplete = (startTime - time) / 400f;
		float effectiveScale = scale - ((2.5f - scale) * percentComplete);
		paint.setAlpha((int) ((255) - (-230 * percentComplete)));
		matrix.setScale(effectiveScale, effectiveScale);
		matrix.postTranslate(x - bitmap.getWidth() / 2 * effectiveScale,
				y - effectiveScale * (bitmap.getHeight() / 2));
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public boolean isExpired(long time) {
		return (time - startTime) > 400f;
	}
}
