/*
 * Stands in for the phone's contacts provider under the "com.android.contacts" authority, backed
 * by an in-memory SQLite table of phone rows. install registers the provider, whose onCreate
 * builds the table, then inserts one row per name and number pair. query turns phone_lookup and
 * filter URIs into an exact match on the number and otherwise passes projection, selection and
 * sort straight to SQL, while insert, update and delete change nothing.
 */
package emp.view.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

/** The phone's contacts as the host would have them (Robolectric has none): phone numbers and the lookup by number. */
public class HostContacts extends ContentProvider {

    /**
     * Created in onCreate, which setupContentProvider runs, so install can insert into it right
     * after registering.
     */
    private SQLiteDatabase db;

    /** Installs a contacts store holding name, number pairs. */
    public static HostContacts install(String... nameNumber) {
        HostContacts p = Robolectric.setupContentProvider(HostContacts.class, "com.android.contacts");
        // Arguments are read two at a time, name then number; an odd count makes nameNumber[i + 1]
        // throw. For ("张三", "13900001111", "李四", "13900002222") the rows get contact_id 1 and 2
        // and lookup keys "k0" and "k2".
        for (int i = 0; i < nameNumber.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put("display_name", nameNumber[i]);
            v.put("data1", nameNumber[i + 1]);
            v.put("sort_key", nameNumber[i]);
            v.put("contact_id", i / 2 + 1);
            v.put("lookup", "k" + i);
            p.db.insert("phones", null, v);
        }
        return p;
    }

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database, so each provider starts empty.
        db = SQLiteDatabase.create(null);
        // number is a generated copy of data1, so callers can ask for either column.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT,"
                + " number TEXT AS (data1), sort_key TEXT, photo_id INTEGER DEFAULT 0, lookup TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        String where = selection;
        // A phone_lookup URI, or one whose second-to-last segment is filter, has its last segment
        // used as the number and replaces any caller selection: .../phone_lookup/13900001111
        // becomes data1 = '13900001111', with single quotes removed from the number.
        if (path.size() > 1 && ("phone_lookup".equals(path.get(0)) || "filter".equals(path.get(path.size() - 2)))) {
            where = "data1 = '" + path.get(path.size() - 1).replace("'", "") + "'";
        }
        String cols = projection == null ? "*" : String.join(", ", projection);
        // COLLATE LOCALIZED is cut out of the sort so the rest of the ORDER BY runs on plain
        // SQLite.
        return db.rawQuery("SELECT " + cols + " FROM phones" + (where == null ? "" : " WHERE " + where)
                + (sort == null ? "" : " ORDER BY " + sort.replace("COLLATE LOCALIZED", "")), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
