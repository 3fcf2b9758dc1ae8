/*
 * Stand-in for the phone's SMS content provider (authority "sms"), which a phone has and the
 * Robolectric host has not. SQLite in memory, one table sms (_id, thread_id, address, body, type,
 * date). Register it with Robolectric.setupContentProvider(SmsProvider.class, SmsProvider.AUTHORITY).
 *   query  content://sms/conversations       one row per conversation (its latest message), with
 *                                             msg_count and snippet; the caller's projection and
 *                                             sort are SQL over the table sms
 *   query  content://sms/conversations/<id>  that conversation's messages
 *   delete content://sms/conversations/<id>  the conversation, or with the caller's selection
 *                                             (e.g. "_id=?") those of its messages
 *   insert content://sms, content://sms/inbox (type 1), content://sms/sent (type 2)
 *          address, body, type, date, thread_id; without thread_id the message joins the
 *          conversation of its address, or starts a new one
 */
package device.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SmsProvider extends MemoryDbProvider {
	public static final String AUTHORITY = "sms";

	private static final int SMS = 1;
	private static final int SMS_INBOX = 2;
	private static final int SMS_SENT = 3;
	private static final int CONVERSATIONS = 4;
	private static final int CONVERSATION = 5;

	// 每个会话取最新一条短信：SQLite 中与 MAX() 同列的裸列取自最大值所在的行
	private static final String CONVERSATIONS_TABLES = "sms, (SELECT thread_id AS group_thread_id,"
			+ " MAX(date) AS group_date, _id AS group_id, body AS snippet, COUNT(*) AS msg_count"
			+ " FROM sms GROUP BY thread_id)";

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, null, SMS);
		sMatcher.addURI(AUTHORITY, "inbox", SMS_INBOX);
		sMatcher.addURI(AUTHORITY, "sent", SMS_SENT);
		sMatcher.addURI(AUTHORITY, "conversations", CONVERSATIONS);
		sMatcher.addURI(AUTHORITY, "conversations/#", CONVERSATION);
	}

	public SmsProvider() {
		super("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " thread_id INTEGER, address TEXT, body TEXT, type INTEGER, date INTEGER)");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		switch (sMatcher.match(uri)) {
		case CONVERSATIONS:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(CONVERSATIONS_TABLES);
			qb.appendWhere("sms._id = group_id");
			return qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
		case CONVERSATION:
			return db.query("sms", projection, inThread(selection),
					withThread(uri, selectionArgs), null, null, sortOrder);
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sMatcher.match(uri);
		if (match != SMS && match != SMS_INBOX && match != SMS_SENT) {
			return null;
		}
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("type") && match != SMS) {
			row.put("type", match == SMS_INBOX ? 1 : 2);
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// A new address gets the highest thread_id plus one; threads 1 and 3, for example, lead to
		// 4. The phone's provider takes thread ids from its own threads table.
		if (!row.containsKey("thread_id")) {
			// 同号码的会话，没有则新开一个
			row.put("thread_id", DatabaseUtils.longForQuery(db,
					"SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ? LIMIT 1),"
							+ " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))",
					new String[] { row.getAsString("address") }));
		}
		long id = db.insert("sms", null, row);
		return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://sms"), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (sMatcher.match(uri) != CONVERSATION) {
			return 0;
		}
		return mHelper.getWritableDatabase().delete("sms", inThread(selection),
				withThread(uri, selectionArgs));
	}

	// content://sms/conversations/<id> 限定在该会话内
	private static String inThread(String selection) {
		return selection == null ? "thread_id = ?" : "thread_id = ? AND ("
				+ selection + ")";
	}

	private static String[] withThread(Uri uri, String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[1 + n];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}
}
