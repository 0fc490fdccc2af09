package emp.view.businessContacts.newContacts;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.emp.bean.EnterpriseTalkGroupBean;
import android.widget.EditText;
import android.emp.bean.EnterpriseEmployeBean;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.ContactsLogin;
import com.emp.merge.Contacts.DepartmentTodayViewMainFragmentActivity;
import com.emp.merge.todayview.TodayViewTask;
import com.google.gson.Gson;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import emp.view.Login.R;
import emp.view.signature.Steps;
import emp.view.businessContacts.newContacts.department3.DepartmentCreateFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import standin.main.TxlNewStandIn;

/** Enterprise contacts home: the book downloaded for a staff member, listed under their own profile, a colleague opened. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseContactsHomeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void staffSeesBookAndOpensColleague() {
        ContactsLogin.login("15955500004");
        EnterpriseContactsHome home = open();
        ListView list = (ListView) home.findViewById(R.id.elist);
        // Row 0 is the logged-in user's own profile entry, read back as its type name plus mobile.
        EnterpriseEmployeBean mine = (EnterpriseEmployeBean) list.getAdapter().getItem(0);
        assertEquals("我的个人资料 15955500004", mine.getC_type_name() + " " + mine.getC_mobile());
        // find blocks until the colleague is listed, then gives their row position for the click.
        list.performItemClick(null, find(list, "李晓梅"), 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        // The target class is checked before the activity is built, so a wrong intent fails on a
        // plain mismatch.
        assertEquals(NewContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewContactsDetailActivity card = Robolectric.buildActivity(NewContactsDetailActivity.class, detail).setup().get();
        assertEquals("李晓梅", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("15955500002", ((TextView) card.findViewById(R.id.tv_call_phone)).getText().toString());
    }

    /** A talk group made of a chosen colleague is kept and listed with its member. */
    @Test
    public void talkGroupIsCreatedFromAChosenColleague() {
        ContactsLogin.login("15955500001");
        EnterpriseContactsHome home = open();
        home.findViewById(R.id.btn_organization).performClick();
        EnterpriseTalkGroupHome groups = Steps.follow(home, EnterpriseTalkGroupHome.class);
        groups.findViewById(R.id.btn_create).performClick();
        DepartmentCreateFragmentActivity create = Steps.follow(groups, DepartmentCreateFragmentActivity.class);
        ListView people = (ListView) create.findViewById(android.R.id.list);
        int at = find(people, "陈静");
        // The colleague is chosen by clicking the checkbox inside a row view made by getView at
        // their position.
        people.getAdapter().getView(at, null, people).findViewById(R.id.demo_list_checkbox).performClick();
        create.findViewById(R.id.btn_create).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.ettt1)).setText("销售项目组");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the dialog's positive button run before the started group
        // list is followed.
        shadowOf(Looper.getMainLooper()).idle();
        groups = Steps.follow(create, EnterpriseTalkGroupHome.class);
        ListView list = (ListView) groups.findViewById(R.id.elist);
        // Only one group is listed for this login. Its single member is 陈静, identified by the
        // mobile 15955500004, the same pairing the picker test expects.
        assertEquals(1, list.getAdapter().getCount());
        EnterpriseTalkGroupBean group = (EnterpriseTalkGroupBean) list.getAdapter().getItem(0);
        assertEquals("销售项目组", group.getGroup_name());
        assertEquals(1, group.getEmployeeList().size());
        assertEquals("15955500004", group.getEmployeeList().get(0).getC_mobile());
    }

    /** Reopened after the administrator added someone, the home fetches what changed since the version it keeps. */
    @Test
    public void reopeningFetchesWhatChanged() {
        ContactsLogin.login("15955500002");
        open();
        DepartmentAdderssListnew added = new DepartmentAdderssListnew();
        added.setN_groupid(112);
        added.setC_name("刘洋");
        added.setC_mobile("15955500005");
        added.setN_operation(0);
        TxlNewStandIn.change(added);
        // A new home is opened instead of reusing the first, and find waits until the added person
        // is listed.
        EnterpriseContactsHome again = Steps.subTitle("企业通讯录", EnterpriseContactsHome.class).get();
        find((ListView) again.findViewById(R.id.elist), "刘洋");
    }

    /** The today-view task's executor picker lists the book this home keeps and adds to those already chosen. */
    @Test
    public void todayViewPickerAddsToChosenExecutors() {
        ContactsLogin.login("15955500003");
        open();
        EnterpriseEmployeBean chosen = new EnterpriseEmployeBean();
        chosen.setC_mobile("15955500001");
        chosen.setC_name("王建国");
        // as the task's add button starts it when an executor is already chosen (TodayViewTask:216)
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), DepartmentTodayViewMainFragmentActivity.class)
                .putExtra("data", new Gson().toJson(List.of(chosen))).putExtra("content", "")
                .putExtra("extra_attachment_type_icon", "");
        DepartmentTodayViewMainFragmentActivity picker = Robolectric.buildActivity(DepartmentTodayViewMainFragmentActivity.class, pick).setup().get();
        ListView people = (ListView) picker.findViewById(android.R.id.list);
        int at = find(people, "陈静");
        // Here the row itself is clicked, with a view made by getView, unlike the checkbox click
        // in the group test.
        people.performItemClick(people.getAdapter().getView(at, null, people), at, 0);
        picker.findViewById(R.id.button1).performClick();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(TodayViewTask.class.getName(), back.getComponent().getClassName());
        // The results are collected into a set, so the order of the returned list doesn't affect
        // the comparison.
        Set<String> executors = new TreeSet<>();
        // A TypeToken gives Gson the element type, so the decoded items are EnterpriseEmployeBean
        // objects and not maps.
        for (EnterpriseEmployeBean e : new Gson().<List<EnterpriseEmployeBean>>fromJson(back.getStringExtra("list"),
                new TypeToken<List<EnterpriseEmployeBean>>() {}.getType())) {
            executors.add(e.getC_mobile() + " " + e.getC_name());
        }
        assertEquals(Set.of("15955500001 王建国", "15955500004 陈静"), executors);
    }

    /** Opens the home by its sub-title and waits for the book. */
    private static EnterpriseContactsHome open() {
        EnterpriseContactsHome home = Steps.subTitle("企业通讯录", EnterpriseContactsHome.class).get();
        // Waiting for a known colleague makes sure the book has loaded before the caller reads the
        // list.
        find((ListView) home.findViewById(R.id.elist), "李晓梅");
        return home;
    }

    /** Waits for the person in the list; their position. */
    private static int find(ListView list, String name) {
        // A one-element array lets the lambda write the position out; -1 means not found yet.
        int[] at = {-1};
        until(() -> {
            // The adapter null check is repeated on each pass because the list may not be set up
            // yet. If the name occurs more than once, the last position wins.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (name.equals(((EnterpriseEmployeBean) list.getAdapter().getItem(i)).getC_name())) {
                    at[0] = i;
                }
            }
            // Returning true ends the wait once the person has been found.
            return at[0] >= 0;
        });
        return at[0];
    }
}
