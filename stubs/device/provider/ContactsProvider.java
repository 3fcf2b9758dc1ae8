/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which a phone has
 * and the Robolectric host has not. SQLite in memory, one table contacts (_id, display_name,
 * number). Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY).
 *   query  content://com.android.contacts/phone_lookup/<number>  the contacts with that number
 *          (ContactsContract.PhoneLookup: _id, display_name, number)
 *   insert content://com.android.contacts/phone_lookup (PhoneLookup.CONTENT_FILTER_URI)
 *          display_name, number
 */
package device.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class ContactsProvider extends MemoryDbProvider {
	public static final String AUTHORITY = "com.android.contacts";

	private static final int PHONE_LOOKUP = 1;
	private static final int PHONE_LOOKUP_NUMBER = 2;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "phone_lookup", PHONE_LOOKUP);
		sMatcher.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP_NUMBER);
	}

	public ContactsProvider() {
		super("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " display_name TEXT, number TEXT)");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (sMatcher.match(uri) != PHONE_LOOKUP_NUMBER) {
			return null;
		}
		// Only rows whose number equals the path segment character for character are found. The
		// phone's PhoneLookup also matches the same number written in another format.
		return mHelper.getReadableDatabase().query("contacts", projection,
				"number = ?", new String[] { uri.getLastPathSegment() }, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sMatcher.match(uri) != PHONE_LOOKUP) {
			return null;
		}
		long id = mHelper.getWritableDatabase().insert("contacts", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
