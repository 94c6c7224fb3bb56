/*
 * Reads and writes download rows through a ContentResolver, turning cursor rows into DownloadItem
 * objects and DownloadItem objects into ContentValues. Rows come out through fillItem or
 * fillLightItem, which read columns by position and so depend on the projection array the query
 * used. Rows go in as values built by toValues, and most partial writers start from that full set
 * and strip the columns they must not touch, so those keep whatever the row already holds. List
 * position lives in order_num: moves rewrite it with raw SQL sent to a separate plain_sql
 * endpoint, and sortIdsByOrder reads it back to order a set of ids.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.SortOrder;

/** Data access object to keep encapsulation of the db layer.*/
public class LoadDataAccess {
	
	/**
	 * Endpoint that takes raw SQL: updatePlainSql sends statements here as values, and
	 * countByStatus sends a whole select statement here as the selection.
	 */
	public static final Uri PLAIN_SQL_URI = Uri.parse("content://org.teldavio.honey.idm.internet.download.manager.management/plain_sql");
	
	private ContentResolver contentResolver;

	public LoadDataAccess(Context context) {
		contentResolver = context.getContentResolver();
	}
	
	public static final Uri LOAD_DATA_URI =
		Uri.parse("content://org.teldavio.honey.idm.internet.download.manager.management/loading_items");
	
    /**
     * The array position of each name is the index fillItem reads, so a query must use this exact
     * array before its cursor is passed to fillItem or fromCursor.
     */
    static final String[] LOAD_DATA_COLUMNS = new String[] {
        "_id", // 0
        "status", // 1
        "pre_move_status", //2
        "url", // 3
        "size", // 4
        "type", // 5
        "name", // 6
        "part_name", // 7
        "pause_after_check", // 8
        "parent_page_link", // 9
        "dir", // 10
        "destination_dir", // 11
        "error_message", // 12
        "retry_count",  // 13
        "retry_end", // 14
        "update_time", // 15
        "allowed_connection", // 16
        "support_ranges", // 17
        "connection_count", // 18 
        "cookies", // 19
        "progress", // 20
        "already_loaded", // 21
        "auth_name", // 22
        "auth_pass" // 23
    };
	
	/**
	 * Projection for the list loader; fillLightItem reads by these positions, not by name.
	 */
	private static String[] LIGHT_COLUMNS = new String[] {
		"_id", // 0
		"name", // 1
		"url", // 2
		"status", // 3
		"size", // 4
		"support_ranges", // 5
		"allowed_connection",  // 6
		"progress",  // 7
		"already_loaded", // 8
	};
	
	/**
	 * Index 0 is read as the id and index 1 as the order number when building IdOrderPair objects.
	 */
	private static String[] ORDER_COLUMNS = {
		"_id",
		"order_num"
		};

	public static Uri uriForId(long id) {
		return ContentUris.withAppendedId(LOAD_DATA_URI, id);
	}

	/**
	 * A negative categoryFilter means no category filter. The status filter names are joined
	 * straight into the selection, while the category goes in as a bound argument.
	 */
	public static android.support.v4.content.Loader createListLoader(Context context, SortOrder sortOrder, int categoryFilter, StatusFilter statusFilter) {
		AppLog.logInfo(TAG, "query list categoryFilter = ", categoryFilter, " sortOrder = ", sortOrder );
			
		// Any sort order other than ASC, null included, sorts by order_num descending.
		String sortDir = "";
		if (SortOrder.ASC != sortOrder) {
			sortDir = " desc";
		}
		
		if (categoryFilter < 0) {
			if (statusFilter.isAllChecked()) {
				return new android.support.v4.content.CursorLoader(context, LOAD_DATA_URI, LIGHT_COLUMNS, null, null,
						"order_num" + sortDir);
			} else {
				return new android.support.v4.content.CursorLoader(context, LOAD_DATA_URI, LIGHT_COLUMNS,
						"status in (" + statusFilter.getStatusNamesCsv() + ")", 
						null,
						"order_num" + sortDir);
			}} else {
				if (statusFilter.isAllChecked()) {
					return new android.support.v4.content.CursorLoader(context, LOAD_DATA_URI, LIGHT_COLUMNS,
							"category=?", new String[] { String.valueOf(categoryFilter) },
							"order_num" + sortDir);
				} else {
					return new android.support.v4.content.CursorLoader(context, LOAD_DATA_URI, LIGHT_COLUMNS,
							"category=? and status in (" + statusFilter.getStatusNamesCsv() + ")", 
							new String[] { String.valueOf(categoryFilter) },
							"order_num" + sortDir);
				}
		}
	}

	/**
	 * Both bounds are inclusive, and action is a SQL expression for the new value, such as
	 * "order_num-1".
	 */
	private String shiftOrderSql(int bottom, int top, String action) {
		final String sql = "update loading_items set order_num=" + action 
		+ " where order_num>=" + bottom + " and order_num<= " + top;
		return sql;
	}

	private String setOrderSql(long id, int orderNum) {
		final String sql = "update loading_items set order_num=" + orderNum
			+ " where _id=" + id;
		return sql;
	}

	/**Finds an item by name and fully initializes it. */
	public static DownloadItem findByName(ContentResolver cr, String name) {
		// The cursor is closed in the finally block even when the first row is returned early;
		// with no match or no cursor the result is null.
		DownloadItem result = null; 
		Cursor cursor = cr.query(LoadDataAccess.LOAD_DATA_URI,
				LoadDataAccess.LOAD_DATA_COLUMNS, "name=?", 
				new String[] { name }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			} 
		}
		return result;
	}

	public static DownloadItem fromCursor(Cursor cursor) {
		return fillItem(cursor, new DownloadItem());
	}

	/**
	 * Fills the given item in place from a cursor queried with LOAD_DATA_COLUMNS and returns that
	 * same item.
	 */
	public static DownloadItem fillItem(Cursor cursor, final DownloadItem result) {
		result.id = cursor.getLong(0);
		result.setStatusOrdinal(cursor.getInt(1));
		result.setPreviousStatusOrdinal(cursor.isNull(2), cursor.getInt(2));
		result.url = cursor.getString(3);
		final long size = cursor.getLong(4);
		final String type = cursor.getString(5);
		result.setName(cursor.getString(6));
		// A null part_name gets a name derived from the row id, so id 42 becomes a name ending in
		// "42.part".
		result.setPartName(cursor.isNull(7) ? "org.example.idm.internet.download.manager.management." + result.id
				+ ".part" : cursor.getString(7));
		result.setPauseAfterCheck(cursor.getInt(8) > 0);
		result.setParentPageLink(cursor.getString(9));
		result.setDirectory(cursor.getString(10));
		result.setDestinationDir(cursor.getString(11));
		result.errorMessage = cursor.getString(12);
		result.retryCount = (cursor.getInt(13));
		result.retryEndTime = (cursor.getLong(14));
		result.setUpdateTime(cursor.getLong(15));
		result.setConnectionMode(NetworkType.fromOrdinal(cursor.getInt(16)));
		// A null connection_count falls back to 3, and support_ranges is read as true for any
		// nonzero value.
		result.updateProgress(size, cursor.getInt(17) == 0 ? false
				: true, cursor.isNull(18) ? 3 : cursor.getInt(18));
		result.setMimeType(type);
		result.setCookies(cursor.getString(19));
		result.progress = cursor.getInt(20);
		result.loadedBytes = cursor.getLong(21);
		result.userName = cursor.getString(22);
		result.password = cursor.getString(23);
		return result;
	}
	
	/**
	 * Shifts the rows between the two positions by one to close the gap, then puts the item at
	 * toOrderNum. For example, moving from 2 to 5 lowers rows 3..5 to 2..4 and sets the item to 5,
	 * while moving from 5 to 2 raises rows 2..4 to 3..5 and sets the item to 2.
	 */
	private void moveAscending(int fromOrderNum, int toOrderNum, long itemId, long destId) {
		String shiftSql;
		if (fromOrderNum < toOrderNum) {
			shiftSql = shiftOrderSql(fromOrderNum + 1, toOrderNum, "order_num-1");
		} else {
			shiftSql = shiftOrderSql(toOrderNum, fromOrderNum - 1, "order_num+1");
		}
		// The shift statement is passed before the set statement; applied the other way round, the
		// moved item would sit inside the shifted range and be shifted too.
		updatePlainSql(shiftSql, setOrderSql(itemId, toOrderNum));
	}

	
	/**
	 * Reads both current order numbers from the database instead of taking positions from the
	 * caller, then moves the item onto the destination's slot. For example, item at 7 and
	 * destination at 3 raises rows 3..6 and sets the item to 3; item at 2 and destination at 6
	 * lowers rows 3..6 and sets the item to 6.
	 */
	private void moveByOrder(long itemId, long destId) {
		int itemOrderNum = getOrderOf(itemId);
		int destOrderNum = getOrderOf(destId);
		String shiftSql;
		int setOrderNum;
		if (itemOrderNum > destOrderNum) {
			setOrderNum = destOrderNum;
			shiftSql = shiftOrderSql(setOrderNum, itemOrderNum - 1, "order_num+1");
		} else {
			setOrderNum = destOrderNum;
			shiftSql = shiftOrderSql(itemOrderNum + 1, setOrderNum, "order_num-1");
		}
		updatePlainSql(shiftSql, setOrderSql(itemId, setOrderNum));
	}
	
	public static void updateConnectionMode(ContentResolver cr, Uri uri,
			NetworkType networkType) {
		ContentValues values = new ContentValues();
		values.put("allowed_connection", networkType.ordinal());
		cr.update(uri, values, null, null);
	}

	/**
	 * Writes every column toValues builds except status, name, allowed_connection and
	 * connection_count, which keep their stored values. update_time is always refreshed because
	 * toValues stamps the current time.
	 */
	public void updateJustInItem(DownloadItem item) {
		AppLog.logInfo(TAG, "updateJustInItem: ", item, " alreadyLoaded=", item.loadedBytes);
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = toValues(item);
		values.remove("status");
		values.remove("name");
		values.remove("allowed_connection");
		values.remove("connection_count");
		contentResolver.update(uri, values, null, null);
	}

	public static void insertItem(ContentResolver contentResolver,
			DownloadItem item) {
		contentResolver.insert(LOAD_DATA_URI, toValues(item));
	}
	
	/**
	 * Writes to the database directly rather than through the resolver, giving the row an order
	 * number one past the current maximum so it lands at the end of the list.
	 */
	public static void insertWithNextOrder(SQLiteDatabase db, DownloadItem item) {
		ContentValues values = toValues(item);
		values.put("order_num", LoaderDroidContentProvider.getMaxOrderNum(db) + 1);
		db.insert("loading_items", null, values);
	}

	/** Inline sql queries against plain_sql endpoint. */
	private void updatePlainSql(String... sql) {
		// Statements are stored under the keys sql1, sql2 and so on, in argument order, and all of
		// them go to the provider in one update call.
		ContentValues values = new ContentValues();
		for (int i = 0; i < sql.length; i++) {
			values.put("sql" + (i + 1), sql[i]);			
		}
		
		contentResolver.update(PLAIN_SQL_URI, values, null, null);

		// The update went to PLAIN_SQL_URI, so observers of the item list are notified here
		// explicitly.
		contentResolver.notifyChange(LOAD_DATA_URI, null);
	}
	
	private int getOrderOf(long id) {
		// Stays -1 when there is no cursor or no row for the id.
		int result = -1;
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(LOAD_DATA_URI, id),
				new String[] { "order_num"},
				null, null, null);
		if (cursor != null) {
			result = cursor.moveToFirst() ? cursor.getInt(0) : -1;
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Reads positions in LIGHT_COLUMNS order, so the cursor must come from a query with that
	 * projection, such as the list loader's.
	 */
	public static DownloadItem fillLightItem(Cursor cursor,
			DownloadItem outItem) {
		outItem.id = cursor.getLong(0);
		outItem.setName(cursor.getString(1));
		outItem.url = cursor.getString(2);
		outItem.setStatusOrdinal(cursor.getInt(3));
		outItem.setSize(cursor.getLong(4));
		outItem.setAcceptsRanges(cursor.getInt(5) != 0);
		outItem.setConnectionMode(NetworkType.fromOrdinal(cursor.getInt(6)));
		outItem.progress = cursor.getInt(7);
		outItem.loadedBytes = cursor.getLong(8);
		return outItem;
	}

	public static Uri uriOf(DownloadItem item) {
		return uriForId(item.id);
	}

	/**
	 * Builds the full column set for an item. update_time is the current time, not a value stored
	 * on the item, and order_num is never included, so updates built from this leave list order
	 * alone.
	 */
	private static ContentValues toValues(DownloadItem item) {
		ContentValues values = new ContentValues();
		values.put("status", item.getStatusCode());
		values.put("pre_move_status", item.getPreviousStatus());
		values.put("size", item.getTotalSize());
		values.put("url", item.url);
		values.put("name", item.getFileName());
		values.put("part_name", item.getPartName());
		values.put("type", item.getMimeType());
		values.put("category", item.getMimeTypeCode());
		values.put("error_message", item.errorMessage);
		values.put("retry_count", item.retryCount);
		values.put("retry_end", item.retryEndTime);
		values.put("update_time", System.currentTimeMillis());
		values.put("parent_page_link", item.getParentPageLink());
		values.put("support_ranges", item.getAcceptsRange());
		values.put("connection_count", item.connectionCount);
		values.put("cookies", item.getCookies());
		values.put("progress", Long.valueOf(item.progress));
		values.put("already_loaded", item.loadedBytes);
		values.put("auth_name", item.userName);
		values.put("auth_pass", item.password);
		values.put("allowed_connection", item.getNetworkPolicy().ordinal());
		values.put("dir", item.getDirectory());
		values.put("destination_dir", item.getDestinationDir());
		values.put("pause_after_check", item.getPauseAfterCheck() ? 1 : 0);
		return values;
	}

	/**
	 * Case-insensitive prefix match sorted by name; for example "abc" becomes the pattern "abc%".
	 * The caller owns and must close the returned cursor.
	 */
	public Cursor queryNamesStartingWith(CharSequence name) {
		return contentResolver.query(LOAD_DATA_URI, NAME_COLUMNS,
				"name like ? COLLATE NOCASE",
				new String[] { name + "%" }, "name");
	}

	public Cursor queryIdsByStatus(DownloadStatus status) {
		return contentResolver.query(LOAD_DATA_URI, ID_COLUMNS, "status=?",
				new String[] { status.toStorageValue() }, null);
	}

	/** Counts items per status group, for all categories if categoryFilter is negative. */
	public LoadCounts countByStatus(int categoryFilter) {
		// Status groups a row does not fall into are left at their initial values.
		LoadCounts counts = new LoadCounts();
		Cursor cursor;
		if (categoryFilter < 0) {
			// The projection, selection and arguments are handed to the plain_sql endpoint, with
			// the whole select statement carried as the selection.
			cursor = contentResolver.query(PLAIN_SQL_URI, new String[] { "status", "count(*)" },
					"select status, count(*) from loading_items group by status", null, null);
		} else {
			cursor = contentResolver.query(PLAIN_SQL_URI, new String[] { "status", "count(*)" },
					"select status, count(*) from loading_items where category=? group by status",
					new String[] { String.valueOf(categoryFilter) }, null);
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// The stored status integer is used directly as an index into
					// DownloadStatus.values().
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(0)];
					int count = cursor.getInt(1);
					// Pending covers PENDING, MOVING, JUST_IN, SHEDULED and IMPORTED. Failed covers
					// FAILED, RETRY and REQUIRE_USER_INTERACTION.
					if (status == DownloadStatus.PENDING) {
						counts.pending += count;
					} else if (status == DownloadStatus.PAUSED) {
						counts.paused += count;
					} else if (status == DownloadStatus.MOVING) {
						counts.pending += count;
					} else if (status == DownloadStatus.IN_PROGRESS) {
						counts.inProgress += count;
					} else if (status == DownloadStatus.COMPLETED) {
						counts.completed += count;
					} else if (status == DownloadStatus.FAILED) {
						counts.failed += count;
					} else if (status == DownloadStatus.RETRY) {
						counts.failed += count;
					} else if (status == DownloadStatus.JUST_IN) {
						counts.pending += count;
					} else if (status == DownloadStatus.REQUIRE_USER_INTERACTION) {
						counts.failed += count;
					} else if (status == DownloadStatus.SHEDULED) {
						counts.pending += count;
					} else if (status == DownloadStatus.IMPORTED) {
						counts.pending += count;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return counts;
	}

	public DownloadItem selectOneJustIn() {
		AppLog.logInfo(TAG, "selectOneJustIn");
		// Picks the first pending row by order_num that has an empty type and no destination
		// directory. "LIMIT 1" rides along in the sort clause to cap the result at one row.
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS,
				"status=? and type = '' and destination_dir is null",
				new String[] { DownloadStatus.PENDING.toStorageValue() }, "order_num LIMIT 1");
		DownloadItem result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public DownloadItem findById(Long id) {
		return findByUri(uriForId(id.longValue()));
	}

	public DownloadItem findByName(String name) {
		return findByName(contentResolver, name);
	}

	/**
	 * The selection differs from selectOneJustIn's by requiring a non-empty type and from
	 * selectOnePendingMove's by requiring no destination directory. A row matches only if its
	 * allowed_connection ordinal is at least the current policy's ordinal.
	 */
	public DownloadItem selectOnePending(NetworkStateMonitor networkStateMonitor, boolean includeInProgress) {
		AppLog.logInfo(TAG, "selectOnePending");
		String selection;
		String[] selectionArgs;
		if (includeInProgress) {
			String pending = DownloadStatus.PENDING.toStorageValue();
			String inProgress = DownloadStatus.IN_PROGRESS.toStorageValue();
			selection = "(status=? or status=?) and allowed_connection >= ? and type <> '' and destination_dir is null";
			selectionArgs = new String[] { pending, inProgress,
					String.valueOf(networkStateMonitor.currentPolicy().ordinal()) };
		} else {
			String pending = DownloadStatus.PENDING.toStorageValue();
			selection = "status=? and allowed_connection >= ? and type <> '' and destination_dir is null";
			selectionArgs = new String[] { pending,
					String.valueOf(networkStateMonitor.currentPolicy().ordinal()) };
		}
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, selection, selectionArgs,
				"status,order_num LIMIT 1");
		DownloadItem result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public DownloadItem findByUri(Uri uri) {
		DownloadItem result = null;
		Cursor cursor = contentResolver.query(uri, LOAD_DATA_COLUMNS, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Equal positions do nothing. Ascending lists move by the positions the caller gives; any
	 * other sort order looks up the current positions by id.
	 */
	public void moveItem(int fromOrderNum, int toOrderNum, long itemId, long destId, SortOrder sortOrder) {
		if (fromOrderNum != toOrderNum) {
			if (SortOrder.ASC == sortOrder) {
				moveAscending(fromOrderNum, toOrderNum, itemId, destId);
			} else {
				moveByOrder(itemId, destId);
			}
		}
	}

	public void insertNew(Uri uri, String name, String partName, String directory, NetworkType networkType,
			String parentPageLink, int connectionCount, String cookieHeader, boolean pauseAfterCheck, String authName,
			String authPass) {
		AppLog.logInfo(TAG, "insertNew uri=", uri, "; name=", name);
		AppLog.logInfo(TAG, "insertNew allowedConnection=", networkType);
		DownloadItem item = new DownloadItem(uri, name, partName, directory, networkType, parentPageLink, connectionCount,
				cookieHeader, pauseAfterCheck);
		item.userName = authName;
		item.password = authPass;
		contentResolver.insert(LOAD_DATA_URI, toValues(item));
	}

	/**
	 * The list is cast to DownloadItem elements without a check.
	 */
	public void updateAll(List items) {
		for (DownloadItem item : (List<DownloadItem>) items) {
			Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
			ContentValues values;
			// The values are copied while holding the item's lock, so code that locks the same
			// item cannot change fields halfway through the copy.
			synchronized (item) {
				values = toValues(item);
			}
			values.remove("status");
			values.remove("name");
			values.remove("dir");
			values.remove("allowed_connection");
			values.remove("connection_count");
			// Passes the provider a flag for each row; a single notifyChange follows after the
			// loop instead.
			values.put("--do-not-notify", true);
			try {
				contentResolver.update(uri, values, null, null);
			} catch (Exception e) {
				// a failed update of one item does not stop the others
			}
		}
		// Runs even if some per-item updates threw.
		contentResolver.notifyChange(LOAD_DATA_URI, null);
	}

	/**
	 * Writes every column toValues builds, status and name included.
	 */
	public void updateItem(DownloadItem item) {
		AppLog.logInfo(TAG, "updateItem: ", item);
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		contentResolver.update(uri, toValues(item), null, null);
	}

	/**
	 * Bulk update that moves every row with oldStatus to newStatus, whatever the category.
	 */
	public void replaceStatus(DownloadStatus oldStatus, DownloadStatus newStatus) {
		ContentValues values = new ContentValues();
		values.put("status", newStatus.toStorageValue());
		contentResolver.update(LOAD_DATA_URI, values, "status=?", new String[] { oldStatus.toStorageValue() });
	}

	/** Returns the ids of the given items sorted by their order number, querying in chunks of 15 ids. */
	public long[] sortIdsByOrder(long[] ids) {
		// An empty array skips the loop and returns an empty result without querying.
		if (ids == null) {
			throw new NullPointerException();
		}
		TreeSet<IdOrderPair> pairs = new TreeSet<IdOrderPair>();
		int offset = 0;
		while (offset < ids.length) {
			// Ids are queried at most 15 at a time, so 40 ids take three queries of 15, 15 and 10.
			int chunkSize = Math.min(15, ids.length - offset);
			StringBuilder selection = new StringBuilder("_id in (");
			for (int j = 0; j < chunkSize; j++) {
				selection.append(ids[offset + j]).append(',');
			}
			// Drops the trailing comma left by the loop, turning "_id in (1,2," into "_id in (1,2"
			// before the closing parenthesis.
			selection.setLength(selection.length() - 1);
			selection.append(')');
			Cursor cursor = contentResolver.query(LOAD_DATA_URI, ORDER_COLUMNS, selection.toString(), null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							// Ids with no row are absent from the result, and rows sharing an
							// order number compare as equal, so the set keeps only one of them.
							pairs.add(new IdOrderPair(this, cursor.getLong(0), cursor.getLong(1)));
						} while (cursor.moveToNext());
					}
				} finally {
					cursor.close();
				}
			}
			offset += chunkSize;
		}
		long[] result = new long[pairs.size()];
		Iterator<IdOrderPair> iterator = pairs.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			result[index] = iterator.next().id;
			index++;
		}
		return result;
	}

	/**
	 * A negative categoryFilter returns every row; either way the rows come in order_num order.
	 * The caller must close the returned cursor.
	 */
	public Cursor queryByCategory(int categoryFilter) {
		return categoryFilter < 0 ? contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, null, null, "order_num")
				: contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, "category= ?",
						new String[] { String.valueOf(categoryFilter) }, "order_num");
	}

	/**
	 * Picks the first pending row by order_num that has a destination directory set.
	 */
	public DownloadItem selectOnePendingMove() {
		AppLog.logInfo(TAG, "selectOnePendingMove");
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS,
				"status=? and destination_dir is not null", new String[] { DownloadStatus.PENDING.toStorageValue() },
				"order_num LIMIT 1");
		DownloadItem result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public DownloadItem findByUrl(String url) {
		DownloadItem result = null;
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, "url=?", new String[] { url }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Touches only status, update_time, retry_count and progress.
	 */
	public void updateStatus(DownloadItem item) {
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = new ContentValues();
		values.put("status", item.getStatusCode());
		values.put("update_time", System.currentTimeMillis());
		values.put("retry_count", item.retryCount);
		values.put("progress", Long.valueOf(item.progress));
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * Matches RETRY rows whose retry_end is at or before the current time. The caller must close
	 * the returned cursor.
	 */
	public Cursor selectExpiredRetries() {
		AppLog.logInfo(TAG, "selectExpiredRetries");
		String retry = DownloadStatus.RETRY.toStorageValue();
		String now = String.valueOf(System.currentTimeMillis());
		return contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, "status=? and retry_end <= ?",
				new String[] { retry, now }, null);
	}

	public void updateRetryInfo(DownloadItem item) {
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = new ContentValues();
		values.put("status", item.getStatusCode());
		values.put("retry_count", item.retryCount);
		values.put("retry_end", item.retryEndTime);
		values.put("error_message", item.errorMessage);
		values.put("update_time", System.currentTimeMillis());
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * Returns the RETRY row with the smallest retry_end, whether or not that time has passed yet,
	 * or null if there is none.
	 */
	public DownloadItem selectNextRetry() {
		AppLog.logInfo(TAG, "selectClosestExpiredRetry");
		String retry = DownloadStatus.RETRY.toStorageValue();
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, "status=?", new String[] { retry },
				"retry_end LIMIT 1");
		DownloadItem result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public void updateNameAndDir(DownloadItem item) {
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = new ContentValues();
		values.put("name", item.getFileName());
		values.put("dir", item.getDirectory());
		values.put("update_time", System.currentTimeMillis());
		values.put("part_name", item.getPartName());
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * Counts rows that are pending or in progress; with no cursor or no row it returns 0.
	 */
	public int getPendingCount() {
		AppLog.logInfo(TAG, "getPendingCount");
		String pending = DownloadStatus.PENDING.toStorageValue();
		String inProgress = DownloadStatus.IN_PROGRESS.toStorageValue();
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, new String[] { "count(*)" }, "status=? or status=?",
				new String[] { pending, inProgress }, null);
		int result = 0;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public void delete(DownloadItem item) {
		contentResolver.delete(uriOf(item), null, null);
	}

	/**
	 * Returns at most two rows, either in progress or pending, in order_num order. A null cursor
	 * gives an empty array.
	 */
	public DownloadItem[] selectInProgress() {
		AppLog.logInfo(TAG, "selectInProgress");
		Cursor cursor = contentResolver.query(LOAD_DATA_URI, LOAD_DATA_COLUMNS, "status=? or status=?",
				new String[] { DownloadStatus.IN_PROGRESS.toStorageValue(), DownloadStatus.PENDING.toStorageValue() },
				"order_num LIMIT 2");
		DownloadItem[] result;
		if (cursor == null) {
			result = new DownloadItem[0];
		} else {
			try {
				// The array is sized from the row count, and each slot is filled by moving to that
				// row position.
				result = new DownloadItem[cursor.getCount()];
				for (int i = 0; i < result.length; i++) {
					cursor.moveToPosition(i);
					result[i] = fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Keeps the same stored columns as updateJustInItem, and also leaves dir and destination_dir
	 * untouched.
	 */
	public void updateIgnoringStatus(DownloadItem item) {
		AppLog.logInfo(TAG, "updateIgnoringStatus: ", item, " alreadyLoaded=", item.loadedBytes);
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = toValues(item);
		values.remove("status");
		values.remove("name");
		values.remove("dir");
		values.remove("allowed_connection");
		values.remove("connection_count");
		values.remove("destination_dir");
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * Full write of every column toValues builds, connection_count included.
	 */
	public void updateWithConnectionCount(DownloadItem item) {
		Uri uri = ContentUris.withAppendedId(LOAD_DATA_URI, item.id);
		ContentValues values = toValues(item);
		values.put("connection_count", item.connectionCount);
		contentResolver.update(uri, values, null, null);
	}

	private String[] NAME_COLUMNS = { "_id", "name" };

	private String[] ID_COLUMNS = { "_id" };

	private static final String TAG = "LoadDataAccess";

}
