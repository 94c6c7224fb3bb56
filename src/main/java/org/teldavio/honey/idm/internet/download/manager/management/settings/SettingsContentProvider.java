/*
 * Serves settings through a ContentProvider backed by the private "public_settings" preferences
 * file. query returns a one-row, one-column cursor whose column name and lookup key are the URI's
 * last path segment. update stores every supplied value as a string, then signals one change URI
 * per key. On first access the default preferences are copied into the file once, and insert and
 * delete always throw.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Map;

public class SettingsContentProvider extends ContentProvider {

	private volatile SharedPreferences prefs;

	private SharedPreferences getPrefs() {
		// Loaded lazily on the first query or update; the field is volatile so other threads see
		// the loaded instance.
		if (prefs == null) {
			synchronized (this) {
				prefs = loadAndSyncPrefs(getContext());
			}
		}
		return prefs;
	}

	private SharedPreferences loadAndSyncPrefs(Context context) {
		SharedPreferences res = getContext().getSharedPreferences(
				"public_settings", Context.MODE_PRIVATE);
		// Both markers must be set to skip the copy. If either is missing, all default preferences
		// are copied again and both markers are set in the same commit.
		if (!res.getBoolean("__synced", false)
				|| !res.getBoolean("__synced2", false)) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor editor = res.edit();
			BasePreferences.copyPreferences(prefs, editor);
			editor.putBoolean("__synced", true);
			editor.putBoolean("__synced2", true);
			editor.commit();
		}
		return res;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		String key = uri.getLastPathSegment();

		// For a URI ending in runtime_sleeping, the column is runtime_sleeping and its value is
		// the stored string, or null when absent.
		MatrixCursor result = new MatrixCursor(new String[] { key }, 1);
		result.addRow(new Object[] { getPrefs().getString(key, null) });

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SharedPreferences.Editor edit = getPrefs().edit();
		for (Map.Entry<String, Object> v : values.valueSet()) {
			Object value = v.getValue();
			if (value != null) {
				// Each value is stored in its string form, so Boolean true becomes "true".
				edit.putString(v.getKey(), value.toString());
			} else {
				// Passing a null value to putString removes the key.
				edit.putString(v.getKey(), null);
			}
		}
		edit.commit();
		// Notifications are sent only after commit, so observers read the new values. Each URI is
		// the request URI with the key appended.
		for (Map.Entry<String, Object> v : values.valueSet()) {
			getContext().getContentResolver().notifyChange(
					Uri.withAppendedPath(uri, v.getKey()), null);
		}
		// Returns 1 no matter how many values were written.
		return 1;
	}
}
