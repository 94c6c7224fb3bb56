/*
 * Main screen listing the downloads. onCreate starts ServiceStartTask, sets the a_loading_list
 * layout, builds DownloadListView from the saved state, attaches an ads banner unless
 * licenseManager.c() returns true, and runs StartupTask. The list helper receives the add-dialog
 * result, the home menu item and the saved state, and it is released in onDestroy. The rate
 * dialogs are made in onCreateDialog and report back through RateDialogListener. setActionBarIcon,
 * setHomeAsUpEnabled and refreshOptionsMenu pass straight to the delegate.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.InstallerChecker;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddDialogListener;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddLoadingDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.RateDialogFactory;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AskForRateDialogFactory;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.RateDialogListener;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.ServiceStartTask;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.StartupTask;
import org.teldavio.honey.idm.internet.download.manager.management.views.DownloadListView;
import org.teldavio.honey.idm.internet.download.manager.management.views.LDBanner;

/**
 * Activity showing the list of downloads
 *
 */
public class LoadingListActivity extends CommonMenuActivity implements RateDialogListener, AddDialogListener {



    private LDBanner adBanner;

    private DownloadListView listHelper;

    /**
     * orderBy is passed unchanged to setHomeIcon as the icon resource.
     */
    public void setActionBarIcon(int orderBy) {
        getDelegate().setHomeIcon(orderBy);
    }

    /**
     * autoRefresh is passed unchanged as the back-icon switch.
     */
    public void setHomeAsUpEnabled(boolean autoRefresh) {
        getDelegate().setBackIconEnabled(autoRefresh);
    }

    @Override
    protected void updateLaunchIcon() {
        // Falls back to the default launch icon when there is no list yet or refreshHeader returns
        // false.
        if (listHelper == null || !listHelper.refreshHeader()) {
            super.updateLaunchIcon();
        }
    }

    @Override
    public void onAddConfirmed() {
        // The list is told about the new item only while it exists; after onDestroy the call is
        // ignored.
        if (listHelper != null) {
            listHelper.handleNewItemAdded();
        }
    }

    @Override
    public void onAddCancelled() {
    }

    public void refreshOptionsMenu() {
        getDelegate().refreshMenu(null);
    }

    @Override
    public void onRateLater() {
    }

    @Override
    public void onRateNow() {
        // The market rate dialog is shown only when isInstalledFromStore returns true; otherwise
        // choosing rate now does nothing.
        if (InstallerChecker.isInstalledFromStore(this)) {
            showDialog(R.id.dialog_ask_for_rate_in_market);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppLog.logInfo("LoadingListActivity", "onCreate withItent=", getIntent());

        super.onCreate(savedInstanceState);

        new ServiceStartTask(this).execute();

        setContentView(R.layout.a_loading_list);

        // Built from savedInstanceState, which onSaveInstanceState fills through the same helper.
        listHelper = DownloadListView.create(this, licenseManager, savedInstanceState);

        // When licenseManager.c() returns true, adBanner stays null and the ad calls in onPause,
        // onResume and onDestroy are skipped.
        if (!licenseManager.c()) {
            adBanner = (LDBanner) findViewById(R.id.ads_banner);
            LoaderDroid.attachBanner(adBanner, getSupportFragmentManager());
        } else {
            adBanner = null;
        }

        StartupTask.start(this, licenseManager, true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // The ids match those passed to showDialog; any other id falls through to the default
        // handling.
        switch (id) {
            case R.id.dialog_ask_for_rate_in_market:
                dialog = AskForRateDialogFactory.createRateDialog(this);
                break;
            case R.id.dialog_rate:
                dialog = RateDialogFactory.createRateDialog(this, this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released after super.onDestroy and set to null, so later callbacks see no
        // list.
        if (listHelper != null) {
            listHelper.release();
            listHelper = null;
        }
        if (adBanner != null) {
            adBanner.destroyAd();
            adBanner = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logInfo("LoadingListActivity", "onNewIntent " + intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            // Opens the add dialog with no preferred link; its result comes back through
            // onAddConfirmed or onAddCancelled.
            case R.id.menu_add:
                AddLoadingDialogFragment.builder()
                        .build()
                        .showAddDialog(getSupportFragmentManager());

                break;
            default:
                // Other items go to super first. The list handles home only when super did not
                // consume it, and any remaining item returns false.
                if (!super.onOptionsItemSelected(item)) {
                    switch (item.getItemId()) {
                        case android.R.id.home:
                            if (listHelper != null) {
                                listHelper.handleHomeMenuSelected();
                            }
                            break;
                        default:
                            result = false;
                            break;
                    }
                }
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pauseAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resumeAd();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check means list state is written only once onCreate has built the helper.
        if (listHelper != null) {
            listHelper.onSaveInstanceState(outState);
        }
    }
}
