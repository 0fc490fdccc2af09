package emp.view.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * The phone's SMS store as the host would have it (Robolectric has none): content://sms[/inbox|/sent|/conversations/N]
 * and content://mms-sms/conversations[/N] and canonical-addresses, one recipient per thread (thread id = address id).
 */
public class HostSms extends ContentProvider {

    /**
     * One summary row per thread: count, body of the newest message as snippet, the thread id
     * reused as recipient_ids (matching canonical-addresses, whose _id is the thread id), newest
     * date, and read 0 if any message is unread; two messages with one unread give message_count
     * 2, read 0.
     */
    private static final String THREADS = "SELECT thread_id AS _id, COUNT(*) AS message_count, "
            + "(SELECT body FROM sms s WHERE s.thread_id = m.thread_id ORDER BY date DESC LIMIT 1) AS snippet, "
            + "thread_id AS recipient_ids, MAX(date) AS date, MIN(read) AS read FROM sms m GROUP BY thread_id";
    private SQLiteDatabase db;

    /** Installs a fresh store for content://sms and content://mms-sms. */
    public static HostSms install() {
        // Both authorities are served by the same instance, so threads and messages come from one
        // table.
        HostSms p = Robolectric.setupContentProvider(HostSms.class, "sms");
        ShadowContentResolver.registerProviderInternal("mms-sms", p);
        return p;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // read defaults to 1, so inserted messages count as read unless they say otherwise, as
        // receive does.
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person TEXT, date INTEGER,"
                + " body TEXT, read INTEGER DEFAULT 1, type INTEGER, service_center TEXT, status INTEGER DEFAULT -1,"
                + " ct_t TEXT, msg_box TEXT)");
        return true;
    }

    /** A message as it arrives from another phone (type 1, unread). */
    public long receive(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("read", 0);
        return ContentUris.parseId(insert(Uri.parse("content://sms/inbox"), v));
    }

    /** The thread of an address, 0 if it has none. */
    public long threadOf(String address) {
        // Insert keeps each address in one thread, so the first matching row is enough.
        try (Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address = ?", new String[] { address })) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        String from = "sms";
        if ("mms-sms".equals(uri.getAuthority()) && path.get(0).startsWith("canonical-address")) {
            from = "(SELECT DISTINCT thread_id AS _id, address FROM sms" + (path.size() > 1 ? " WHERE thread_id = " + Long.parseLong(path.get(1)) : "") + ")";
        } else if ("mms-sms".equals(uri.getAuthority()) && path.size() == 1) {
            from = "(" + THREADS + ")";
        } else if (path.size() > 1 && "conversations".equals(path.get(0))) {
            // .../conversations/N yields the messages of thread N.
            from = "(SELECT * FROM sms WHERE thread_id = " + Long.parseLong(path.get(1)) + ")";
        } else if (path.size() == 1) {
            // Any other single segment picks a box: "sent" gives type 2, anything else, such as
            // inbox, type 1.
            from = "(SELECT * FROM sms WHERE type = " + ("sent".equals(path.get(0)) ? 2 : 1) + ")";
        }
        String cols = projection == null ? "*" : String.join(", ", projection);
        // The caller's selection is applied to the chosen derived table, so it may only name that
        // table's columns.
        return db.rawQuery("SELECT " + cols + " FROM " + from + (selection == null ? "" : " WHERE " + selection)
                + (sort == null ? "" : " ORDER BY " + sort), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Working on a copy leaves the caller's ContentValues unchanged.
        ContentValues v = new ContentValues(values);
        List<String> path = uri.getPathSegments();
        if (!v.containsKey("type")) {
            // A type given by the caller wins; otherwise the path decides, "sent" as 2 and
            // anything else as 1.
            v.put("type", !path.isEmpty() && "sent".equals(path.get(0)) ? 2 : 1);
        }
        if (!v.containsKey("date")) {
            v.put("date", System.currentTimeMillis());
        }
        long thread = threadOf(v.getAsString("address"));
        if (thread == 0) {
            // A new address gets one more than the highest thread id, so the first message in an
            // empty store gets thread 1 and a second address thread 2.
            try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null)) {
                c.moveToFirst();
                thread = c.getLong(0);
            }
        }
        v.put("thread_id", thread);
        long id = db.insert("sms", null, v);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms"), null);
        // db.insert returns -1 on failure, which would then appear as the id in this URI.
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The URI is ignored; the selection alone decides which rows of the whole table change.
        return db.update("sms", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && "conversations".equals(path.get(0))) {
            // A conversation URI restricts deletion to its thread and ANDs any caller selection:
            // conversations/3 with "read = 1" becomes "thread_id = 3 AND (read = 1)".
            selection = "thread_id = " + Long.parseLong(path.get(1)) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.delete("sms", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
