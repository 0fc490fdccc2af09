/*
 * Walks the older enterprise contacts from BusinessContactsHome after ContactsLogin.login sets the
 * phone. The path runs through office, department, staff list, a colleague's card and the send
 * page. Two further tests cover search and the page shown for a phone in no book. Each step clicks
 * a row or button and takes the started screen with follow. until waits wherever a list or text
 * fills in later than its screen is built.
 */
package emp.view.businessContacts;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.ContactsLogin;

import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.signature.Steps;
import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The older enterprise contacts: office, department, staff list, a colleague's card and a message to him. */
@RunWith(RobolectricTestRunner.class)
public class BusinessContactsTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void browseOfficeToColleagueThenWriteToHim() {
        ContactsLogin.login("15955500003");
        // as BaseBusinessContacts' organisation button starts it
        BusinessContactsHome home = Robolectric.buildActivity(BusinessContactsHome.class).setup().get();
        ExpandableListView offices = (ExpandableListView) home.findViewById(R.id.elist);
        until(() -> offices.getExpandableListAdapter() != null);
        // Group 0 must be expanded first, because flat position 1 is then its first child, while
        // position 0 is the group header itself.
        offices.expandGroup(0);
        offices.performItemClick(null, 1, 0);
        BusinessDepartment departments = Steps.follow(home, BusinessDepartment.class);
        ListView list = (ListView) departments.findViewById(R.id.list);
        // Two departments are expected. Row 0 is the one whose staff list is titled 研发部.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        BusniessContactList staff = Steps.follow(departments, BusniessContactList.class);
        assertEquals("研发部", ((TextView) staff.findViewById(R.id.topbar_title)).getText().toString());
        ListView people = (ListView) staff.findViewById(R.id.list);
        until(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);

        people.performItemClick(null, 0, 0);
        // A staff row click opens an item dialog. Item 2 leads to the colleague's card and item 1
        // to the send page, as the screens followed next show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        BusinessContactInfo card = Steps.follow(staff, BusinessContactInfo.class);
        assertEquals("王建国", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("15955500001", ((TextView) card.findViewById(R.id.yidong)).getText().toString());

        people.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        BusinessSendPage page = Steps.follow(staff, BusinessSendPage.class);
        assertEquals("王建国", ((TextView) page.findViewById(R.id.tv_receivers)).getText().toString());
        ((EditText) page.findViewById(R.id.et_content)).setText("明早九点开会");
        page.findViewById(R.id.send).performClick();
        // Send starts RemoteSendSms with the colleague's number in phoneNum and the typed text in
        // neirong, and only that intent is inspected.
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(RemoteSendSms.class.getName(), send.getComponent().getClassName());
        assertEquals("15955500001", send.getStringExtra("phoneNum"));
        assertEquals("明早九点开会", send.getStringExtra("neirong"));
    }

    /** The search button finds colleagues by part of a name or number. */
    @Test
    public void searchFindsColleagueByName() {
        ContactsLogin.login("15955500004");
        BusinessContactsHome home = Robolectric.buildActivity(BusinessContactsHome.class).setup().get();
        home.findViewById(R.id.btn_search).performClick();
        SearchBusiness search = Steps.follow(home, SearchBusiness.class);
        ((EditText) search.findViewById(R.id.et)).setText("张");
        search.findViewById(R.id.search).performClick();
        ListView list = (ListView) search.findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("15955500003", ((StaffInfoResposeBean) list.getAdapter().getItem(0)).getStaffMobile());
    }

    /** Someone in no company book is shown where the book is managed. */
    @Test
    public void outsiderIsToldWhereTheBookIsManaged() {
        ContactsLogin.login("13800000022");
        BusinessContactsHome home = Robolectric.buildActivity(BusinessContactsHome.class).setup().get();
        Intent[] info = {null};
        // The intent is kept inside the lambda because getNextStartedActivity removes it from the
        // queue, and a second call would return null.
        until(() -> (info[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(BusinessShowInfoActivity.class.getName(), info[0].getComponent().getClassName());
        // The info screen is built from the very intent the home started, so it gets the same
        // extras.
        BusinessShowInfoActivity page = Robolectric.buildActivity(BusinessShowInfoActivity.class, info[0]).setup().get();
        TextView text = (TextView) page.findViewById(R.id.text);
        // The explanatory text arrives after the screen is built, hence the wait.
        until(() -> text.getText().toString().contains("还没有加入企业通讯录"));
        assertEquals("企业通讯录", ((TextView) page.findViewById(R.id.name)).getText().toString());
    }

}
