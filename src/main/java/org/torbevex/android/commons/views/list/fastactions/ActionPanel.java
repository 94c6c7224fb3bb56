/*
 * Lays out a list row as three horizontal children: a left action panel, the original item view
 * and a right action panel, each panelWidth wide. The left padding, set to the current offset,
 * slides all three together. onOffsetChanged scales and fades the revealed icons by their distance
 * from the active zone and records the closest icon as the selection. dispatchDraw paints the
 * selected icon's label, and getSelectedAction reports that icon only once it is close enough.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.commons.FastActionIds;

public class ActionPanel extends LinearLayout {

    private View listItemView;
    private View leftPanel;
    private View rightPanel;
    private ImageView[] leftIcons;
    private ImageView[] rightIcons;
    private ActionViewStyler styler;
    private Paint textPaint;
    private int textBottomOffset;

    /**
     * Width in pixels of the zone in which icons react; it is passed to the update methods as
     * x_width.
     */
    private int activeZone;

    /**
     * Icon closest to its peak at the last offset update, or null; dispatchDraw draws its label.
     */
    private ImageView selectedIcon;

    private float scaleFactor = 0.5f;
    /**
     * Squared closeness (0 to 1) of selectedIcon, which getSelectedAction compares with 0.6.
     */
    private float selectedScale;
    private int minActionWidth;

    private int panelWidth;

    /**
     * Scratch buffer for window coordinates, reused on every draw so no array is allocated.
     */
    private int[] xy = new int[2];

    public ActionPanel(Context context, int activeZone, int panelWidth, int textBottomOffset, float scaleFactor) {
        super(context);

        Resources res = context.getResources();
        this.activeZone = activeZone;
        this.panelWidth = panelWidth;
        minActionWidth = res.getDimensionPixelSize(FastActionIds.fast_action_min_width);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(res.getDimension(FastActionIds.fast_action_hint_textsize));
        // The text color is taken from the theme's primary text color only when the context is a
        // theme wrapper; otherwise the Paint keeps its default color.
        if (context instanceof ContextThemeWrapper) {
            TypedValue typedValue = new TypedValue();
            if (!context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, false)) {
                throw new IllegalStateException();
            }
            // resolveAttribute was called without resolving references, so a reference result is
            // looked up here as a color resource.
            if (typedValue.type == TypedValue.TYPE_REFERENCE) {
                textPaint.setColor(getResources().getColor(typedValue.data));
            } else {
                textPaint.setColor(typedValue.data);
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textBottomOffset = textBottomOffset;
        this.scaleFactor = scaleFactor;
        styler = ActionViewStylerFactory.createViewStyler();
    }

    private LinearLayout createLeftPanel() {
        LinearLayout leftPanel = new LinearLayout(getContext());
        leftPanel.setLayoutParams(new LayoutParams(panelWidth, LayoutParams.FILL_PARENT));
        LayoutParams params = new LayoutParams(0, LayoutParams.FILL_PARENT);
        params.weight = 1;
        // A weighted empty view takes the spare width, pushing the icons to the right edge next to
        // the item view. collectIcons skips it because it is not an ImageView.
        leftPanel.addView(new View(getContext()), params);
        return leftPanel;
    }

    /**
     * Handles a leftward drag that reveals the right panel. iconOffset starts at how far the row
     * has moved past its resting position (negative) and grows by each icon's width, so the icons
     * peak one after another as the drag deepens. Example with x_width 100, scaleFactor 0.5 and a
     * 50 px drag: distance is |-50+100| = 50, closeness is 0.5, factor is 0.25, alpha is
     * 205*0.25+50 = 101 and scale is 1.125.
     */
    private void updateLeftIcons(int offset, int minAlpha, int maxAlpha, float x_width, int panelWidth) {
        float maxFactor = 0;
        int iconOffset = offset + panelWidth;
        ImageView hint = null;
        for (int i = 0; i < rightIcons.length; i++) {
            ImageView icon = rightIcons[i];
            float distance = Math.abs(iconOffset + x_width);
            int alpha;
            float factor;
            if (distance > x_width) {
                factor = 1;
                alpha = minAlpha;
                setIconScale(icon, factor);
                icon.setAlpha(minAlpha);
            } else {
                distance = 1 - (distance / x_width);
                factor = distance * distance;
                alpha = (int) ((maxAlpha - minAlpha) * factor + minAlpha);
                icon.setAlpha(alpha);
                factor *= scaleFactor;
                factor += 1;
                setIconScale(icon, factor);
                // The icon with the largest squared closeness becomes the selection, and the label
                // takes that icon's alpha.
                if (maxFactor < distance * distance) {
                    maxFactor = distance * distance;
                    hint = icon;
                    textPaint.setAlpha(alpha);
                }
            }
            iconOffset += icon.getWidth();
        }
        // If no icon lies within x_width, the selection becomes null and selectedScale drops to 0.
        selectedIcon = hint;
        selectedScale = maxFactor;
    }

    private void setIconScale(ImageView icon, float factor) {
        styler.setScale(icon, factor);
    }

    /**
     * items and icons are parallel arrays. icons.length decides how many views are created, and
     * each view carries its ActionItem as its tag.
     */
    private void populatePanel(ActionItem[] items, Bitmap[] icons, LinearLayout panel) {
        for (int i = 0; i < icons.length; i++) {
            ActionItem item = items[i];
            Bitmap icon = icons[i];
            ImageView iconView = new ImageView(getContext());
            styler.prepareView(iconView);
            iconView.setImageBitmap(icon);
            iconView.setTag(item);
            iconView.setMinimumWidth(minActionWidth);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;
            panel.addView(iconView, params);
        }
    }

    private ImageView[] collectIcons(LinearLayout leftPanel2) {
        List iconList = new ArrayList(leftPanel2.getChildCount());
        for (int i = 0; i < leftPanel2.getChildCount(); i++) {
            View child = leftPanel2.getChildAt(i);
            if (child instanceof ImageView) {
                iconList.add(child);
            }
        }
        return (ImageView[]) iconList.toArray(new ImageView[iconList.size()]);
    }

    private LinearLayout createRightPanel() {
        LinearLayout rightPanel = new LinearLayout(getContext());
        rightPanel.setLayoutParams(new LayoutParams(panelWidth, LayoutParams.FILL_PARENT));
        return rightPanel;
    }

    /**
     * Handles a rightward drag, or no drag, and walks the left panel's icons from the one nearest
     * the item view outward. iconOffset starts at the positive drag distance and shrinks by each
     * icon's width. An icon peaks when its remaining offset equals x_width; for example, with
     * x_width 100 the innermost icon peaks at a 100 px drag.
     */
    private void updateRightIcons(int offset, int minAlpha, int maxAlpha, float x_width, int panelWidth) {
        float maxFactor = 0;
        int iconOffset = offset + panelWidth;
        ImageView hintIcon = null;
        for (int i = leftIcons.length - 1; i >= 0; i--) {
            ImageView icon = leftIcons[i];
            float distance = Math.abs(x_width - iconOffset);
            int alpha;
            float iconScale;
            if (distance > x_width) {
                iconScale = 1;
                alpha = minAlpha;
                setIconScale(icon, iconScale);
                styler.setAlpha(icon, alpha);
            } else {
                distance = 1 - (distance / x_width);
                iconScale = distance * distance;
                alpha = (int) ((maxAlpha - minAlpha) * iconScale + minAlpha);
                styler.setAlpha(icon, alpha);
                iconScale *= scaleFactor;
                iconScale += 1;
                setIconScale(icon, iconScale);
                if (maxFactor < distance * distance) {
                    maxFactor = distance * distance;
                    hintIcon = icon;
                    textPaint.setAlpha(alpha);
                }
            }
            iconOffset -= icon.getWidth();
        }
        selectedIcon = hintIcon;
        selectedScale = maxFactor;
    }

    private void setLeftPanel(LinearLayout panel) {
        if (leftPanel != null) {
            removeView(leftPanel);
        }
        leftPanel = panel;
        leftIcons = collectIcons(panel);
        addView(leftPanel, 0);
    }

    private void setRightPanel(LinearLayout panel) {
        if (rightPanel != null) {
            removeView(rightPanel);
        }
        rightPanel = panel;
        rightIcons = collectIcons(panel);
        // Inserting at index 2 needs the left panel and the item view to be present already,
        // because addView throws for an index past the child count.
        addView(rightPanel, 2);
    }

    public void onOffsetChanged(int offset) {
        // With panels as wide as the row, offset -panelWidth shows only the item view; smaller
        // offsets reveal the right panel and larger offsets the left panel.
        setPadding(offset, 0, 0, 0);
        int panelWidth = this.panelWidth;
        if (offset < -panelWidth) {
            updateLeftIcons(offset, 50, 255, activeZone, panelWidth);
        } else {
            updateRightIcons(offset, 50, 255, activeZone, panelWidth);
        }
    }

    public void setLeftActions(ActionItem[] items, Bitmap[] images) {
        LinearLayout leftPanel2 = createLeftPanel();
        populatePanel(items, images, leftPanel2);
        setLeftPanel(leftPanel2);
    }

    public void setRightActions(ActionItem[] items, Bitmap[] images) {
        LinearLayout rightPanel2 = createRightPanel();
        populatePanel(items, images, rightPanel2);
        setRightPanel(rightPanel2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedIcon != null) {
            ActionItem item = (ActionItem) selectedIcon.getTag();
            selectedIcon.getLocationInWindow(xy);
            int absX = xy[0];
            getLocationInWindow(xy);
            // The icon sits inside a child panel that the padding shifts, so its x relative to
            // this view is derived from the two window positions.
            int relX = absX - xy[0];
            // The label is centered horizontally on the icon and placed textBottomOffset above the
            // icon's bottom within its parent panel.
            canvas.drawText(item.label, relX + selectedIcon.getWidth() / 2,
                    selectedIcon.getBottom() - textBottomOffset, textPaint);
        }
    }

    public View getListItemView() {
        return listItemView;
    }

    public int getOffset() {
        return getPaddingLeft();
    }
    
    public ImageView getSelectedAction() {
        // A threshold of 0.6 means a closeness of about 0.775, which is within roughly 22 px of
        // the peak when x_width is 100.
        return selectedScale >= 0.6 ? selectedIcon : null;
    }

    public void setListItemView(View listItemView) {
        if (this.listItemView != null) {
            this.removeView(this.listItemView);
        }
        this.listItemView = listItemView;
        addView(listItemView, 1, new LayoutParams(panelWidth, LayoutParams.WRAP_CONTENT));
    }

}
