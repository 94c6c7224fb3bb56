/*
 * Exposes the loading_items, bookmarks, browser_history and notifications tables through a
 * ContentProvider, choosing a table by URI code 1 to 8. Code 3 passes raw SQL through: a query
 * selection is a whole statement, and update values carry numbered statements. Each public method
 * matches the URI, picks a table or a helper, runs it on the DatabaseHelper database and notifies
 * observers, so cursors registered with setNotificationUri refresh. dbHelper is built in onCreate,
 * which the platform calls before any other method. Item URIs ending in "/#" take the row id from
 * the last path segment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.torbevex.android.commons.database.CursorUtils;

public class LoaderDroidContentProvider extends ContentProvider {
  /**
   * An empty bind array passed to execSQL with each raw statement.
   */
  private static final Object[] NO_ARGS = {};
  /**
   * The switch statements below depend on these codes. 1 is the loading_items list and 2 one
   * loading item. 3 is plain_sql. 4 is the bookmarks list and 5 one bookmark. 6 is the
   * browser_history list and 7 one history entry. 8 is the notifications list.
   */
  private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "loading_items", 1);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "loading_items/#", 2);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "plain_sql", 3);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "bookmarks", 4);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "bookmarks/#", 5);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "browser_history", 6);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "browser_history/#", 7);
    uriMatcher.addURI("org.teldavio.honey.idm.internet.download.manager.management", "notifications", 8);
  }

  private DatabaseHelper dbHelper;

  // Executes the statements stored under the keys "sql1", "sql2", ... in one transaction
  private int executeSqlStatements(ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    try {
      // Keys must run on without a gap from sql1. With sql1, sql2 and sql4, only the first two
      // run. If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
      // everything back. The method always returns 1, even when no statement ran.
      int i = 1;
      String sqlKey = "sql" + i;
      while (values.containsKey(sqlKey)) {
        String sql = values.getAsString(sqlKey);
        db.execSQL(sql, NO_ARGS);
        ++i;
        sqlKey = "sql" + i;
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return 1;
  }

  /**
   * Uses count(order_num) to tell "no numbered rows" apart from a maximum of 0. With no rows it
   * returns -1, so the next insert gets 0. With order numbers 0 to 4 it returns 4.
   */
  public static int getMaxOrderNum(SQLiteDatabase db) {
    Cursor cursor =
        db.query("loading_items", new String[] { "max(order_num)", "count(order_num)" }, null, null,
            null, null, null);
    int maxOrderNum = -1;
    if (cursor.moveToFirst() && cursor.getInt(1) != 0) {
      maxOrderNum = cursor.getInt(0);
    }
    cursor.close();
    return maxOrderNum;
  }

  /**
   * Returns the stored popularity for the url, or the default 0 passed to
   * CursorUtils.getIntOrDefault when no row matches.
   */
  private int getPopularity(SQLiteDatabase db, String url) {
    Cursor cursor =
        db.query("browser_history", new String[] { "popularity" }, "url=?", new String[] { url },
            null, null, null);
    return CursorUtils.getIntOrDefault(cursor, 0, 0);
  }

  private int deleteNotifications(Uri uri, String where, String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int deleted = db.delete("notifications", where, whereArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return deleted;
  }

  private Cursor queryRawSql(String sql, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery(sql, selectionArgs);
    // The cursor watches LoadDataAccess.PLAIN_SQL_URI rather than the request URI, so only a
    // change notified on that URI refreshes raw queries.
    cursor.setNotificationUri(getContext().getContentResolver(), LoadDataAccess.PLAIN_SQL_URI);
    return cursor;
  }

  private Uri insertNotification(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long id = db.insert("notifications", null, values);
    // SQLiteDatabase.insert returns -1 on failure, which is turned into a RuntimeException here.
    if (id <= 0) {
      throw new RuntimeException("Failed to insert data");
    }
    Uri resultUri = ContentUris.withAppendedId(uri, id);
    getContext().getContentResolver().notifyChange(resultUri, null);
    return resultUri;
  }

  private int deleteBrowserHistory(Uri uri, String where, String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int deleted = db.delete("browser_history", where, whereArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return deleted;
  }

  /**
   * Reads the url's popularity, deletes its old rows and inserts a new row with popularity plus
   * one, all in one transaction, so each url has one row afterwards. For example, a url at
   * popularity 2 comes back as a new row with a new id and popularity 3. The caller's
   * ContentValues is changed in place.
   */
  private Uri insertBrowserHistory(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long id;
    db.beginTransaction();
    try {
      int popularity = getPopularity(db, values.getAsString("url"));
      values.put("popularity", popularity + 1);
      db.delete("browser_history", "url=?",
          new String[] { values.getAsString("url") });
      id = db.insert("browser_history", null, values);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    if (id <= 0) {
      throw new RuntimeException("Failed to insert data");
    }
    Uri resultUri = ContentUris.withAppendedId(uri, id);
    getContext().getContentResolver().notifyChange(resultUri, null);
    return resultUri;
  }

  private Uri insertBookmark(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long id = db.insert("bookmarks", null, values);
    if (id <= 0) {
      throw new RuntimeException("Failed to insert data");
    }
    Uri resultUri = ContentUris.withAppendedId(uri, id);
    getContext().getContentResolver().notifyChange(resultUri, null);
    return resultUri;
  }

  private Uri insertLoadingItem(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Puts the new item after all others: the maximum plus one, so -1 gives 0. This writes
    // order_num into the caller's ContentValues.
    int maxOrderNum = getMaxOrderNum(db);
    values.put("order_num", maxOrderNum + 1);
    long id = db.insert("loading_items", null, values);
    if (id <= 0) {
      throw new RuntimeException("Failed to insert data");
    }
    Uri resultUri = ContentUris.withAppendedId(uri, id);
    getContext().getContentResolver().notifyChange(resultUri, null);
    return resultUri;
  }

  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    String table;
    switch (uriMatcher.match(uri)) {
    case 7:
      table = "browser_history";
      break;
    case 6:
      return deleteBrowserHistory(uri, where, whereArgs);
    case 8:
      return deleteNotifications(uri, where, whereArgs);
    case 2:
      table = "loading_items";
      break;
    case 5:
      table = "bookmarks";
      break;
    default:
      throw new IllegalArgumentException("Bad URI: " + uri);
    }
    if (where != null) {
      throw new IllegalArgumentException("selection should be null");
    }
    if (whereArgs != null) {
      throw new IllegalArgumentException("selectionArgs should be null");
    }
    // For example, ".../bookmarks/42" deletes the bookmark whose _id is 42.
    whereArgs = new String[] { uri.getLastPathSegment() };
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int deleted = db.delete(table, "_id = ?", whereArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return deleted;
  }

  @Override
  public String getType(Uri uri) {
    String dir = ContentResolver.CURSOR_DIR_BASE_TYPE, item =
        ContentResolver.CURSOR_ITEM_BASE_TYPE;
    switch (uriMatcher.match(uri)) {
    case 1:
      return dir + "/load_data";
    case 2:
      return item + "/load_data";
    case 3:
      return item + "/load_data";
    case 4:
      return item + "/bookmarks";
    case 6:
      return item + "/browser_history";
    case 8:
      return dir + "/notifications";
    }
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    switch (uriMatcher.match(uri)) {
    case 4:
      return insertBookmark(uri, values);
    case 6:
      return insertBrowserHistory(uri, values);
    case 1:
      return insertLoadingItem(uri, values);
    case 8:
      return insertNotification(uri, values);
    }
    throw new IllegalArgumentException("Bad URI: " + uri);
  }

  @Override
  public boolean onCreate() {
    // Constructing the helper does not open the database; SQLiteOpenHelper opens, creates or
    // upgrades it on the first getReadableDatabase or getWritableDatabase call.
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    String table;
    switch (uriMatcher.match(uri)) {
    case 2:
      selection = "_id = ?";
      selectionArgs = new String[] { uri.getLastPathSegment() };
      sortOrder = "_id LIMIT 1"; // fall through
    case 1:
      table = "loading_items";
      break;
    case 4:
      table = "bookmarks";
      break;
    case 6:
      table = "browser_history";
      break;
    case 3:
      return queryRawSql(selection, selectionArgs);
    case 8:
      table = "notifications";
      break;
    default:
      throw new IllegalArgumentException("Unrecognized uri: " + uri);
    }
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(table);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    String table;
    switch (uriMatcher.match(uri)) {
    case 6:
      table = "browser_history";
      break;
    case 2:
      where = "_id = ?";
      whereArgs = new String[] { uri.getLastPathSegment() }; // fall through
    case 1:
      table = "loading_items";
      break;
    case 4:
      table = "bookmarks";
      break;
    case 3:
      return executeSqlStatements(values);
    default:
      throw new IllegalStateException("Bad URI: " + uri);
    }
    boolean notify = true;
    // The "--do-not-notify" key is a flag only its presence matters, not its value. It is removed
    // before the update so it is never written as a column.
    if (values.containsKey("--do-not-notify")) {
      values.remove("--do-not-notify");
      notify = false;
    }
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int updated = db.update(table, values, where, whereArgs);
    if (notify) {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return updated;
  }
}
