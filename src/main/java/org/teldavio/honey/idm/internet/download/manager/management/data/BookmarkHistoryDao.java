/*
 * Reads and writes bookmark and browser-history rows through a ContentResolver, using a content
 * URI for each of the two tables. Rows share the columns _id, title, url and icon_url, and
 * createCursor and readHistoryEntry both depend on that column order. insertBookmark and
 * updateTitle remove one trailing slash from the url before using it, so updateTitle's where
 * clause matches urls stored by insertBookmark.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

public class BookmarkHistoryDao {

	public static final Uri BOOKMARKS_URI = Uri
			.parse("content://org.teldavio.honey.idm.internet.download.manager.management/bookmarks");
	public static final Uri HISTORY_URI = Uri
			.parse("content://org.teldavio.honey.idm.internet.download.manager.management/browser_history");

	private ContentResolver resolver;

	public BookmarkHistoryDao(final ContentResolver resolver) {
		this.resolver = resolver;
	}

	public static CursorLoader createCursor(Context context, Uri uri,
			String selectionClause, String[] selectionArgs, String sortOrder) {
		return new CursorLoader(context, uri, projection,
				selectionClause, selectionArgs, sortOrder);
	}

	/**
	 * Column order is fixed: readHistoryEntry reads _id, title, url and icon_url by index 0 to 3
	 * from cursors built with this projection.
	 */
	private static String[] projection = new String[] { "_id",
			"title", "url", "icon_url", };

	public static void clearHistory(Context context) {
		context.getContentResolver().delete(HISTORY_URI, null, null);
	}

	private static String[] urlProjection = new String[] { "url" };

	public long insertBookmark(Uri uri, String title, String url,
			String iconURL, boolean invisible) {

		long id = -1;

		String sanitizedUrl = url.replaceAll("/$", "");

		ContentValues values = new ContentValues();
		values.put("url", sanitizedUrl);
		values.put("title", title);
		values.put("icon_url", iconURL);
		if (invisible)
			values.put("invisible", 1);

		Uri rowUri = resolver.insert(uri, values);

		// The new id is the last path segment of the returned row URI; it stays -1 if the insert
		// returns null or that segment is not a number.
		if (rowUri != null)
			try {
				id = Long.parseLong(rowUri.getLastPathSegment());
			} catch (NumberFormatException ex) {
			}

		return id;
	}

	public String getUrlById(Uri uri, long sequenceID) {
		String url = null;

		Cursor cursor = resolver.query(uri, urlProjection, "_id"
				+ "=?", new String[] { String.valueOf(sequenceID) }, null);

		if (cursor != null) {
			try {
				// Returns null when no row has this id or the query yields no cursor.
				if (cursor.moveToFirst()) {
					url = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return url;
	}

	public ItemSnapshot readHistoryEntry(Cursor cursor, ItemSnapshot snapshot) {
		snapshot.sequenceNumber = cursor.getLong(0);
		snapshot.title = cursor.getString(1);
		snapshot.url = cursor.getString(2);
		snapshot.iconUrl = cursor.getString(3);
		return snapshot;
	}

	public void deleteByUrl(Uri uri, String url) {
		// The url is matched exactly as passed.
		resolver.delete(uri, "url" + "=?", new String[] { url });
	}

	public void updateTitle(Uri uri, String title, String url,
			String faviconUrl) {

		// Stripped the same way as in insertBookmark, so the where clause matches the url as it
		// was stored.
		String sanitizedUrl = url.replaceAll("/$", "");

		ContentValues values = new ContentValues();

		values.put("title", title);

		// don't update faviconURL if we don't have a new one
		if (!TextUtils.isEmpty(faviconUrl))
			values.put("icon_url", faviconUrl);

		resolver.update(uri, values, "url" + "=?",
				new String[] { sanitizedUrl });
	}

	public void deleteById(Uri uri, long id) {
		// Deletes a single row by appending the id to the table URI instead of using a where
		// clause.
		resolver.delete(ContentUris.withAppendedId(uri, id), null, null);
	}

}
