/*
 * Stand-in for the phone's call-log provider (authority "call_log"), which a phone has and the
 * Robolectric host has not. SQLite in memory, one table calls (_id, number, name, date, type).
 * Register it with Robolectric.setupContentProvider(CallLogProvider.class, CallLogProvider.AUTHORITY).
 *   query  CallLog.Calls.CONTENT_URI (content://call_log/calls) with the caller's projection,
 *          selection and sort
 *   delete CallLog.Calls.CONTENT_URI with the caller's selection (e.g. "_id=?")
 *   insert CallLog.Calls.CONTENT_URI number, name, date, type
 */
package device.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CallLogProvider extends ContentProvider {
	public static final String AUTHORITY = "call_log";

	private static final int CALLS = 1;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "calls", CALLS);
	}

	private SQLiteOpenHelper mHelper;

	public CallLogProvider() {
	}

	@Override
	public boolean onCreate() {
		// 名称为 null：内存数据库
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " number TEXT, name TEXT, date INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (sMatcher.match(uri) != CALLS) {
			return null;
		}
		return mHelper.getReadableDatabase().query("calls", projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sMatcher.match(uri) != CALLS) {
			return null;
		}
		long id = mHelper.getWritableDatabase().insert("calls", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (sMatcher.match(uri) != CALLS) {
			return 0;
		}
		return mHelper.getWritableDatabase().delete("calls", selection,
				selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
