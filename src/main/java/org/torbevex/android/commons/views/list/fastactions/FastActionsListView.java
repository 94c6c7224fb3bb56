/*
 * Extends a draggable list with swipe-to-act rows. startFastAction opens the touched item in
 * ActionsAdapter and enters action mode. Later moves shift that row's ActionPanel through
 * scrollWhileDragging. On release, startDrag animates the row back to its resting offset and plays
 * a scaling hint of the selected icon, and at the end of the animation ActionEndListener clears
 * the row and reports the action. pendingAnimations and the fields without access modifiers are
 * shared with the helper classes in this package.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.List;

import org.torbevex.android.commons.FastActionIds;
import org.torbevex.android.commons.views.mutablelist.DraggableListView;

public class FastActionsListView extends DraggableListView {

    /**
     * True from a started fast action until the following up or cancel event; while it is set,
     * touch moves drive the row instead of the list.
     */
    protected boolean actionMode = false;

    private GestureDetector.SimpleOnGestureListener gestureListener = new FastActionsGestureListener(this);
    private GestureDetector gestureDetector = new GestureDetector(gestureListener);
    ActionsAdapter actionAdapter;
    ActionPanel activePanel = null;
    /**
     * Long.MIN_VALUE, together with -1 for touchedPosition, marks that no item is active.
     */
    private long activeItemId = Long.MIN_VALUE;
    private int touchedPosition = -1;
    private float touchDownX;
    FastActionUpdater triggerListener;
    private DataSetObserver adapterObserver = new FastActionsAdapterObserver(this);

    /**
     * Horizontal scroll distance needed to trigger an action
     */
    float triggerXScroll;

    /**
     * Vertical scroll distance beyond which no action is triggered
     */
    float noTriggerYScroll;

    private FastActionItemFilter itemFilter;

    /**
     * FastActionIcon hint animations still being drawn; AnimationHandler removes the expired ones
     * and dispatchDraw paints the rest.
     */
    List pendingAnimations = new LinkedList();
    private long animDuration;
    private ListAdapter adapter;
    private Handler animHandler = new AnimationHandler(this);

    /**
     * Max scaling factor of action icons
     */
    private float actionMaxScale = 0.5f;

    /**
     * Vertical (bottom) offset of the text
     */
    private int textBottomOffset;

    public FastActionsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    public FastActionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public FastActionsListView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    private void stopAutoScroll() {
        // Removes the row's action state first, then resets the touch state to its idle values.
        actionAdapter.clearAction(activeItemId);
        actionMode = false;
        touchDownX = 0;
        activeItemId = Long.MIN_VALUE;
        touchedPosition = -1;
        activePanel = null;
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources res = context.getResources();
        triggerXScroll = res.getDimension(FastActionIds.fast_action_trigger_x_scroll);
        noTriggerYScroll = res.getDimension(FastActionIds.fast_action_notriger_y_scroll);
        // The row animation lasts the platform's medium animation time, in milliseconds.
        animDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        textBottomOffset = res.getDimensionPixelSize(FastActionIds.fast_action_hint_bottom_offset);
    }

    /**
     * Turns the selected icon into a floating animation centered on its position, converted from
     * window to list coordinates, that starts at the panel's maximum scale.
     */
    private void startHintAnimation(ImageView hint) {
        int[] xy = new int[2];
        hint.getLocationInWindow(xy);
        int absX = xy[0];
        int absY = xy[1];
        getLocationInWindow(xy);
        int relX = absX - xy[0];
        int relY = absY - xy[1];

        Bitmap bitmap = ((BitmapDrawable) hint.getDrawable()).getBitmap();

        FastActionIcon icon = new FastActionIcon();
        icon.bitmap = bitmap;
        icon.x = relX + hint.getWidth() / 2;
        icon.y = relY + hint.getHeight() / 2;
        icon.startTime = System.currentTimeMillis();
        icon.scale = actionMaxScale + 1;
        pendingAnimations.add(icon);

        // A message chain that is already queued is not doubled; it picks up the new icon on its
        // next pass.
        if (!animHandler.hasMessages(0)) {
            animHandler.sendEmptyMessage(0);
        }
    }

    private void scrollWhileDragging(MotionEvent me) {
        // The offset is the finger's travel since touch down minus the list width, so no movement
        // gives -getWidth(), where only the item view shows. The adapter is not notified because
        // the visible panel is updated directly below.
        actionAdapter.setActionOffset(activeItemId, (int) (me.getX() - touchDownX) - getWidth(), false);
        if (activePanel == null) {
            // The panel is located once from the touched position. If that row is off-screen or
            // not yet rebuilt as an ActionPanel, only the stored offset changes.
            int panelIndex = touchedPosition - getFirstVisiblePosition();
            if (panelIndex < 0 || panelIndex >= getChildCount()) {
                return;
            }
            View touchedView = getChildAt(panelIndex);
            if (!(touchedView instanceof ActionPanel)) {
                return;
            }
            activePanel = (ActionPanel) touchedView;
        }
        activePanel.onOffsetChanged((int) (me.getX() - touchDownX) - getWidth());
    }

    @Override
    protected ListAdapter wrapAdapter(ListAdapter baseAdapter) {
        // Wraps the base wrapper's result again so that action panels sit on top, and passes on
        // the current scale and text-offset settings.
        actionAdapter = new ActionsAdapter(super.wrapAdapter(baseAdapter), getContext());
        actionAdapter.setTextBottomOffset(textBottomOffset);
        actionAdapter.setScaleFactor(actionMaxScale);
        return actionAdapter;
    }

    /**
     * Finishes a drag on release. It moves the row to the final finger position, reads the
     * selected action (which may be null), and animates the row from its current offset back to
     * -getWidth(). The end listener then clears the row and reports the action.
     */
    protected void startDrag(MotionEvent me) {
        ActionPanel panel = activePanel;
        long itemId = activeItemId;
        if (panel == null) {
            scrollWhileDragging(me);
            panel = activePanel;
            // With no panel to animate, the action is abandoned and the state is reset.
            if (panel == null) {
                stopAutoScroll();
                return;
            }
        }
        scrollWhileDragging(me);
        ImageView hint = panel.getSelectedAction();
        ActionItem item = hint == null ? null : (ActionItem) hint.getTag();


        ActionAnimator animator = new ActionAnimator(-getWidth(), itemId, actionAdapter);
        animator.setDuration(animDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setListener(new ActionEndListener(this, itemId, item));
        if (hint != null) {
            startHintAnimation(hint);
        }
        animator.start(panel.getOffset());
    }

    /**
     * Enters action mode for the item under (lastX, lastY), unless there is no trigger listener,
     * no item at that point, or the filter rejects the item.
     */
    protected void startFastAction(MotionEvent ascrollEvent, float lastX, float lastY) {
        if (triggerListener == null) {
            return;
        }
        touchedPosition = pointToPosition((int) lastX, (int) lastY);
        if (touchedPosition == AdapterView.INVALID_POSITION) {
            return;
        }
        activeItemId = getItemIdAtPosition(touchedPosition);
        if (itemFilter != null && !itemFilter.accept(activeItemId, touchedPosition)) {
            return;
        }
        actionAdapter.completeAction(activeItemId, getWidth());

        actionMode = true;
        // Ends any list drag and feeds a cancelled copy of the event to the base list so that it
        // abandons its own gesture handling.
        endDrag(MotionEvent.INVALID_POINTER_ID, MotionEvent.INVALID_POINTER_ID);
        MotionEvent ce = MotionEvent.obtain(ascrollEvent);
        ce.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(ce);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pendingAnimations.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Each icon is drawn over the rows at its own elapsed time.
        for (Object o : pendingAnimations) {
            ((FastActionIcon) o).draw(canvas, now);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every new touch clears the previous item selection; actionMode itself is left unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            activePanel = null;
            activeItemId = Long.MIN_VALUE;
            touchedPosition = -1;
        }
        if (actionMode) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollWhileDragging(ev);
                return true;
            case MotionEvent.ACTION_UP:
                startDrag(ev);
                // startDrag has already captured the ids it needs, so the touch state is reset to
                // idle right away.
                actionMode = false;
                touchDownX = 0;
                activePanel = null;
                activeItemId = Long.MIN_VALUE;
                touchedPosition = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopAutoScroll();
                return super.onTouchEvent(ev);
            }
        }
        // Outside action mode, an active list drag goes to the base list. Otherwise the gesture
        // detector sees the event first, and actionMode is read again after it runs, so if action
        // mode was entered during it the event is consumed.
        return dragging ? super.onTouchEvent(ev)
                : gestureDetector.onTouchEvent(ev) ? true
                        : actionMode ? true
                                : super.onTouchEvent(ev);
    }

    /**
     * Sets max scaling factor of action icons
     */
    public void setActionMaxScaleFactor(float scaleFactor) {
        actionMaxScale = scaleFactor;
        // The adapter exists only after wrapAdapter has run, so the value is also kept in the
        // field for wrapAdapter to use.
        if (actionAdapter != null) {
            actionAdapter.setScaleFactor(actionMaxScale);
        }
    }

    public void setActionTextBottomOffset(int offset) {
        textBottomOffset = offset;
        if (actionAdapter != null) {
            actionAdapter.setTextBottomOffset(textBottomOffset);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the previous adapter to the new one; a null adapter just drops
        // it.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
    }

    public void setFastActionItemFilter(FastActionItemFilter itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void setLeftMenuResId(int menuResId) {
        // Each action's icon is decoded once here. actionAdapter must already have been created by
        // wrapAdapter.
        ActionItem[] actions = MenuActionLoader.inflateActions(getContext(), menuResId);
        Bitmap[] images = new Bitmap[actions.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = BitmapFactory.decodeResource(getResources(), actions[i].iconResId);
        }
        actionAdapter.setLeftMenu(actions, images);
    }

    public void setOnFastActionTriggeredListener(FastActionUpdater onFastActionTriggeredListener) {
        this.triggerListener = onFastActionTriggeredListener;
    }

    public void setRightMenuResId(int menuResId) {
        ActionItem[] actions = MenuActionLoader.inflateActions(getContext(), menuResId);
        Bitmap[] images = new Bitmap[actions.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = BitmapFactory.decodeResource(getResources(), actions[i].iconResId);
        }
        // The new menu applies only to panels built afterwards, because recycled panels keep the
        // actions they were built with.
        actionAdapter.setRightMenu(actions, images);
    }

}
