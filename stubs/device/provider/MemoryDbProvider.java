/*
 * Base of the phone's content-provider stand-ins (SmsProvider, ContactsProvider, CallLogProvider):
 * one SQLite database in memory, whose table the subclass creates. Nothing is updated or typed.
 */
package device.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

abstract class MemoryDbProvider extends ContentProvider {

	protected SQLiteOpenHelper mHelper;

	private final String mCreateSql;

	MemoryDbProvider(String createSql) {
		mCreateSql = createSql;
	}

	@Override
	public boolean onCreate() {
		// 名称为 null：内存数据库
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(mCreateSql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * This always returns 0 and changes no row. The phone's SMS, contacts and call-log providers
	 * update the matching rows.
	 */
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
