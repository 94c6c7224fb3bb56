/*
 * Checks that dragging a list row sideways past its trigger turns the row into its action panel
 * and, on release, reports the action under the finger together with that row's item id. The list
 * gets an adapter with its own ids, left and right menus, and a listener that records each report
 * as actionId@id. Touches are fed through DraggableListViewTest.touch at the middle of the second
 * row.
 */
package org.torbevex.android.commons.views.list.fastactions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;

import static org.torbevex.android.commons.views.mutablelist.DraggableListViewTest.touch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastActionsListViewTest {

    @Test
    public void sidewaysDragPastTriggerReportsActionUnderFingerForThatRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastActionsListView list = new FastActionsListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("first", "second", "third"))) {
            @Override
            public long getItemId(int position) {
                // Ids are 100 + position, so the second row reports 101 and a wrong row would show
                // up in the id.
                return 100 + position;
            }
        });
        list.setLeftMenuResId(R.menu.fast_actionbar_left);
        list.setRightMenuResId(R.menu.fast_actionbar_right);
        List<String> updates = new ArrayList<>();
        list.setOnFastActionTriggeredListener((item, id) -> updates.add(item.actionId + "@" + id));
        activity.setContentView(list);
        // Lets layout run, so the rows exist as children before their positions are read.
        ShadowLooper.idleMainLooper();

        View row = list.getChildAt(1);
        // Vertical centre of row 1, the "second" item, so every touch lands inside it.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Past the trigger the row turns into its action panel; the left menu's last icon
        // ("clear") sits one active zone (64 px) from where the finger went down.
        for (int dx = 8; dx <= 64; dx += 8) {
            // Eight moves of 8 px carry the finger 64 px to the right in small steps rather than
            // one jump.
            touch(list, MotionEvent.ACTION_MOVE, x + dx, y);
        }
        // Released at the last move's position, over the action being picked.
        touch(list, MotionEvent.ACTION_UP, x + 64, y);
        // The report may be posted with a delay, so the main looper is advanced in 10 ms steps for
        // up to about a minute.
        for (int i = 0; i < 6000 && updates.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        // Exactly one report, for menu_clear on the row with id 101.
        assertEquals(Arrays.asList(R.id.menu_clear + "@101"), updates);
    }
}
