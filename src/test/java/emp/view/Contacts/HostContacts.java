/*
 * Implements an in-memory contacts provider, registered under ContactsContract.AUTHORITY. Raw
 * contacts, data rows and groups are SQLite tables, and two views join them into the rows that the
 * data and contacts URIs return. target maps a URI path to a table and, for the data subpaths, to
 * a mimetype. where builds a selection from that mimetype, a trailing numeric id and the caller's
 * own selection. Inserts and updates of data rows refresh the display name and sort key of raw
 * contacts, and deletes drop data rows whose raw contact is gone. Every write notifies observers
 * of the contacts URI.
 */
package emp.view.Contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider as the host has it, for the tests: raw contacts, their data rows and groups in one
 * SQLite database, served under the ContactsContract URIs that the app reads and writes (contacts, raw_contacts,
 * data with data/phones, data/emails, data/postals, groups).
 */
public class HostContacts extends ContentProvider {

    /**
     * Created in onCreate with a null path, which makes it an in-memory database that lives only
     * as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers a new, empty contacts provider for the test. */
    public static HostContacts install() {
        // Each call sets up a new provider instance with its own empty database, so a test that
        // installs one starts with no contacts or groups.
        return Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with a name and phone numbers, as the phone's own contacts app would; returns its id. */
    public long add(String name, String... numbers) {
        // Empty values give a raw contact with only column defaults; insert then sets its
        // contact_id to its own _id.
        ContentValues raw = new ContentValues();
        long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", id);
        v.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        v.put("data1", name);
        // The name goes into both data1 and data2; named() prefers data1, so data1 becomes the
        // display name.
        v.put("data2", name);
        insert(ContactsContract.Data.CONTENT_URI, v);
        // Each number becomes its own phone row typed as mobile; with no numbers the contact has
        // only its name row.
        for (String n : numbers) {
            v = new ContentValues();
            v.put("raw_contact_id", id);
            v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
            v.put("data1", n);
            v.put("data2", Phone.TYPE_MOBILE);
            insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder();
        // Builds ", data1 text, ..., data14 text, data15 blob" for the data table's generic
        // columns.
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " blob" : " text");
        }
        db.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer, display_name text,"
                + " sort_key text, deleted integer default 0, account_name text, account_type text, version integer default 1,"
                + " starred integer default 0, sourceid text, dirty integer default 0)");
        db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text"
                + data + ", is_primary integer default 0, is_super_primary integer default 0, data_version integer default 0)");
        db.execSQL("create table groups (_id integer primary key autoincrement, title text, deleted integer default 0,"
                + " account_name text, account_type text, notes text, system_id text, group_visible integer default 1,"
                + " version integer default 1, sourceid text, dirty integer default 0, should_sync integer default 1)");
        // view_data gives each data row its raw contact's contact_id, display name, sort key and
        // starred flag, leaves out rows of deleted raw contacts and reports photo_id as 0.
        db.execSQL("create view view_data as select d.*, r.contact_id as contact_id, r.display_name as display_name,"
                + " r.sort_key as sort_key, 0 as photo_id, r.contact_id as lookup, r.starred as starred"
                + " from data d join raw_contacts r on d.raw_contact_id = r._id where r.deleted = 0");
        // view_contacts has one row per contact_id. has_phone_number is 1 when that raw contact
        // has at least one phone data row, otherwise 0.
        db.execSQL("create view view_contacts as select r.contact_id as _id, r.display_name as display_name, r.sort_key as sort_key,"
                + " 0 as photo_id, r.contact_id as lookup, r.starred as starred, 0 as times_contacted, null as photo_uri,"
                + " exists (select 1 from data d where d.raw_contact_id = r._id and d.mimetype = '" + Phone.CONTENT_ITEM_TYPE
                + "') as has_phone_number from raw_contacts r where r.deleted = 0 group by r.contact_id");
        return true;
    }

    /** The table or view of a URI and, for data/phones etc., the mimetype it is limited to. */
    private static String[] target(Uri uri) {
        java.util.List<String> p = uri.getPathSegments();
        String first = p.isEmpty() ? "" : p.get(0);
        // For "data/phones" first is "data" and kind is "phones"; a bare "data" or an unknown kind
        // gives a null mimetype, meaning all data rows.
        String kind = p.size() > 1 ? p.get(1) : "";
        if ("data".equals(first)) {
            String mime = "phones".equals(kind) ? Phone.CONTENT_ITEM_TYPE
                    : "emails".equals(kind) ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    : "postals".equals(kind) ? ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE : null;
            return new String[] {"data", mime};
        }
        if ("contacts".equals(first) || "raw_contacts".equals(first) || "groups".equals(first)) {
            return new String[] {first, null};
        }
        // Any other first path segment is rejected, including an empty path.
        throw new IllegalArgumentException("unsupported " + uri);
    }

    private static String where(Uri uri, String mime, String selection) {
        // Starting from the always-true "1" lets each clause be appended with " and". For example,
        // data/phones/5 with selection "x" gives "1 and mimetype = '<phone type>' and _id = 5 and
        // (x)".
        StringBuilder w = new StringBuilder("1");
        if (mime != null) {
            w.append(" and mimetype = '").append(mime).append("'");
        }
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment is taken as an id: "raw_contacts/7" adds "_id = 7", while
        // "data/phones" adds nothing.
        if (last != null && last.matches("\\d+")) {
            w.append(" and _id = ").append(last);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            w.append(" and (").append(selection).append(")");
        }
        return w.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        java.util.List<String> p = uri.getPathSegments();
        // A contacts/<id>/photo path looks up the photo data row of that contact; add() never
        // writes one, so such queries return an empty cursor.
        if (p.size() == 3 && "contacts".equals(p.get(0)) && "photo".equals(p.get(2))) {
            return db.query("view_data", projection, "contact_id = ? and mimetype = ?",
                    new String[] {p.get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null, null, null);
        }
        String[] t = target(uri);
        // Data is read through view_data and contacts through view_contacts, so reads see the
        // joined name and contact columns; raw contacts and groups are read from their own tables.
        String table = "data".equals(t[0]) ? "view_data" : "contacts".equals(t[0]) ? "view_contacts" : t[0];
        if (sort != null) {
            sort = sort.replace("COLLATE LOCALIZED", "");
        }
        Cursor c = db.query(table, projection, where(uri, t[1], selection), args, null, null, sort);
        // Registers the cursor for changes on the URI it was queried with.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = target(uri)[0];
        if ("contacts".equals(table)) {
            // Contacts exist only as a view of raw contacts, so they can't be inserted directly.
            throw new IllegalArgumentException("contacts are made through raw_contacts");
        }
        // Passing "_id" as the null-column hack lets the empty values from add() still insert a
        // row.
        long id = db.insert(table, "_id", values);
        if ("raw_contacts".equals(table)) {
            // Each raw contact becomes its own contact, so contact ids and raw contact ids are
            // equal in this provider.
            db.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
        } else if ("data".equals(table)) {
            // Refreshes the name of the raw contact the new row belongs to.
            named(values.getAsLong("raw_contact_id"));
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    /** The raw contact's display name from its structured name. */
    private void named(Long raw) {
        // Sets display_name and sort_key to the structured name's data1, or else to data3 followed
        // by data2 with no space. For example, with data1 null, data3 "Li" and data2 "Lei" the
        // name is "LiLei". A raw contact with no name row gets null.
        db.execSQL("update raw_contacts set display_name = (select coalesce(data1, trim(coalesce(data3, '') || coalesce(data2, '')))"
                + " from data where raw_contact_id = raw_contacts._id and mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                + "'), sort_key = (select coalesce(data1, trim(coalesce(data3, '') || coalesce(data2, ''))) from data"
                + " where raw_contact_id = raw_contacts._id and mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                + "') where _id = " + raw);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        if ("contacts".equals(t[0])) {
            throw new IllegalArgumentException("contacts are changed through raw_contacts");
        }
        // An update of data rows can touch any raw contact's name row, so every raw contact is
        // renamed afterwards.
        int n = db.update(t[0], values, where(uri, t[1], selection), args);
        if ("data".equals(t[0])) {
            Cursor c = db.rawQuery("select _id from raw_contacts", null);
            while (c.moveToNext()) {
                named(c.getLong(0));
            }
            c.close();
        }
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        int n;
        if ("contacts".equals(t[0])) {
            // Contacts are deleted as raw contacts by contact_id. Every "_id" in the clause is
            // renamed, so contacts/3 gives "1 and contact_id = 3".
            String w = where(uri, null, selection).replace("_id", "contact_id");
            n = db.delete("raw_contacts", w, args);
        } else {
            n = db.delete(t[0], where(uri, t[1], selection), args);
        }
        // Runs after every delete, so removing raw contacts also removes their name and phone
        // rows.
        db.execSQL("delete from data where raw_contact_id not in (select _id from raw_contacts)");
        changed();
        return n;
    }

    private void changed() {
        // Every write notifies the contacts URI, whichever table was written.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
