/*
 * Builds the window menu list: six fixed action rows at positions 0 to 5, then one row per open
 * tab drawn by the tabs adapter. Positions past the fixed rows are shifted down by six before they
 * are passed to tabsAdapter. TabsDialogItemClickListener relies on the same position order.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class BrowserTabsMenuAdapter extends BaseAdapter {
    final BrowserTabsFragment owner;

    BrowserTabsMenuAdapter(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    private View buildMenuItem(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = owner.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        String text = null;
        // Labels by position: popular pages, bookmarks, history, new tab, downloader at 4, exit at
        // 5.
        if (position == 0) text = owner.getString(R.string.popular_webpages);
        else if (position == 1) text = owner.getString(R.string.menu_bookmarks);
        else if (position == 2) text = owner.getString(R.string.history_tab_title);
        else if (position == 3) text = owner.getString(R.string.add_browser_tab);
        else if (position == 5) text = owner.getString(R.string.exit_browser);
        else if (position == 4) text = owner.getString(R.string.open_downloader);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
        return view;
    }

    @Override
    public int getCount() {
        return owner.tabsAdapter.getCount() + 5 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for tab rows; position 7 maps to tab index 1.
        return owner.tabsAdapter.getItem(position - 5 - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled menu rows and tab rows apart, so getView never receives a
        // convertView of the other layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The first six positions are fixed menu entries, the tabs follow
        return position <= 5 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) return buildMenuItem(position, convertView, parent);

        else return owner.tabsAdapter.getView(position - 5 - 1, convertView, parent);
    }
}
