/*
 * Stores acceleration history in a single SQLite table and reads it back. Every public operation
 * opens the database through getWritableDatabaseTwice, does its work, closes the handle and logs
 * the elapsed time. insert, clearData and getAllData are synchronized on the helper, so they do
 * not overlap. Rows are mapped to AccelerationHistory objects by createByCursor, which looks up
 * the column names defined as constants here.
 */
package com.brarelix.MobileOptimizer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brarelix.MobileOptimizer.tool.Tools;

import java.util.LinkedList;

public class DBReadHistory extends SQLiteOpenHelper {

	private static final String tag = DBReadHistory.class.getSimpleName();

	private static final String dbName = "ftacceleration";
	private static final int dbVersion = 1;
	private static final String tableName = "accelerationhistory";

	private static final String _ID = "_id";
	private static final String TIME = "time";
	private static final String MEMORY = "memory";
	private static final String ACCELERATION = "acceleration";
	private static final String CACHE = "cache";
	private static final String BOOKMARK = "bookmark";

	public static final String[] HISTORY_PROJECTION = new String[] { _ID,
			TIME, MEMORY, ACCELERATION, CACHE, BOOKMARK };

	public DBReadHistory(Context context) {
		// Passes no cursor factory; the table is built by onCreate the first time the database is
		// opened.
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		if (db != null) {
			try {
				final StringBuilder sb = new StringBuilder();
				// Builds the table: an auto-increment _id key, time as TEXT and the four counters
				// as INTEGER.
				sb.append("CREATE TABLE ").append(tableName).append(" (")
						.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
						.append(TIME).append(" TEXT, ")
						.append(MEMORY).append(" INTEGER, ")
						.append(ACCELERATION).append(" INTEGER, ")
						.append(CACHE).append(" INTEGER, ")
						.append(BOOKMARK).append(" INTEGER")
						.append(");");
				db.execSQL(sb.toString());
			} catch (final SQLException se) {
				// A failed CREATE is only logged, and onCreate then returns normally.
				Log.w(tag, se);
			}
		}
	}

	/**
	 * The version is 1 and no migration is defined, so raising the version would leave the
	 * existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insert(final AccelerationHistory accelerationHistory) {
		// A null record is ignored rather than inserted as an empty row.
		if (accelerationHistory == null) {
			return;
		}
		final long start = System.currentTimeMillis();
		// Null when both open attempts fail; then nothing is written and no time is logged.
		final SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			final ContentValues values = new ContentValues();
			values.put(TIME, accelerationHistory.time);
			values.put(MEMORY, accelerationHistory.memory);
			values.put(ACCELERATION, accelerationHistory.acceleration);
			values.put(CACHE, accelerationHistory.cache);
			values.put(BOOKMARK, accelerationHistory.bookmark);
			try {
				// values always carries all five columns, so the nullColumnHack argument never
				// comes into play; exceptions are printed, not rethrown.
				db.insert(tableName, "null", values);
			} catch (final Exception e) {
				e.printStackTrace();
			}

			try {
				// The handle is closed after each call, so the next operation opens it again.
				db.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			Log.v(tag, Tools.string("insert cost time ",
					System.currentTimeMillis() - start));
		}
	}

	public synchronized void clearData() {
		final long start = System.currentTimeMillis();
		final SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			try {
				// A null where clause deletes every row; the table itself stays.
				db.delete(tableName, null, null);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			Log.v(tag, Tools.string("clearData cost time ",
					System.currentTimeMillis() - start));
		}
	}

	public synchronized LinkedList<AccelerationHistory> getAllData() {
		final long start = System.currentTimeMillis();
		final SQLiteDatabase db = getWritableDatabaseTwice();
		// Stays null, not an empty list, when the database cannot be opened or the table has no
		// rows, so callers must check for null.
		LinkedList<AccelerationHistory> list = null;
		if (db != null) {
			// No selection and no ordering: every column of every row, in whatever order SQLite
			// returns them.
			final Cursor c = db.query(tableName, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				list = new LinkedList<AccelerationHistory>();
				if (c.moveToFirst()) {
					do {
						final AccelerationHistory item = createByCursor(c);
						if (item != null) {
							// Prepending reverses the cursor order, so rows read as A, B, C come
							// back as C, B, A.
							list.add(0, item);
						}
					} while (c.moveToNext());
				}
				c.close();
				try {
					db.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				Log.v(tag, Tools.string("getAllData cost time ",
						System.currentTimeMillis() - start));
			} else {
				if (null != c) {
					c.close();
				}
				try {
					db.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Opens the database and retries once if the first attempt throws; a second failure is
	 * swallowed and null is returned.
	 */
	public SQLiteDatabase getWritableDatabaseTwice() {
		SQLiteDatabase result = null;
		try {
			result = getWritableDatabase();
		} catch (final Exception e1) {
			try {
				result = getWritableDatabase();
			} catch (final Exception e2) {
			}
		}
		return result;
	}

	/**
	 * Looks each column up by name; a column missing from the cursor leaves its field at the
	 * default, null for time and 0 for the counts.
	 */
	private final AccelerationHistory createByCursor(final Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		final AccelerationHistory result = new AccelerationHistory();
		int columnIndex = cursor.getColumnIndex(TIME);
		if (-1 != columnIndex) {
			result.time = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex(MEMORY);
		if (-1 != columnIndex) {
			result.memory = cursor.getInt(columnIndex);
		}
		columnIndex = cursor.getColumnIndex(ACCELERATION);
		if (-1 != columnIndex) {
			result.acceleration = cursor.getInt(columnIndex);
		}
		columnIndex = cursor.getColumnIndex(CACHE);
		if (-1 != columnIndex) {
			result.cache = cursor.getInt(columnIndex);
		}
		columnIndex = cursor.getColumnIndex(BOOKMARK);
		if (-1 != columnIndex) {
			result.bookmark = cursor.getInt(columnIndex);
		}
		return result;
	}

}
