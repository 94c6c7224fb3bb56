/*
 * Answers each filter constraint with a cursor of names that start with it, using a LoadDataAccess
 * created once at construction.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;

class SuggestionQueryProvider implements FilterQueryProvider   {

    final NameSuggestionAdapter adapter;

    final Context context;

    LoadDataAccess loadDataAccess;

    SuggestionQueryProvider(NameSuggestionAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;

        loadDataAccess = new LoadDataAccess(this.context);
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // When used as an adapter's filter provider, this runs on the filter's worker thread, and
        // the returned cursor replaces the adapter's current one.
        Cursor cursor = loadDataAccess.queryNamesStartingWith(constraint);
        return cursor;
    }

}
