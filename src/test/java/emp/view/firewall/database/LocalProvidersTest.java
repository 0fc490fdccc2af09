/*
 * Checks four content providers by inserting rows through the application's ContentResolver and
 * reading them back with a query on each provider's URI. Each test uses its own table and its own
 * key value. Each test then asserts on a single row through the only helper. The firewall and
 * newEnterprise tests also delete or update that row and check the count the resolver returns.
 */
package emp.view.firewall.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;

import emp.view.Contacts.database.MyContactProvider;
import emp.view.businessContacts.database.EnterpriseContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four content providers of the manifest, each reached through a ContentResolver by its real URI. */
@RunWith(RobolectricTestRunner.class)
public class LocalProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Queries every column (null projection) and asserts that the where clause matches exactly one
     * row, so a duplicate row fails the test; getColumnIndexOrThrow also fails it when the column
     * name is not in the result.
     */
    private String only(Uri uri, String column, String where) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void firewallKeepsHeldSmsAndDeletesIt() {
        ContentValues v = new ContentValues();
        v.put("phone_num", "13800001111");
        v.put("content", "held");
        // The returned URI names the inserted row, so deleting by it, with no selection, is
        // expected to remove just that row and report a count of 1.
        Uri row = resolver.insert(FireWallProvider.CONTENT_URI1, v);
        // The number is quoted in the where clause because it is matched as text, the way it was
        // put into ContentValues.
        assertEquals("held", only(FireWallProvider.CONTENT_URI1, "content", "phone_num='13800001111'"));
        assertEquals(1, resolver.delete(row, null, null));
    }

    @Test
    public void enterpriseContactsStoresEmployees() {
        ContentValues v = new ContentValues();
        v.put("n_id", 7);
        v.put("c_name", "Li");
        resolver.insert(EnterpriseContactsProvider.CONTENT_URI2, v);
        assertEquals("Li", only(EnterpriseContactsProvider.CONTENT_URI2, "c_name", "n_id=7"));
    }

    @Test
    public void newEnterpriseContactsUpdatesGroups() {
        ContentValues v = new ContentValues();
        v.put("n_id", 3);
        v.put("c_name", "Sales");
        resolver.insert(NewEnterpriseContactsProvider.CONTENT_URI1, v);
        ContentValues u = new ContentValues();
        u.put("c_name", "Support");
        // The update returns how many rows matched n_id=3; 1 shows that only the row inserted
        // above changed.
        assertEquals(1, resolver.update(NewEnterpriseContactsProvider.CONTENT_URI1, u, "n_id=3", null));
        assertEquals("Support", only(NewEnterpriseContactsProvider.CONTENT_URI1, "c_name", "n_id=3"));
    }

    @Test
    public void myContactsRecordsChanges() {
        ContentValues v = new ContentValues();
        v.put("c_g_id", "42");
        v.put("date", "2026-12-10");
        v.put("c_g_type", 1);
        Uri row = resolver.insert(MyContactProvider.CONTENT_URI2, v);
        // The row URI starts with the table URI; only the row's part follows it.
        assertTrue(row.toString().startsWith(MyContactProvider.CONTENT_URI2.toString()));
        assertEquals("2026-12-10", only(MyContactProvider.CONTENT_URI2, "date", "c_g_id='42'"));
    }
}
