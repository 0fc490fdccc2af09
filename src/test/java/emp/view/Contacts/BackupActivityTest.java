/*
 * Checks the address-book backup screen under Robolectric, with HostContacts serving as the
 * phone's contacts provider. The first test reaches the screen through the main tab host and backs
 * up two contacts, one of which has an extra IM row. It checks the server copy through
 * ContactsSyncStandIn and the status text. It then wipes the raw contacts, restores, and checks
 * that the numbers and the IM row come back. The second test checks that a missing session leads
 * to the login screen.
 */
package emp.view.Contacts;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.emp.util.UserSession;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.widget.TextView;

import com.emp.merge.Contacts.ContactsLogin;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;

import emp.view.signature.Steps;
import emp.view.Login.R;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import standin.main.ContactsSyncStandIn;

/** The address-book assistant of the "more" tab: back the phone's contacts up to the network, then restore them. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void backUpThenRestoreThePhoneBook() {
        HostContacts phone = HostContacts.install();
        ContentValues skype = new ContentValues();
        // add returns the raw contact id, which ties an IM data row to the first contact. The
        // restore is therefore checked for more than phone numbers.
        skype.put(ContactsContract.Data.RAW_CONTACT_ID, phone.add("Li Lei", "13911112222"));
        skype.put(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
        skype.put(Im.DATA, "lilei.skype");
        skype.put(Im.PROTOCOL, Im.PROTOCOL_SKYPE);
        phone.insert(ContactsContract.Data.CONTENT_URI, skype);
        phone.add("Wang Fang", "13633334444");
        // The logged-in number is the key under which the server's copy is counted and listed
        // below.
        ContactsLogin.login("13800000077");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_more).performClick();
        // The tab's content is not started by itself here, so its content intent is taken from the
        // current tab spec and built by hand.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Tab2Activity more = Robolectric.buildActivity(Tab2Activity.class, tab).setup().get();
        more.findViewById(R.id.rl_txlzs).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), next.getComponent().getClassName());
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, next).setup().get();

        backup.findViewById(R.id.beifen_rl).performClick();
        Steps.answer(DialogInterface.BUTTON_POSITIVE);
        // The backup runs asynchronously; the test waits until the server holds both contacts
        // before comparing their numbers.
        until(() -> ContactsSyncStandIn.count("13800000077") == 2);
        assertEquals(Set.of("13911112222", "13633334444"), new TreeSet<>(ContactsSyncStandIn.numbers("13800000077")));
        TextView status = (TextView) backup.findViewById(R.id.tv261);
        until(() -> status.getText().toString().contains("网络通讯录：2"));

        // Deleting every raw contact empties the phone book, so anything found afterwards has to
        // come from the restore.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        backup.findViewById(R.id.huifu_rl).performClick();
        Steps.answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> numbers().size() == 2);
        assertEquals(Set.of("13911112222", "13633334444"), numbers());
        Cursor im = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {Im.DATA, Im.PROTOCOL}, "mimetype = ?", new String[] {Im.CONTENT_ITEM_TYPE}, null);
        assertTrue(im.moveToFirst());
        // Data and protocol are joined into one string so that a single assertion checks both
        // columns of the restored IM row.
        assertEquals("lilei.skype " + Im.PROTOCOL_SKYPE, im.getString(0) + " " + im.getInt(1)); // the service kept
        im.close();
    }

    /** Without a login the assistant asks for one and offers nothing. */
    @Test
    public void loggedOutIsAskedToLogIn() {
        // A null session id is what the screen treats as logged out.
        UserSession.SESSION_ID = null;
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本功能需要登录才能使用，请先登录", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the activity start posted by the button runs before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
    }

    /** The numbers in the phone's contacts. */
    private static Set<String> numbers() {
        // A TreeSet compares equal to the expected set whatever order the provider returns rows
        // in, and it folds duplicate numbers into one entry.
        Set<String> out = new TreeSet<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {"data1"}, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }
}
