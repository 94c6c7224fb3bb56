/*
 * Maps cursor rows to content URIs. Column 0 must hold the row id passed to
 * LoadDataAccess.uriForId; subclasses can override readUri.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.Cursor;
import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.torbevex.android.commons.database.CursorProcessor;

public abstract class UriCursorMapper extends CursorProcessor {

	@Override
	protected Object readRow(Cursor c) {
		return readUri(c);
	}

	protected Uri readUri(Cursor c) {
        return LoadDataAccess.uriForId(c.getLong(0));
	}
}
