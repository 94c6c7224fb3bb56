/*
 * Draws a download's progress as coloured rectangles, one per part. onLayout turns the download's
 * total size and each Part's loaded and remaining bytes into pixel rectangles and paints, stored
 * in two parallel arrays, and onDraw only paints those arrays. bind supplies the download and its
 * PartManager. In the layout editor a sample download with three parts is built instead.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;

public class LDProgress extends View {
	private DownloadItem download;
	private PartManager progressModel;
	/**
	 * paints[i] is the fill for rects[i]; both arrays are always replaced together.
	 */
	private Paint[] paints;

	private int inProgressColor;

	private int pendingColor;
	private Rect[] rects;

	public LDProgress(Context context) {
		super(context);
		loadColors(context);
		setupPreview();
	}

	public LDProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadColors(context);
		setupPreview();
	}

	public LDProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadColors(context);
		setupPreview();
	}

	private int colorFor(Part res) {
		// Parts that have started use the in-progress colour; all others use the pending colour.
		return res.started ? inProgressColor : pendingColor;
	}

	private void setupPreview() {
		// Runs only in the layout editor, giving the preview three sample parts of 10, 15 and 35
		// loaded bytes.
		if (isInEditMode()) {
			download = new DownloadItem();
			download.updateProgress(100L, true, 5);
			progressModel = new PartManager(download, 1L, true);
			Part[] res = new Part[] { progressModel.acquirePart(),
					progressModel.acquirePart(), progressModel.acquirePart() };
			progressModel.updatePart(res[0], 10L);
			progressModel.updatePart(res[1], 15L);
			progressModel.updatePart(res[2], 35L);
			progressModel.markDoneIfUnknownSize(res[2]);
		}
	}

	/**
	 * resolveRefs is true so value.data holds the final colour integer rather than a reference.
	 */
	private void loadColors(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.ld_partsProgressInProgressFg,
				value, true);
		inProgressColor = value.data;

		context.getTheme().resolveAttribute(R.attr.ld_partsProgressPendingFg,
				value, true);
		pendingColor = value.data;
	}

	public void bind(DownloadItem info, PartManager progressModel) {
		this.download = info;
		// An incoming manager with no parts does not replace one already set, so the segments
		// drawn earlier are kept.
		if (this.progressModel == null || !progressModel.hasNoParts())
			this.progressModel = progressModel;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rects != null) {
			for (int i = 0; i < rects.length; ++i) {
				canvas.drawRect(rects[i], paints[i]);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (download != null) {
			List<Rect> rects = new ArrayList<Rect>();
			List<Paint> paints = new ArrayList<Paint>();

			long totalSize = download.getTotalSize();
			// Pixels per byte. Example: width 200 and total 1000 gives 0.2. It is only used when
			// totalSize is positive, so the divide by zero is never drawn.
			float ratio = (float) (right - left) / totalSize;
			int height = bottom - top;
			// With an unknown or zero size the arrays from the previous layout stay as they are.
			if (totalSize > 0) {
				// A finished download is drawn as a single full-width rectangle in the pending
				// colour.
				if (download.isCompleted()) {
					this.rects = new Rect[] { new Rect(0, 0, right - left,
							bottom - top) };
					Paint paint = new Paint();
					paint.setColor(pendingColor);
					paint.setStyle(Paint.Style.FILL);
					this.paints = new Paint[] { paint };
				} else {

					int start = 0;
					for (Iterator<Part> it = progressModel.iterator(); it
							.hasNext();) {
						Part res = it.next();
						int end;
						// A part's rectangle covers only its loaded bytes, except a completed last
						// part, which stretches to the right edge to hide rounding gaps.
						if (it.hasNext() || !res.completed) {
							end = (int) (start + res.loaded * ratio) - 1;
						} else {
							end = (right - left) - 1;
						}
						Rect rect = new Rect(start, 0, end, height);
						rects.add(rect);
						Paint paint = new Paint();
						paint.setColor(colorFor(res));
						paint.setStyle(Paint.Style.FILL);
						paints.add(paint);
						if (it.hasNext()) {
							// The next part starts after this part's loaded plus remaining bytes.
							// Example with ratio 0.2: loaded 100 and remaining 150 give a
							// rectangle from 0 to 19, and the next part starts at 49.
							start = (int) ((res.loaded + progressModel
									.remainingBytes(res)) * ratio + start) - 1;
						} else {
							start = (right - left) - 1;
						}
					}

					this.rects = rects.toArray(new Rect[rects.size()]);
					this.paints = paints.toArray(new Paint[paints.size()]);
				}
			}
		}
	}
}
