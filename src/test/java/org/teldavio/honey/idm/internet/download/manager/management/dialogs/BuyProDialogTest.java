/*
 * Robolectric tests for the buy-pro dialog, reached from the options menu, the list's banner and
 * the SD-card warning. Each store button must start one view intent with the expected store URI
 * and then close the dialog. When no store app resolves the intent, the button must show a toast
 * or open a web page instead. The helpers share the application field: buyPro looks the dialog up
 * by its fragment tag, and opened takes the intents that the buttons started.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.SdCardWarningTask;

@RunWith(RobolectricTestRunner.class)
public class BuyProDialogTest {

    /**
     * Runs after every test and waits for background work started by the activity, so that work
     * finishes before the next test starts.
     */
    @After
    public void endBackgroundTasks() throws InterruptedException {
        LoadingListActivityTest.awaitBackgroundTasks();
    }

    /**
     * Package id that the market and yastore URIs are expected to carry after "details?id=".
     */
    private static final String ACTIVATOR = "com.example.idm.internet.download.manager.management.activator";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first because fragment show and dismiss transactions are committed
     * there. It returns null once the dialog fragment has been removed, which the tests use to
     * prove that a button closed it.
     */
    private static Dialog buyPro(FragmentManager fm) {
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("buy_pro");
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * Clicks the last child of the banner container, so the container must have at least one
     * child.
     */
    private static void clickBanner(LoadingListActivity activity) {
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.ads_banner);
        banner.getChildAt(banner.getChildCount() - 1).performClick();
    }

    /**
     * Each call removes one intent from Robolectric's queue of started activities, so the
     * assertions take the intents in order. If the queue is empty, getNextStartedActivity returns
     * null and getDataString throws.
     */
    private String opened() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuAndBannerOpenBuyProWhoseButtonsOnlyOpenStorePages() {
        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // First entry point: the options menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_buy_pro));
        Dialog dialog = buyPro(fm);
        dialog.findViewById(R.id.btn_goto_google_play).performClick();
        assertEquals("market://details?id=" + ACTIVATOR, opened());
        // A null lookup shows that the store button also dismissed the dialog.
        assertNull(buyPro(fm));

        // the ad stand-in loads nothing, so the banner is the app's own buy-pro banner
        ShadowLooper.idleMainLooper();
        clickBanner(activity);
        buyPro(fm).findViewById(R.id.btn_goto_slideme).performClick();
        assertEquals("sam://details?bundleId=YOUR_SLIDEME_APP_ID", opened());
        assertNull(buyPro(fm));

        clickBanner(activity);
        dialog = buyPro(fm);
        dialog.findViewById(R.id.btn_goto_yandexstore).performClick();
        assertEquals("yastore://details?id=" + ACTIVATOR, opened());
        // Cancel must close the dialog without starting an activity, which the empty queue on the
        // next line confirms.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertNull(buyPro(fm));
        assertNull(shadowOf(app).getNextStartedActivity());

        // nothing here turns the app paid
        assertFalse(activity.getHelper().c());
        // Rebuilds the menu state so the visibility check reflects the current licence.
        activity.onPrepareOptionsMenu(shadowOf(activity).getOptionsMenu());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_buy_pro).isVisible());
    }

    @Test
    public void withoutTheStoreAppsTheToastOrTheWebPageIsShown() {
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // that nothing resolves. That leaves the market, sam and yastore schemes without a
        // handler.
        shadowOf(app).checkActivities(true);
        // Registers a browser activity that accepts only https VIEW intents, so the web fallback
        // resolves and the store schemes do not.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser.test", "browser.test.Web"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser.test", "browser.test.Web"), web);
        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // Opens the dialog directly, with the upgrade title, instead of through the menu.
        BuyProDialog.showBuyProFragment(fm, R.string.menu_upgrade_to_pro);
        buyPro(fm).findViewById(R.id.btn_goto_google_play).performClick();
        assertEquals(app.getString(R.string.no_market_toast), ShadowToast.getTextOfLatestToast());

        BuyProDialog.showBuyProFragment(fm, R.string.menu_upgrade_to_pro);
        buyPro(fm).findViewById(R.id.btn_goto_slideme).performClick();
        // The SlideMe and Yandex buttons both fall back to a Play web page.
        assertTrue(opened().startsWith("https://play.google.com/"));
        BuyProDialog.showBuyProFragment(fm, R.string.menu_upgrade_to_pro);
        buyPro(fm).findViewById(R.id.btn_goto_yandexstore).performClick();
        assertTrue(opened().startsWith("https://play.google.com/"));
    }

    @Test
    public void unpaidAppOnTheSdCardWarnsAndOffersPro() throws Exception {
        // Both copies of the application flags are marked, so the app reads as installed on
        // external storage wherever the task looks it up.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags
                |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        com.b.c.e licence = new com.b.c.e(app);

        Activity paidList = Robolectric.buildActivity(Activity.class).setup().get();
        paidList.setContentView(R.layout.f_loading_list);
        // Paid case: the task must leave the warning hidden.
        licence.setPaid(true);
        SdCardWarningTask paid = new SdCardWarningTask(paidList, paidList.findViewById(android.R.id.content), licence);
        paid.execute();
        // The AsyncTask finishes off the test thread, so the test waits for FINISHED before it
        // reads the view.
        waitFor(() -> paid.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(View.GONE, paidList.findViewById(R.id.installed_on_sdcard_warning).getVisibility());

        licence.setPaid(false);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        list.setContentView(R.layout.f_loading_list);
        View warning = list.findViewById(R.id.installed_on_sdcard_warning);
        new SdCardWarningTask(list, list.findViewById(android.R.id.content), licence).execute();
        // Unpaid case: the test waits until the task has made the warning visible.
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        warning.findViewById(R.id.buy_button).performClick();
        // This dialog is not looked up by fragment tag; the latest AlertDialog is taken from the
        // shadow instead.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_goto_google_play).performClick();
        assertEquals("market://details?id=" + ACTIVATOR, opened());
        assertFalse(dialog.isShowing());
    }
}
