/*
 * Drives the contacts tab end to end under Robolectric: each test logs a different phone in,
 * builds the real activities, and walks the department tree by clicking rows found by their shown
 * text. The static click helper is the shared path into the tree. It polls until the named row
 * appears, because the address books arrive only after login. Tests then read adapters directly
 * rather than a drawn screen, and follow each started intent by building the next activity from
 * it.
 */
package com.emp.merge.Contacts;

import static emp.view.signature.Steps.settle;
import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.emp.bean.EnterpriseEmployeBean;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.util.DepartmentUtil2;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.bean.ContactBean;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import emp.view.Login.R;
import standin.StandIns;

/** The contacts tab: a staff member's enterprise book downloaded, browsed by department, a colleague opened. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @BeforeClass
    public static void servers() {
        // Runs once before any test of the class, so every login and download below relies on what
        // StandIns.start brings up.
        StandIns.start();
    }

    @Test
    public void staffBrowsesDepartmentAndOpensColleague() {
        // The colleague opened at the end shows this same number as his phone, so the person
        // logged in is the one whose detail screen is checked.
        ContactsLogin.login("15955500001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_contacts).performClick();
        // The tab host holds activities by intent, so the contacts tab is checked through the
        // component of its current tab spec and then built on its own from that intent.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(Tab1Activity.class.getName(), tab.getComponent().getClassName());
        Tab1Activity contacts = Robolectric.buildActivity(Tab1Activity.class, tab).setup().get();
        // Polls the local store until all four employees of the downloaded book are saved; the
        // tree rows come from that store, so clicking earlier could find nothing.
        until(() -> new DepartmentUtil2().queryAllEmploye().size() == 4);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.btn_my_company).getVisibility());
        ListView tree = (ListView) contacts.findViewById(R.id.tree_list);
        // Opens the tree one level at a time: company, then head office, then department, each
        // click waiting for the next row to show.
        for (String node : List.of("蓝沙通信科技有限公司", "北京总部", "研发部")) {
            click(tree, node);
        }
        ListView people = (ListView) contacts.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Reads the people list straight from its adapter in adapter order, so the assertion also
        // fixes the order of the two names.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            names.add(((EnterpriseEmployeBean) people.getAdapter().getItem(i)).getC_name());
        }
        assertEquals(List.of("李晓梅", "王建国"), names);

        // Position 1 is the second name of the list checked above.
        people.performItemClick(null, 1, 0);
        Intent detail = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactsNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactsNewDetailActivity screen = Robolectric.buildActivity(ContactsNewDetailActivity.class, detail).setup().get();
        assertEquals("王建国", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("15955500001", ((TextView) screen.findViewById(R.id.tv_call_phone)).getText().toString());
        assertEquals("研发部", ((TextView) screen.findViewById(R.id.tv_group)).getText().toString());
    }

    /** Someone in no company book: no company entry, nothing downloaded, the books' roots only. */
    @Test
    public void outsiderHasNoCompanyBook() {
        // A number with no enterprise entry, so nothing is downloaded for it.
        ContactsLogin.login("13800000011");
        Tab1Activity contacts = Robolectric.buildActivity(Tab1Activity.class).setup().get();
        ListView tree = (ListView) contacts.findViewById(R.id.tree_list);
        click(tree, "企业通讯录");
        assertEquals(View.GONE, contacts.findViewById(R.id.btn_my_company).getVisibility());
        // Three rows means the roots alone, with nothing added under the enterprise book.
        assertEquals(3, tree.getAdapter().getCount());
        assertEquals(0, ((ListView) contacts.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void composerPicksColleaguesAsRecipients() {
        // A different staff member from the first test, so both colleagues picked are other
        // people.
        ContactsLogin.login("15955500002");
        // as the composer's add button starts it (MessageCreateActivity:479)
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), DepartmentChooseMainFragmentActivity.class)
                .putExtra("content", "").putExtra("extra_attachment_type_icon", "");
        DepartmentChooseMainFragmentActivity picker = Robolectric.buildActivity(DepartmentChooseMainFragmentActivity.class, pick).setup().get();
        settle(); // the books' download (DepartmentLeftFragment) is stored before the list reads them
        // Confirming before anything is chosen only raises a toast.
        picker.findViewById(R.id.button1).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        // Clicking the enterprise book's root fills the right-hand list with its people.
        click((ListView) picker.findViewById(R.id.tree_list), "企业通讯录");
        ListView people = (ListView) picker.findViewById(android.R.id.list);
        // Each name is matched against every row and clicked where found; a name with no matching
        // row is skipped here and only the final set comparison would catch it.
        for (String name : List.of("王建国", "陈静")) {
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (name.equals(((EnterpriseEmployeBean) people.getAdapter().getItem(i)).getC_name())) {
                    people.performItemClick(null, i, 0);
                }
            }
        }
        picker.findViewById(R.id.button1).performClick();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(MessageCreateActivity.class.getName(), back.getComponent().getClassName());
        // The composer gets the choice back as JSON under "list"; Gson turns it into ContactBean
        // objects through the anonymous TypeToken.
        List<ContactBean> chosen = new Gson().fromJson(back.getStringExtra("list"), new TypeToken<List<ContactBean>>() {}.getType());
        // Joins number and name per contact into a set, so the comparison ignores pick order;
        // Set.equals compares contents across set types.
        Set<String> numbers = new TreeSet<>();
        for (ContactBean cb : chosen) {
            numbers.add(cb.getPhoneNum() + " " + cb.getDisplayName());
        }
        assertEquals(Set.of("15955500001 王建国", "15955500004 陈静"), numbers);
    }

    /** Clicks the tree row that names the group, once it shows. */
    static void click(ListView tree, String name) {
        // A one-element array because the lambda cannot assign a local; it carries the found
        // position out of the polling loop.
        int[] at = {-1};
        until(() -> {
            // The adapter can still be null just after the activity starts; the check makes the
            // poll return false until it exists.
            for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
                // Builds each row's view fresh to read its description, since the list is never
                // laid out.
                TextView text = (TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.demo_list_item_description);
                if (name.equals(text.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Passes the row's view, position and id, as a real tap would to the item listener.
        tree.performItemClick(tree.getAdapter().getView(at[0], null, tree), at[0], tree.getAdapter().getItemId(at[0]));
    }
}
