/*
 * List view that lets rows be dragged to new positions. A touch-down in the right-hand zone,
 * outside multiple-choice mode, builds a translucent FloatingDialog holding a copy of the touched
 * row and posts ShowDragDialogTask; once the dialog shows, the wrapper adapter enters drag mode.
 * While dragging, each touch event moves the dialog, updates the hover row and may start
 * AutoScroller near the edges, and the event is consumed. On release, the original and hover
 * indices go to both move listeners, the explicit one first.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.torbevex.android.commons.FastActionIds;

public class DraggableListView extends ListView {
	FloatingDialog dragDialog;
	DragWrapperAdapter wrapperAdapter;
	/**
	 * True from startDrag until endDrag; while it is set, touch events bypass ListView handling.
	 */
	protected boolean dragging;
	private Rect hitRect;
	private int[] location;
	private OnListItemMovedListener moveListener;
	private OnListItemMovedListener adapterMoveListener;
	private boolean choiceModeEnabled;
	/**
	 * Height in pixels of the top and bottom bands that trigger auto-scrolling; it also caps the
	 * scroll speed.
	 */
	int scrollEdge;
	private int rightZoneWidth;
	private AutoScroller autoScroller;

	public DraggableListView(Context context) {
		super(context);
		readDimensions(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readDimensions(context);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readDimensions(context);
	}

	/**
	 * Finds the visible child under the touch to take the dialog's height and offset from; if no
	 * child contains the touch, the last child checked is used.
	 */
	private FloatingDialog createDragDialog(View v, int originX, int originY) {
		FloatingDialog result;
		if (hitRect == null) {
			hitRect = new Rect();
		}
		View target = null;
		for (int i = 0; i < getChildCount(); i++) {
			target = getChildAt(i);
			if (target.getVisibility() == View.VISIBLE) {
				target.getHitRect(hitRect);
				if (hitRect.contains(originX, originY)) {
					break;
				}
			}
		}
		result = new FloatingDialog(getContext(), v, getWidth(),
				target.getHeight());
		if (location == null) {
			location = new int[2];
		}
		getLocationOnScreen(location);
		// The offset keeps the dialog aligned with the grabbed row: a row top of 280, a touch at
		// 300 and the list at screen y 100 give 80, so a later touch at 350 puts the window at
		// 430.
		result.setTopOffset(hitRect.top - originY + location[1]);
		result.updatePosition(originX, originY);
		return result;
	}

	private final void stopAutoScroll() {
		if (autoScroller != null) {
			autoScroller.stopScrolling();
		}
	}

	private final void startAutoScroll(int direction, float distanceFromEdge) {
		if (autoScroller == null) {
			autoScroller = new AutoScroller(this);
		}
		autoScroller.setSpeedFromDistance(distanceFromEdge);
		autoScroller.setDirection(direction);
		autoScroller.startScrolling();
	}

	private void readDimensions(Context context) {
		scrollEdge = context.getResources().getDimensionPixelSize(
				FastActionIds.scroll_edge);
		rightZoneWidth = context.getResources().getDimensionPixelSize(
				FastActionIds.mutable_right_zone_width);
	}

	private final void startDrag(MotionEvent ev) {
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (pos >= 0) {
			dragDialog = createDragDialog(wrapperAdapter.getPlainView(pos),
					(int) ev.getX(), (int) ev.getY());
			dragging = true;
			// Showing is posted so it runs after the current touch event; if endDrag runs before
			// then, dragDialog is null and nothing is shown.
			postDelayed(new ShowDragDialogTask(this, pos), 0);
		}
	}

	// direction 1 scrolls down, 2 scrolls up
	private final void scrollWhileDragging(MotionEvent event) {
		// Speed grows with how far the touch is inside the scrollEdge band. For example, height
		// 800, edge 60 and y 780 give distance 40. AutoScroller caps the distance at scrollEdge.
		float y = event.getY();
		// A touch beyond either edge also falls inside a band checked below, and that check sets
		// the final speed.
		if (y <= 0) {
			startAutoScroll(2, scrollEdge - 1);
		} else if (y >= getHeight()) {
			startAutoScroll(1, scrollEdge - 1);
		}
		if (y + scrollEdge > getHeight()) {
			startAutoScroll(1,
					(y + (scrollEdge - getHeight())));
		} else if (y - scrollEdge < 0) {
			startAutoScroll(2,
					(scrollEdge - y));
		} else {
			stopAutoScroll();
		}

	}

	/**
	 * Selection is turned on here as well when multiple choice was set before the adapter.
	 */
	protected ListAdapter wrapAdapter(ListAdapter ad) {
		wrapperAdapter = new DragWrapperAdapter(ad, getContext());
		if (getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
			wrapperAdapter.enableSelection();
		}
		return wrapperAdapter;
	}

	public void dispatchItemMoved(int from, int to) {
		if (moveListener != null) {
			moveListener.onItemMoved(from, to);
		}
		if (adapterMoveListener != null) {
			adapterMoveListener.onItemMoved(from, to);
		}
	}

	/**
	 * finishDrag runs before the listeners, so the list keeps the dragged order until the
	 * adapter's own change notification arrives. A cancelled drop (-1) or a drop back onto its
	 * start resets at once.
	 */
	protected void endDrag(int dropFrom, int dropTo) {
		if (dragging) {
			if (wrapperAdapter != null) {
				wrapperAdapter.finishDrag();
			}
			dragging = false;
			dragDialog.dismiss();
			dragDialog = null;
			if (dropFrom == -1 || dropTo == -1) {
				if (wrapperAdapter != null) {
					wrapperAdapter.resetDrag();
				}
			} else {
				if (dropFrom != dropTo) {
					dispatchItemMoved(dropFrom, dropTo);
				} else {
					if (wrapperAdapter != null) {
						wrapperAdapter.resetDrag();
					}
				}
			}
			stopAutoScroll();
		}
	}

	public DragWrapperAdapter getWrappedAdapter() {
		return wrapperAdapter;
	}

	/**
	 * ACTION_UP ends the drag before the dragging check below, so the release itself goes to
	 * ListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (wrapperAdapter != null) {
				// The first value is the dragged item's original index and the second is the hover
				// row, so the move runs from original to hover.
				final int i1 = wrapperAdapter.getDropPosition();
				final int i2 = wrapperAdapter.getFromPosition();
				endDrag(i1, i2);
			} else {
				endDrag(-1, -1);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (!dragging && !choiceModeEnabled) {
				if (event.getX() > getRight() - rightZoneWidth) {
					startDrag(event);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(-1, -1);
			break;
		}
		if (dragging) {
			scrollWhileDragging(event);
			dragDialog.onTouchEvent(event);
			if (wrapperAdapter != null) {
				int pos = pointToPosition((int) event.getX(),
						(int) event.getY());
				if (pos >= 0) {
					wrapperAdapter.setFromPosition(pos);
				}
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * The adapter becomes a move listener only when it implements OnListItemMovedListener.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			wrapperAdapter = null;
			super.setAdapter(null);
		} else {
			super.setAdapter(wrapAdapter(adapter));
		}
		if (adapter instanceof OnListItemMovedListener) {
			adapterMoveListener = (OnListItemMovedListener) adapter;
		}
	}

	/**
	 * Only switches to or from multiple choice change the wrapper between selection and plain rows
	 * and control whether drags can start.
	 */
	@Override
	public void setChoiceMode(int choiceMode) {
		int currentMode = getChoiceMode();
		if (currentMode != choiceMode) {
			if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
				choiceModeEnabled = true;
				if (wrapperAdapter != null) {
					wrapperAdapter.enableSelection();
				}
			} else if (currentMode == ListView.CHOICE_MODE_MULTIPLE) {
				if (wrapperAdapter != null) {
					wrapperAdapter.disableSelection();
				}
				choiceModeEnabled = false;
			}
			super.setChoiceMode(choiceMode);
		}
	}

	public void setOnListItemMovedListener(OnListItemMovedListener newListener) {
		moveListener = newListener;
	}

}
