/*
 * Wraps a ListAdapter and, for each item whose id is in itemPositions, substitutes an ActionPanel
 * view type that places the original row between action panels at the stored offset. Callers drive
 * it by item id: completeAction opens an item, setActionOffset moves it and clearAction removes
 * it. These changes reach the list through the single observer it keeps. Running animators are
 * tracked per id so that completeAction can cancel one.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.torbevex.android.commons.FastActionIds;

public class ActionsAdapter implements ListAdapter {

    private ListAdapter adapter;

    /**
     * Maps an item id to its current horizontal offset; an id that is present as a key is shown as
     * an action panel.
     */
    private Map itemPositions = new HashMap();
    private Map animators = new HashMap();

    private Context context;

    private int panelWidth;

    private ActionItem[] leftItems;
    private Bitmap[] leftBitmaps;

    private ActionItem[] rightItems;
    private Bitmap[] rightBitmaps;

    private int actionViewType;

    private int activeZoneWidth;

    private DataSetObserver observer;


    private float scaleFactor = 0.5f;

    private int textBottomOffset;


	public ActionsAdapter(ListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
        // The wrapped adapter's view types occupy 0 to n-1, which leaves n free for the action
        // panel; getViewTypeCount reports n+1.
        actionViewType = adapter.getViewTypeCount();
        activeZoneWidth =  context.getResources().getDimensionPixelOffset(FastActionIds.fast_action_active_zone);
	}

    private ActionPanel buildActionView(View view, ViewGroup parent, int position) {
        ActionPanel actionView;
        // A new panel is filled with left actions, then the item view, then right actions, because
        // ActionPanel inserts its children by index.
        if (view == null) {
            actionView = new ActionPanel(context, activeZoneWidth, panelWidth, textBottomOffset, scaleFactor);
            View originalView = adapter.getView(position, null, parent);
            actionView.setLeftActions(leftItems, leftBitmaps);
            actionView.setListItemView(originalView);
            actionView.setRightActions(rightItems, rightBitmaps);
            actionView.setBackgroundDrawable(originalView.getBackground());
        } else {
            actionView = (ActionPanel) view;
            // A recycled panel only swaps in a new item view, passing the old item view as
            // convertView, and keeps the action panels it was built with.
            actionView.setListItemView(adapter.getView(position, actionView.getListItemView(), parent));
        }
        // getView reaches this point only for ids that have a stored offset, so unboxing the
        // offset gets a value.
        actionView.onOffsetChanged((Integer) itemPositions.get(getItemId(position)));
        return actionView;
    }

    private void notifyChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setTextBottomOffset(int offset) {
        this.textBottomOffset = offset;
    }

    public void clearAction(long id) {
        itemPositions.remove(id);
        animators.remove(id);
        notifyChanged();
    }

    public void completeAction(long id, int panelWidth) {
        // Opening an item places it at -panelWidth, where only the item view is visible, and
        // cancels any animator still running for it.
        itemPositions.put(id, -panelWidth);
        ActionAnimator animator = (ActionAnimator) animators.remove(id);
        if (animator != null) {
            animator.cancel();
        }
        // The width is kept for panels built afterwards.
        this.panelWidth = panelWidth;
        notifyChanged();
    }

    public void setActionOffset(long id, int offset, boolean notify) {
        itemPositions.put(id, offset);
        // Passing false skips the observer when the caller updates the visible panel itself, as
        // scrollWhileDragging does.
        if (notify) {
            notifyChanged();
        }
    }

    public void registerAnimator(long id, ActionAnimator animator) {
        animators.put(id, animator);
    }

    public void setLeftMenu(ActionItem[] items, Bitmap[] images) {
        leftItems = items;
        leftBitmaps = images;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    public void setRightMenu(ActionItem[] actions, Bitmap[] images) {
        rightItems = actions;
        rightBitmaps = images;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemPositions.containsKey(getItemId(position))
                ? actionViewType : adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == actionViewType
                ? buildActionView(convertView, parent, position)
                : adapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return actionViewType + 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
        // Only the last registered observer is kept and notified of action changes.
        this.observer = observer;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
        this.observer = null;
    }

}
