/*
 * Lists the open browser tabs for BrowserTabsFragment, one row per entry in owner.windowKeys, in
 * list order. Each row looks up its BrowserFragment by tag and shows the tab's title, its current
 * url and the snapshot stored for its original url. The close button carries the window as its tag
 * for TabCloseClickListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class BrowserTabsAdapter extends BaseAdapter {
    final BrowserTabsFragment owner;

    BrowserTabsAdapter(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.windowKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.windowKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        String title = null, url = null;
        Bitmap snapshot = null;
        // The close listener is attached only when a row is inflated. Recycled rows keep it, and
        // only their tag changes below.
        if (view == null) {
            view = owner.inflater.inflate(R.layout.li_browser_tab, parent, false);
            view.findViewById(R.id.close_window).setOnClickListener(owner.closeClickListener);
        }
        TextView textTitle = (TextView) view.findViewById(android.R.id.text1);
        TextView textUrl = (TextView) view.findViewById(android.R.id.text2);
        ImageView imageView = (ImageView) view.findViewById(R.id.browser_snapshot);
        ImageView imageClose = (ImageView) view.findViewById(R.id.close_window);
        BrowserFragment window = (BrowserFragment) owner.getFragmentManager().findFragmentByTag((String) owner.windowKeys.get(position));
        if (window != null) {
            title = window.getTitle();
            url = window.getCurrentUrl();
            snapshot = owner.snapshotsFragment.getSnapshot(window.getOriginalUrl());
            imageClose.setTag(window);
        } else imageClose.setTag(null);
        if (TextUtils.isEmpty(title)) title = owner.getString(R.string.empty_browser_tab);
        if (TextUtils.isEmpty(url)) url = owner.getString(R.string.empty_browser_tab);
        textTitle.setText(title);
        textUrl.setText(url);
        imageView.setImageBitmap(snapshot);
        return view;
    }
}
