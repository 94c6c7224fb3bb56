/*
 * A cursor adapter that starts with no cursor and gets its rows from SuggestionQueryProvider on
 * each filter pass. Each row is shown and completed as the value of its name column, since
 * convertToString supplies both the row text in bindView and the text put into the field when a
 * suggestion is picked.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * Suggests the names of stored downloads that start with the typed text.
 */
public class NameSuggestionAdapter extends ResourceCursorAdapter {

    public NameSuggestionAdapter(Context context, int layout) {
        super(context, layout, null, 0);
        setFilterQueryProvider(new SuggestionQueryProvider(this, context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(convertToString(cursor));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("name"));
    }
}
