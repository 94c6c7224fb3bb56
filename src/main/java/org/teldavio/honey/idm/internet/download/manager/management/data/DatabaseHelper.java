/*
 * Creates and upgrades the SQLite file "load_data.db" at schema version 19 through the platform's
 * SQLiteOpenHelper. The helper calls onCreate for a new file and onUpgrade for an older one.
 * onCreate runs six creation statements taken from string resources. onUpgrade runs the stepwise
 * upgradeDatabase between showing and cancelling a migration notification. Upgrade steps add up:
 * each "oldVersion < N" block runs for every older file, so a version-2 database passes through
 * every block in order. The old load_data table is reshaped by steps up to 17 and dropped at step
 * 18.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.migration.MigrationHelper;

class DatabaseHelper extends SQLiteOpenHelper {
  private Context context;

  public DatabaseHelper(Context context) {
    // The version 19 here must match the last "oldVersion < 19" block. Raising it needs a new
    // block at the end of upgradeDatabase and the same creation statement in onCreate.
    super(context, "load_data.db", null, 19);
    this.context = context;
  }

  /**
   * Gives every load_data row a distinct order_num from 0 upward, most recently updated first. For
   * example, rows with update_time 30, 10 and 20 get order_num 0, 2 and 1.
   */
  private void renumberLoadingItems(SQLiteDatabase db) {
    String orderBy = "update_time desc";
    Cursor c =
        db.query("load_data", new String[] { "_id" }, null, null,
            null, null, orderBy);
    int i = 0;
    // One ContentValues and one argument array are reused for every update, since only their
    // contents change from row to row.
    String[] whereArgs = new String[1];
    ContentValues values = new ContentValues();
    while (c.moveToNext()) {
      values.put("order_num", i++);
      whereArgs[0] = c.getString(0);
      db.update("load_data", values, "_id = ?", whereArgs);
    }
    c.close();
  }

  private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppLog.logInfo("DatabaseHelper", "onUpgrade from ", oldVersion, " to ", newVersion);
    // Each guard uses "<" rather than "==", so an older file applies this step and every later
    // one.
    if (oldVersion < 3) {
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__1));
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__2));
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__3));
    }
    if (oldVersion < 4) {
      db.execSQL(context.getString(R.string.db_upgrade_3_to_4__1));
      // The second statement binds LoaderDroid.downloadDir as its one parameter instead of taking
      // a fixed value.
      db.execSQL(context.getString(R.string.db_upgrade_3_to_4__2), new Object[] { LoaderDroid.downloadDir });
    }
    if (oldVersion < 5) {
      db.execSQL(context.getString(R.string.db_upgrade_4_to_5__1));
      // Renumbering runs after this step's statement, so it sees the schema that statement leaves.
      renumberLoadingItems(db);
    }
    if (oldVersion < 6) {
      // These are the same creation statements onCreate runs, so new and upgraded databases end
      // with the same tables.
      db.execSQL(context.getString(R.string.db_create_db_2));
      db.execSQL(context.getString(R.string.db_create_db_3));
    }
    if (oldVersion < 7) {
      db.execSQL(context.getString(R.string.db_upgrade_6_to_7__1));
    }
    if (oldVersion < 8) {
      db.execSQL(context.getString(R.string.db_create_db_4));
    }
    if (oldVersion < 9) {
      db.execSQL("alter table load_data add connection_count integer");
      // Adds start offset, loaded amount and size columns for parts 4 to 12: 9 parts times 3
      // columns, 27 columns plus connection_count. Parts 1 to 3 get no such columns here.
      for (int i = 4; i <= 12; ++i) {
        db.execSQL("alter table load_data add part" + i + "_start_offset bigint");
        db.execSQL("alter table load_data add part" + i + "_already_loaded bigint");
        db.execSQL("alter table load_data add part" + i + "_size bigint");
      }
    }
    if (oldVersion < 10) {
      // Adds one in-progress flag column for each of the 12 parts.
      for (int i = 1; i <= 12; ++i) {
        db.execSQL("alter table load_data add part" + i + "_inprogress integer");
      }
    }
    if (oldVersion < 11) {
      db.execSQL(context.getString(R.string.db_upgrade_10_to_11));
      String[] categoryQueries = FileCategories.getCategoryQueries();
      // The queries must run in array order. Each one touches only rows whose category is still
      // null, so the first matching rule wins and the last rule sets 0 on whatever is left.
      for (String query : categoryQueries) {
        // Builds a statement such as: update load_data set category=5 where category is null and
        // type like "video/%".
        db.execSQL("update load_data set category=" + query);
      }
    }
    if (oldVersion < 12) {
      db.execSQL(context.getString(R.string.db_upgrade_11_to_12));
    }
    if (oldVersion < 13) {
      db.execSQL(context.getString(R.string.db_upgrade_12_to_13));
    }
    if (oldVersion < 14) {
      db.execSQL(context.getString(R.string.db_upgrade_13_to_14));
    }
    if (oldVersion < 15) {
      db.execSQL(context.getString(R.string.db_upgrade_14_to_15__1));
      db.execSQL(context.getString(R.string.db_upgrade_14_to_15__2));
    }
    if (oldVersion < 16) {
      db.execSQL(context.getString(R.string.db_upgrade_15_to_16__1));
      db.execSQL(context.getString(R.string.db_upgrade_15_to_16__2));
    }
    if (oldVersion < 17) {
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__1));
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__2));
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__3));
    }
    if (oldVersion < 18) {
      db.execSQL(context.getString(R.string.db_create_db_1));
      // The drop comes last, after migrateDatabase has run while load_data still exists.
      MigrationHelper.migrateDatabase(db);
      db.execSQL("drop table load_data");
    }
    if (oldVersion < 19) {
      db.execSQL(context.getString(R.string.db_create_db_5));
      db.execSQL(context.getString(R.string.db_create_db_6));
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(context.getString(R.string.db_create_db_1));
    db.execSQL(context.getString(R.string.db_create_db_2));
    db.execSQL(context.getString(R.string.db_create_db_3));
    db.execSQL(context.getString(R.string.db_create_db_4));
    db.execSQL(context.getString(R.string.db_create_db_5));
    db.execSQL(context.getString(R.string.db_create_db_6));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The cancel sits in a finally block, so the notification is removed even when an upgrade step
    // throws.
    MigrationHelper.showMigrationNotification(context);
    try {
      upgradeDatabase(db, oldVersion, newVersion);
    } finally {
      MigrationHelper.cancelMigrationNotification(context);
    }
  }
}
