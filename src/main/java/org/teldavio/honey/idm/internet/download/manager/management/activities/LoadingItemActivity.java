/*
 * Shows the full details of one download item. The item URI comes from the intent data and is
 * passed to the ItemFullInfoFragment declared in the a_item_info layout. An ads banner is attached
 * only when licenseManager.c() returns false, and onPause, onResume and onDestroy forward to the
 * banner only when it was set. The home button goes up to LoadingListActivity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ItemFullInfoFragment;
import org.teldavio.honey.idm.internet.download.manager.management.views.Finishable;
import org.teldavio.honey.idm.internet.download.manager.management.views.LDBanner;

public class LoadingItemActivity extends CommonMenuActivity implements Finishable {


    private LDBanner adBanner;

    @Override
    protected int getAppThemeResId() {
        // Maps the inherited black theme to this activity's black variant; every other theme, not
        // only the white one, gets the white variant.
        if (super.getAppThemeResId() == R.style.LoaderDroidActivityTheme_Black) {
            return R.style.LoadingItemActivityTheme_Black;
        } else {
            return R.style.LoadingItemActivityTheme_White;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDelegate().setBackIconEnabled(true);

        Uri itemUri = getIntent().getData();

        // Without a URI there is no item to show, so the activity finishes before any layout is
        // set.
        if (itemUri == null) {
            finish();
            return;
        }

        setContentView(R.layout.a_item_info);

        // The fragment comes from the layout just set, so setContentView has to run first or
        // findFragmentById finds nothing.
        ItemFullInfoFragment itemInfoFragment =
                (ItemFullInfoFragment) getSupportFragmentManager().findFragmentById(R.id.full_item_info);

        itemInfoFragment.setItemUri(itemUri, false);

        // adBanner is left null in the other case, so the lifecycle methods below skip the banner.
        if (!licenseManager.c()) {
            adBanner = (LDBanner) findViewById(R.id.ads_banner);
            LoaderDroid.attachBanner(adBanner, getSupportFragmentManager());
        } else {
            adBanner = null;
        }
    }

    /**
     * Since API 11 the window inflater asks this four-argument form; the layout's support
     * fragment is made by FragmentActivity's three-argument one.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.item_details_activity_menu, menu);

        // From Honeycomb on the menu is always shown; on older versions super decides.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) || super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy, and the field is cleared so it is not used
        // again.
        if (adBanner != null) {
            adBanner.destroyAd();
            adBanner = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, LoadingListActivity.class);
                // CLEAR_TOP clears the activities above an existing LoadingListActivity in the
                // task and returns to it; the event then still goes to super.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);

                break;
        }

        return super.onOptionsItemSelected(item);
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
}
