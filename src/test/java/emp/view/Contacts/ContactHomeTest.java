/*
 * Drives the personal contacts screens under Robolectric. Each test first calls
 * HostContacts.install() and seeds contacts or groups. It then starts each later screen from the
 * intent the previous screen fired, so the data goes from home to the edit or management screen,
 * into the content resolver, and back to a new home. Checks read toast text, list adapters and the
 * contacts provider directly. The names helper turns the home list into display names in adapter
 * order.
 */
package emp.view.Contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.GroupBean;
import emp.view.signature.Steps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal contacts: a new phone contact saved through the edit screen, listed at home and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a missing photo to null as a phone does
public class ContactHomeTest {

    @Test
    public void newContactIsSavedListedAndOpened() {
        // The seeded contact makes the list non-empty from the start, so the saved contact must
        // show up after it as the second entry.
        HostContacts.install().add("Li Lei", "13911112222");
        // as the edit screen's back button starts it (ContactEditActivity:89)
        ContactHome home = Robolectric.buildActivity(ContactHome.class).setup().get();
        assertEquals(List.of("Li Lei"), names(home));
        home.findViewById(R.id.btn_add).performClick();
        // getNextStartedActivity hands back the intent the add click queued, so the edit screen is
        // built with whatever extras home put on it.
        Intent add = shadowOf(home).getNextStartedActivity();
        ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class, add).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.edit_name);
        shadowOf(edit).setCurrentFocus(name); // the field the user typed in (Robolectric keeps the activity's focus itself)
        name.setText("Wang Fang");
        // The first save has a name but no phone and must be refused with the number prompt. Wang
        // Fang later appears only once, which shows this refused save added no row.
        edit.findViewById(R.id.save_option).performClick();
        assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_phone)).setText("13633334444");
        edit.findViewById(R.id.save_option).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A fresh ContactHome is built instead of reusing the first one, so its list reflects the
        // provider after the save.
        home = Robolectric.buildActivity(ContactHome.class).setup().get();
        assertEquals(List.of("Li Lei", "Wang Fang"), names(home));
        ((ListView) home.findViewById(R.id.contact_list)).performItemClick(null, 1, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        ContactDetails details = Robolectric.buildActivity(ContactDetails.class, open).setup().get();
        assertEquals("Wang Fang", ((TextView) details.findViewById(R.id.DisplayName_id)).getText().toString());
        assertEquals("13633334444", ((TextView) details.findViewById(R.id.phone_num1)).getText().toString());
    }

    /** A phone contact group is made from group management; a second one of the same name is refused. */
    @Test
    public void groupIsCreatedOnceByName() {
        HostContacts.install();
        ContactHome home = Robolectric.buildActivity(ContactHome.class).setup().get();
        home.findViewById(R.id.group_management).performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        GroupManagement groups = Robolectric.buildActivity(GroupManagement.class, manage).setup().get();
        // Two rounds use the same title. The first should create the group and the second should
        // be refused, which the last toast and both counts of one confirm.
        for (int i = 0; i < 2; i++) {
            groups.findViewById(R.id.create).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ask.findViewById(R.id.ettt1)).setText("同学");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work posted by the dialog click before the next
            // round or the assertions read state.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("该群组已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) groups.findViewById(R.id.group_list)).getAdapter().getCount());
        // The provider is queried directly, so a duplicate row hidden from the list would still be
        // counted.
        Cursor c = groups.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[] {"title"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void memberUntickedInAGroupLeavesIt() {
        HostContacts phone = HostContacts.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues title = new ContentValues();
        title.put("title", "同事");
        // parseId takes the new group's row id from the returned URI; that id becomes data1 of
        // each membership row.
        long group = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, title));
        List<ContactBean> members = new ArrayList<>();
        // Each pair is added as a contact and joined to the group by a GroupMembership data row.
        // The beans given to the screen carry only the id and phone, not the name.
        for (String[] c : new String[][] {{"Li Lei", "13911112222"}, {"Wang Fang", "13633334444"}}) {
            long id = phone.add(c[0], c[1]);
            ContentValues in = new ContentValues();
            in.put("raw_contact_id", id);
            in.put("mimetype", GroupMembership.CONTENT_ITEM_TYPE);
            in.put("data1", group);
            resolver.insert(ContactsContract.Data.CONTENT_URI, in);
            ContactBean member = new ContactBean();
            // ContactBean holds int ids, so the long row id is narrowed.
            member.setContactId((int) id);
            member.setPhoneNum(c[1]);
            members.add(member);
        }
        GroupBean gb = new GroupBean();
        gb.setId((int) group);
        gb.setName("同事");
        // The screen gets the group and its current members as Gson JSON extras.
        Intent open = new Intent().putExtra("group", new Gson().toJson(gb)).putExtra("member", new Gson().toJson(members));
        GroupMemberManagement screen = Robolectric.buildActivity(GroupMemberManagement.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter fills asynchronously, so the test waits until both members are listed.
        Steps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Rows are matched by display name, not position, and Steps.row is applied only to
            // Wang Fang's row.
            if ("Wang Fang".equals(((ContactBean) list.getAdapter().getItem(i)).getDisplayName())) {
                Steps.row(list, i);
            }
        }
        screen.findViewById(R.id.btn_done).performClick();
        // The test waits for the success toast, then checks that the progress dialog is no longer
        // showing.
        Steps.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
        // The remaining memberships are read from the Data table by mimetype and group id.
        // display_name comes from the contact each data row belongs to.
        Cursor in = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"display_name"}, "mimetype = ? and data1 = ?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(group)}, null);
        List<String> left = new ArrayList<>();
        while (in.moveToNext()) {
            left.add(in.getString(0));
        }
        in.close();
        assertEquals(List.of("Li Lei"), left);
    }

    /**
     * Reads display names in adapter order and assumes the adapter is set, since the home was
     * fully set up.
     */
    private static List<String> names(ContactHome home) {
        ListView list = (ListView) home.findViewById(R.id.contact_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((ContactBean) list.getAdapter().getItem(i)).getDisplayName());
        }
        return out;
    }
}
