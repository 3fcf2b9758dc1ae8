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

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class CallLogProvider extends MemoryDbProvider {
	public static final String AUTHORITY = "call_log";

	private static final int CALLS = 1;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "calls", CALLS);
	}

	public CallLogProvider() {
		// Only these five columns exist, so a projection or values naming another CallLog.Calls
		// column, such as duration, fails in SQLite. On a phone, the call log has those columns.
		super("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " number TEXT, name TEXT, date INTEGER, type INTEGER)");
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
}
