/*
 * Checks that TipsManager carries progress stored under older keys in the "tips_n_tricks"
 * preferences into its tip list. The first test seeds per-position shown flags and a current tip
 * number before construction. It then expects the flags to follow tips by id, the old keys to be
 * removed, and advancing to land on an unshown tip. The second test seeds an older seen counter,
 * and compares tip counts before and after setPaid(true) is called on the constructor's second
 * argument.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.MarketFragment;

@RunWith(RobolectricTestRunner.class)
public class TipsManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference file the constructor reads, so anything written here before
     * construction is what the carry-over step sees.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("tips_n_tricks", Context.MODE_PRIVATE);

    @Test
    public void oldPerPositionFlagsCarryOverToTheirTips() {
        prefs.edit().putBoolean("shown_0", true).putBoolean("shown_1", false).putBoolean("shown_5", true)
                .putInt("curr_tip_num", 2).commit();
        // Construction is where the old keys are read, moved onto tips and removed, so the
        // preferences must be seeded before this line.
        TipsManager tips = new TipsManager(app, new com.b.c.e(app));
        assertTrue(tips.isShown(tips.getTip(0)));
        assertFalse(tips.isShown(tips.getTip(1)));
        assertTrue(tips.isShown(tips.getTip(5)));
        // position 6 is the tip with id 5: the old flag of position 5 is not its own
        assertFalse(tips.isShown(tips.getTip(6)));
        assertEquals(3, tips.currentPage());
        assertFalse(prefs.contains("shown_0"));
        tips.advanceToUnshownTip();
        // Tip 0 is shown and tip 1 is not, so advancing from page 3 stops at page 1.
        assertEquals(1, tips.currentPage());
    }

    @Test
    public void oldSeenCounterMarksTheFirstTipsAndAPaidAppHasNoBuyTip() {
        prefs.edit().putInt("shown_tip_num", 1).commit();
        com.b.c.e licence = new com.b.c.e(app);
        TipsManager tips = new TipsManager(app, licence);
        // A stored shown_tip_num of 1 marks positions 0 and 1 as shown and leaves 2 unshown, so
        // the counter is inclusive.
        assertTrue(tips.isShown(tips.getTip(0)) && tips.isShown(tips.getTip(1)));
        assertFalse(tips.isShown(tips.getTip(2)));
        assertEquals(18, tips.tipCount());

        licence.setPaid(true);
        TipsManager paid = new TipsManager(app, licence);
        // The count drops by one, from 18 to 17, once setPaid(true) is called. The loop below
        // shows the missing tip is the one backed by MarketFragment.
        assertEquals(17, paid.tipCount());
        for (int i = 0; i < paid.tipCount(); i++) {
            assertFalse(paid.getTip(i).fragmentClass == MarketFragment.class);
        }
    }
}
