/*
 * Keeps the ordered list of tutorial tips and each tip's seen state in the private "tips_n_tricks"
 * preferences. The constructor builds the list, then converts two older preference layouts to the
 * current one. The current layout stores, per tip id, the last revision seen, and stores the
 * current page under "curr_page_num". A tip counts as shown only when its stored revision is at
 * least the tip's revision, so raising a revision makes that tip unshown again. Index-based
 * methods take list positions, which differ from tip ids.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.ConnectionFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.FailedProgressFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.FastActionsDemoFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.LayoutFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.LinkFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.MarketFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.MimeGroupsFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.ProgressExamplesFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.SettingsFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.ShareFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial.WaitingFragment;

public class TipsManager {

    /**
     * Its c() result decides whether the MarketFragment tip is added.
     */
    private final com.b.c.e controller;
    /**
     * Holds TipItem objects. Positions in this list are the page numbers stored under
     * "curr_page_num".
     */
    private ArrayList tips;
    private SharedPreferences prefs;

    public TipsManager(Context ctx, com.b.c.e controller) {

        this.controller = controller;
        prefs = ctx.getSharedPreferences("tips_n_tricks", Context.MODE_PRIVATE);

        // The list must exist before either migration, since both index into it. migrateShownFlags
        // runs second, so if both old layouts are present it overwrites the revisions
        // migrateShownTips wrote.
        loadTips(ctx);
        migrateShownTips();
        migrateShownFlags();
    }

    /**
     * Appends to the list, so the call order in loadTips sets each tip's position. The id is what
     * its shown state is keyed on.
     */
    private void addTip(int tip_id, Class fragment_class, int layout_id, String title, String summary, int revision) {
        TipItem tip = new TipItem(tip_id, fragment_class, layout_id, title, summary, revision);
        tips.add(tip);
    }

    private void loadTips(Context ctx) {

        tips = new ArrayList();

        // Ids are stable preference keys and are not in list order: id 20 is position 0 and id 23
        // is position 1. The last argument is the tip's revision.
        addTip(20, LayoutFragment.class, R.layout.t_welcome,
                ctx.getString(R.string.tip_title_introduction), ctx.getString(R.string.tip_summary_introduction), 1
        );

        addTip(23, SettingsFragment.class, R.layout.t_howtoload,
                ctx.getString(R.string.tip_title_howtoload), ctx.getString(R.string.tip_summary_howtoload), 2
        );

        addTip(1, ConnectionFragment.class, R.layout.t_allowed_connection,
                ctx.getString(R.string.allowed_connection_pref_title), ctx.getString(R.string.tip_summary_control_traffic), 2
        );

        addTip(7, LinkFragment.class, R.layout.t_loading_logic,
                ctx.getString(R.string.preference_loading_logic_category), ctx.getString(R.string.tip_summary_setup_loading_logic), 3
        );

        addTip(22, MimeGroupsFragment.class, R.layout.t_groups,
                ctx.getString(R.string.tip_title_groups), ctx.getString(R.string.tip_summary_groups), 2
        );

        addTip(3, WaitingFragment.class, R.layout.t_autopause,
                ctx.getString(R.string.tip_title_automatic_pause_resume),
                ctx.getString(R.string.tip_summary_listening_to_connection_changes), 1
        );

        addTip(5, LayoutFragment.class, R.layout.t_reordering,
                ctx.getString(R.string.tip_title_reordering),
                ctx.getString(R.string.tip_summary_change_positions_of_items_in_lists), 1
        );

        addTip(9, ProgressExamplesFragment.class, R.layout.t_loading_variations,
                ctx.getString(R.string.tip_title_varios_loading_modes),
                ctx.getString(R.string.tip_summary_different_loading_modes_depended_on_servers), 1
        );

        addTip(21, LayoutFragment.class, R.layout.t_selection,
                ctx.getString(R.string.tip_selection_title),
                ctx.getString(R.string.tip_selection_summary), 1
        );

        addTip(2, LayoutFragment.class, R.layout.t_removal_options,
                ctx.getString(R.string.tip_title_file_removal),
                ctx.getString(R.string.tip_summary_removing_and_keeping_files), 1
        );

        addTip(12, LinkFragment.class, R.layout.t_rescan_on_complete,
                ctx.getString(R.string.tip_title_automatic_media_scan),
                ctx.getString(R.string.tip_summary_scan_media), 2
        );

        addTip(13, LinkFragment.class, R.layout.t_speed_units,
                ctx.getString(R.string.tip_title_loading_speed_units),
                ctx.getString(R.string.tip_summary_speed_units), 1
        );

        addTip(15, LinkFragment.class, R.layout.t_notification_sound,
                ctx.getString(R.string.tip_title_sounds),
                ctx.getString(R.string.tip_summary_notification_sound_and_vibrations), 1
        );

        addTip(17, FailedProgressFragment.class, R.layout.t_update_link,
                ctx.getString(R.string.tip_title_update_links),
                ctx.getString(R.string.tip_summary_update_expired_links), 1
        );

        addTip(18, FastActionsDemoFragment.class, R.layout.t_fast_actions,
                ctx.getString(R.string.tip_title_fast_actions),
                ctx.getString(R.string.tip_summary_fast_actions), 1
        );

        addTip(19, ShareFragment.class, R.layout.t_like,
                ctx.getString(R.string.tip_title_like_us),
                ctx.getString(R.string.tip_summary_like_us), 1
        );

        // The list holds 18 tips when c() returns false and 17 otherwise. Id 24 therefore sits at
        // position 17 or 16.
        if (!controller.c()) {
            addTip(6, MarketFragment.class, R.layout.t_buy_pro,
                    ctx.getString(R.string.tip_title_upgrade_to_pro),
                    ctx.getString(R.string.tip_summary_support_application_development), 1
            );
        }

        addTip(24, LayoutFragment.class, R.layout.t_common_problems,
                ctx.getString(R.string.tip_title_common_problems),
                ctx.getString(R.string.tip_summary_common_problems), 1
        );
    }

    private void migrateShownTips() {
        // Oldest layout: a single index of the last tip seen. Positions 0 through that index are
        // marked at their current revision, e.g. 3 marks positions 0 to 3, and -1 marks none. The
        // size check stops a large value from running past the list. Removing the key makes this
        // run only once.
        if (prefs.contains( "shown_tip_num" )) {
            int shown_tip_num = prefs.getInt("shown_tip_num", -1);
            for (int i = 0; i < shown_tip_num + 1 && i < tips.size(); ++i) {
                markShown( i );
            }
            prefs.edit().remove( "shown_tip_num" ).commit();
        }
    }

    private void migrateShownFlags() {
        // Middle layout: boolean "shown_<position>" flags. Each flag becomes revision 1 or 0 under
        // the tip's id, so a shown tip whose revision is now 2 or 3 counts as unshown again.
        if (prefs.contains( "shown_0" )) {
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < tips.size(); ++i) {
                boolean shown = prefs.getBoolean( "shown_" + i, false );
                edit.putInt( "shown_revision_for_" + getTip( i ).id, shown ? 1 : 0 );
                edit.remove( "shown_" + i );
            }
            // The old "curr_tip_num" plus one becomes "curr_page_num", e.g. 4 becomes 5; a missing
            // value gives 1.
            edit.putInt( "curr_page_num", 1 + prefs.getInt( "curr_tip_num", 0 ) );
            edit.remove( "curr_tip_num" );
            edit.commit();
        }
    }

    /**
     * Returns the position of the first unshown tip in list order, or -1 when every tip is shown.
     */
    private int firstUnshownIndex() {
        for (int i = 0; i < tips.size(); ++i) {
            if (!isShown( (TipItem) tips.get( i ) )) return i;
        }
        return -1;
    }

    /**
     * Clamps the stored page into 0 to tipCount - 1. A missing key gives 0, and a stored 40 with
     * 18 tips gives 17.
     */
    public int currentPage() {
        int curr_tip_num = prefs.getInt( "curr_page_num", 0 );
        if (curr_tip_num < 0) curr_tip_num = 0;
        if (curr_tip_num >= tips.size()) curr_tip_num = tips.size() - 1;
        return curr_tip_num;
    }

    /**
     * Stores the tip's current revision, so the tip stays shown until that revision is raised.
     * commit writes synchronously.
     */
    public void markShown(int i) {
        TipItem data = (TipItem) tips.get( i );
        prefs.edit().putInt( "shown_revision_for_" + data.id, data.revision ).commit();
    }

    public boolean isShown(TipItem data) {
        // A tip that was never marked reads 0, and every revision in loadTips is at least 1, so
        // unmarked tips are unshown. A stored 1 against revision 2 also counts as unshown.
        int val = prefs.getInt( "shown_revision_for_" + data.id, 0 );

        return data.revision <= val;
    }

    /**
     * No range check is done here; currentPage clamps the value when it is read.
     */
    public void setCurrentPage(int i) {
        prefs.edit().putInt( "curr_page_num", i ).commit();
    }

    public boolean hasUnshownTip() {
        return (firstUnshownIndex() >= 0);
    }

    /**
     * realIndex is a list position, not a tip id.
     */
    public TipItem getTip(int realIndex) {
        return (TipItem) tips.get( realIndex );
    }

    /**
     * Leaves the current page unchanged when every tip is already shown.
     */
    public void advanceToUnshownTip() {
        int firstUnshown = firstUnshownIndex();
        if (firstUnshown >= 0) {
            setCurrentPage( firstUnshown );
        }
    }

    public void markAllShown() {
        for (int i = 0; i < tips.size(); ++i) {
            markShown( i );
        }
    }

    public int tipCount() {
        return tips.size();
    }
}
