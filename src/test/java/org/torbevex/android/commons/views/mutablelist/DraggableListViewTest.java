/*
 * Shows a DraggableListView over four strings in a Robolectric activity, drags the first row onto
 * the third near the right edge, and checks the reorder; each touch call sends one event and then
 * drains the main looper.
 */
package org.torbevex.android.commons.views.mutablelist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraggableListViewTest {

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Draining the looper after each event lets anything the view posted run before the next
        // event or the assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragAndDropInRightEdgeZoneMovesTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraggableListView list = new DraggableListView(activity);
        List<String> items = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
        ReorderableArrayAdapter adapter = new ReorderableArrayAdapter(activity, android.R.layout.simple_list_item_1, items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the layout pass run, so the list has a width and laid-out child rows to read below.
        ShadowLooper.idleMainLooper();

        float x = list.getWidth() - 5;
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        touch(list, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, third.getTop() + third.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, x, third.getTop() + third.getHeight() / 2f);

        // A leaves index 0 (leaving B, C, D) and is inserted at index 2, giving B, C, A, D; this
        // is checked on the same list handed to the adapter.
        assertEquals(Arrays.asList("B", "C", "A", "D"), items);
    }
}
