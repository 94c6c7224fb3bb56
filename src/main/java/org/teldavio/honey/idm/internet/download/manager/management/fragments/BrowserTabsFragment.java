/*
 * Keeps the ordered list of open browser tab tags and offers two dialogs over it: a window menu of
 * fixed actions followed by the tabs, and a close-tabs list. Tabs register through addWindow and
 * removeWindow, which also subscribe this fragment to each tab's url and title changes. Those
 * changes and snapshot updates call notifyDataSetChanged on the tabs adapter, and
 * BrowserTabsDataObserver passes that on to the menu adapter. The tag list is saved under
 * "mWindows" and restored in onCreate.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.DialogCompat;

public class BrowserTabsFragment extends android.support.v4.app.Fragment implements OnUrlSelectedListener, OnTitleChangedListener, SnapshotListener {
    /**
     * Holds tags, not fragments; each use looks the fragment up again in the fragment manager.
     */
    ArrayList windowKeys = new ArrayList();
    LayoutInflater inflater;
    protected View.OnClickListener closeClickListener;
    BaseAdapter tabsAdapter;
    BaseAdapter menuAdapter;
    BrowserSnapshotsFragment snapshotsFragment;

    private void showCloseAllDialog() {
        DialogCompat builder = DialogCompat.create(getActivity());
        builder.setTitle(R.string.close_unused_browser_tabs);
        ListView listview = new ListView(getActivity());
        listview.setCacheColorHint(0);
        // The items are tab tags, so tapping a row closes that tab through
        // TabsListItemClickListener. That listener does not dismiss the dialog.
        listview.setAdapter(tabsAdapter);
        listview.setOnItemClickListener(new TabsListItemClickListener(this));
        builder.setView(listview);
        builder.getDialog().show();
    }

    private String trimTrailingSlash(String url) {
        if (url == null) return null;
        if (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    public int getWindowCount() {
        return windowKeys.size();
    }

    /**
     * Returns the first tab, in list order, whose original or current url equals the given url
     * once trailing slashes are trimmed. Returns null if no tab matches.
     */
    public BrowserFragment findWindowByUrl(String url) {
        if (url == null) return null;
        url = trimTrailingSlash(url);
        android.support.v4.app.FragmentManager manager = getFragmentManager();
        for (Object windowKey1 : windowKeys) {
            String windowKey = (String) windowKey1;
            BrowserFragment windowFragment = (BrowserFragment) manager.findFragmentByTag(windowKey);
            if (windowFragment != null) {
                if (url.equals(trimTrailingSlash(windowFragment.getOriginalUrl()))
                        || url.equals(trimTrailingSlash(windowFragment.getCurrentUrl())))
                    return windowFragment;
            }
        }
        return null;
    }
    
    @Override
    public void onSnapshotsChanged() {
        if (tabsAdapter != null) tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        // Tabs are re-added before the adapters exist, so during a restore addWindow notifies
        // nobody and opens no dialog.
        if (savedInstanceState != null) {
            ArrayList windows = savedInstanceState.getStringArrayList("mWindows");
            for (Object window1 : windows) {
                String window = (String) window1;
                BrowserFragment fragment = (BrowserFragment) getFragmentManager().findFragmentByTag(window);
                addWindow(fragment);
            }
        }
        closeClickListener = new TabCloseClickListener(this);
        tabsAdapter = new BrowserTabsAdapter(this);
        menuAdapter = new BrowserTabsMenuAdapter(this);
        tabsAdapter.registerDataSetObserver(new BrowserTabsDataObserver(this));
    }

    @Override
    public void onPageTitleChanged(String title, BrowserFragment fragment) {
        if (tabsAdapter != null) tabsAdapter.notifyDataSetChanged();
    }

    public void addWindow(BrowserFragment fragment) {
        windowKeys.add(fragment.getTag());
        if (tabsAdapter != null) tabsAdapter.notifyDataSetChanged();
        fragment.addUrlListener(this);
        fragment.addTitleListener(this);
        // At five or more windows, every further add outside restore brings up the close-tabs dialog again.
        if (windowKeys.size() >= 5 && tabsAdapter != null) showCloseAllDialog();
    }

    public void showWindowMenu() {
        DialogCompat builder = DialogCompat.create(getActivity());
        ListView list = new ListView(getActivity());
        list.setCacheColorHint(0);
        list.setAdapter(menuAdapter);
        builder.setView(list);
        // The dialog is built before the click listener so that the listener can dismiss it after
        // acting.
        Dialog dialog = builder.getDialog();
        list.setOnItemClickListener(new TabsDialogItemClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onUrlSelected(String input) {
        if (tabsAdapter != null) tabsAdapter.notifyDataSetChanged();
    }

    public void removeWindow(BrowserFragment fragment) {
        fragment.removeUrlListener(this);
        fragment.removeTitleListener(this);
        // Removes the first equal tag. The listeners are dropped first so the tab no longer
        // notifies this fragment.
        windowKeys.remove(fragment.getTag());
        if (tabsAdapter != null) tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) getActivity().setTitle(R.string.browser_tabs);
    }

    public boolean hasWindows() {
        return !windowKeys.isEmpty();
    }

    public List<String> getWindowKeys() {
        // The live backing list is returned, so a caller's changes affect the adapters without any
        // notification.
        return windowKeys;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw list holds only tag strings, which putStringArrayList stores for onCreate to
        // read back.
        outState.putStringArrayList("mWindows", windowKeys);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop(); "browser_snapshots" must resolve at this point.
        snapshotsFragment = (BrowserSnapshotsFragment) getFragmentManager().findFragmentByTag("browser_snapshots");
        snapshotsFragment.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        snapshotsFragment.removeListener(this);
    }
}
