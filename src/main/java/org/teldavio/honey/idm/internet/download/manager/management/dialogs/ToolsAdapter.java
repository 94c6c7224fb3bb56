/*
 * Fills each row of the tools list with the tool's title and description resources in the
 * platform's two-line list layout, reusing a recycled row when one is offered.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter;

class ToolsAdapter extends ReorderableArrayAdapter {
    final ToolsDialogFragment owner;
    final LayoutInflater inflater;

    ToolsAdapter(ToolsDialogFragment f, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.owner = f;
        // The inflater comes from the fragment's activity, so the adapter must be built while the
        // fragment is attached.
        this.inflater = LayoutInflater.from(this.owner.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = this.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        } else {
            v = convertView;
        }
        TextView label = (TextView) v.findViewById(android.R.id.text1);
        TextView description = (TextView) v.findViewById(android.R.id.text2);
        ToolItem item = (ToolItem) getItem(position);
        label.setText(item.titleRes);
        description.setText(item.descriptionRes);
        return v;
    }
}
