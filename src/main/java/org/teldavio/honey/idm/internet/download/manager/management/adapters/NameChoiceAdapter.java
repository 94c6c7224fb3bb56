/*
 * Turns the four name fields into parallel suggestions and icons arrays in rebuildSuggestions.
 * Every count, item and view method reads only those arrays and never the fields, so a field
 * change shows only after a rebuild, through refresh() or setTypedName. The closed spinner row is
 * text only, while dropdown rows are built in createRow with a left icon. When no candidate is
 * set, both kinds of view show the name_label hint instead of text.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

/**
 * Spinner adapter over up to four name candidates in a fixed order: typed, server, URL, link.
 */
public class NameChoiceAdapter extends BaseAdapter {

    /**
     * Null until the first rebuild, so a new adapter reports the single hint row.
     */
    private String[] suggestions;
    private int[] icons;

    private String typedName;
    /**
     * Null means absent. Only setTypedName turns empty text into null; the other three setters
     * store what they get, so an empty string from them still becomes a row.
     */
    private String serverName;
    private String urlName;
    private String linkName;

    private LayoutInflater inflater;

    /**
     * Pixel gap between a dropdown row's icon and its text, read once from
     * loading_item_padding_left.
     */
    private int iconPadding;

    public NameChoiceAdapter(Context context) {
        iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.loading_item_padding_left);

        inflater = LayoutInflater.from(context);
    }

    /**
     * suggestions and icons are parallel arrays of equal length, and both are null when no
     * candidate is set. For example, with only typedName and urlName set, suggestions is [typed,
     * url] and icons is [0, ic_name_from_link].
     */
    private  void rebuildSuggestions() {
        // The first pass counts the non-null names so the arrays are sized exactly. The second
        // pass checks them in the same order, so pos ends equal to suggestionsRequired.
        int suggestionsRequired = 0;
        if (typedName != null) ++suggestionsRequired;
        if (serverName != null) ++suggestionsRequired;
        if (urlName != null) ++suggestionsRequired;
        if (linkName != null) ++suggestionsRequired;
        if (suggestionsRequired == 0) {
            suggestions = null;
            icons = null;
        } else {
            suggestions = new String[suggestionsRequired];
            icons = new int[suggestionsRequired];

            int pos = 0;
            if (typedName != null) {
                suggestions[pos] = typedName;
                // 0 means no icon. setCompoundDrawablesWithIntrinsicBounds draws nothing for 0.
                icons[pos] = 0;
                ++pos;
            }
            if (serverName != null) {
                suggestions[pos] = serverName;
                icons[pos] = R.drawable.ic_name_from_server;
                ++pos;
            }
            if (urlName != null) {
                suggestions[pos] = urlName;
                // The URL and link names share this icon, so those two rows differ only in their
                // text.
                icons[pos] = R.drawable.ic_name_from_link;
                ++pos;
            }
            if (linkName != null) {
                suggestions[pos] = linkName;
                icons[pos] = R.drawable.ic_name_from_link;
                ++pos;
            }
        }
    }

    /**
     * The rebuild must come before notifyDataSetChanged, or the spinner would query the old arrays
     * again.
     */
    public void refresh() {
        rebuildSuggestions();
        notifyDataSetChanged();
    }

    /**
     * Null or empty text drops the typed entry from the list. The list rebuilds immediately.
     */
    public void setTypedName(String name) {
        if (TextUtils.isEmpty(name)) {
            typedName = null;
        } else {
            typedName = name;
        }

       refresh();
    }

    /**
     * Unlike setTypedName, this setter and the next two do not rebuild. Call refresh() to show the
     * change.
     */
    public void setServerName(String name) {
        serverName = name;
    }

    public void setUrlName(String name) {
        urlName = name;
    }

    public void setLinkName(String name) {
        linkName = name;
    }

    @Override
    public int getCount() {
        // With no candidates, one placeholder row shows the name hint, so the spinner is never
        // empty.
        return (suggestions == null ? 1 : suggestions.length);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // position is ignored in the hint case, because the single row always gets null text and
        // no icon.
        if (suggestions == null) {
            return createRow(null, 0, convertView, parent);
        } else {
            return createRow(suggestions[position], icons[position], convertView, parent);
        }
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row's item is null.
        return (suggestions == null ? null : suggestions[position]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow a name across rebuilds. For example, with
        // typed and URL names set, the URL name is id 1; setting serverName and refreshing moves
        // it to id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; inflation happens only when the spinner has no view
        // to give.
        if (null == convertView) {
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_item,
                    parent,
                    false
            );
        }

        TextView label = (TextView) convertView.findViewById(android.R.id.text1);

        if (suggestions == null) {
            // The text is cleared so the hint shows on a recycled view.
            label.setText(null);
            label.setHint(R.string.name_label);
        } else {
            // A hint left from the hint state stays on a recycled view, but it shows only while
            // the text is empty.
            label.setText(suggestions[position]);
        }

        return convertView;
    }

    private View createRow(String name, int iconResource, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item,
                    parent,
                    false
            );
        }

        TextView label = (TextView) convertView.findViewById(android.R.id.text1);
        // Text, hint, icon and padding are all set on every call, because a recycled view may come
        // from a row with other values.
        label.setText(name);
        label.setHint(R.string.name_label);
        // A 0 resource, as the typed name uses, also clears any icon that a recycled row still
        // carried.
        label.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
        label.setCompoundDrawablePadding(iconPadding);

        return convertView;
    }
}
