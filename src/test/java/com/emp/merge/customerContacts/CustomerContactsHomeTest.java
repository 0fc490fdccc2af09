/*
 * Drives the customer contacts flow end to end under Robolectric: log in, open the contacts home,
 * take the first item of its send menu to reach the new-contact form, submit it empty and then
 * filled, and follow the form back to a rebuilt home. That home's list must show exactly one
 * entry. Opening that entry builds the detail activity, whose name and phone must match what was
 * typed. Each screen is built from the intent the previous one started, so the steps only work in
 * this order.
 */
package com.emp.merge.customerContacts;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.Contacts.ContactsLogin;

import emp.view.Login.R;
import emp.view.signature.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Customer contacts: a new customer sent for review, then listed from the server and opened. */
@RunWith(RobolectricTestRunner.class)
public class CustomerContactsHomeTest {

    @BeforeClass
    public static void servers() {
        // Runs once for the whole class, before any test, so every screen below is driven with
        // StandIns already started.
        StandIns.start();
    }

    @Test
    public void addCustomerThenSeeAndOpenIt() {
        ContactsLogin.login("13800000088");
        CustomerContactsHome home = Steps.subTitle("客户通讯录", CustomerContactsHome.class).get();
        home.findViewById(R.id.btn_send).performClick();
        // The send button shows a menu dialog; clicking item 0 makes the home start the
        // new-contact form, which is read back as the next started activity.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        Intent create = shadowOf(home).getNextStartedActivity();
        ContactsContactNewActivity form = Robolectric.buildActivity(ContactsContactNewActivity.class, create).setup().get();
        form.findViewById(R.id.btn_bc_home).performClick();
        // Submitting with empty fields must only raise this toast; until keeps polling until the
        // latest toast text matches.
        until(() -> "请填写客户姓名和手机号码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.edt_name)).setText("Zhou Min");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13700001111");
        ((EditText) form.findViewById(R.id.edt_company)).setText("北方物流集团");
        form.findViewById(R.id.btn_bc_home).performClick();
        // The filled form is accepted once this toast appears, and only then has the form started
        // the way back to the home.
        until(() -> "添加成功，请等待信息审核".equals(ShadowToast.getTextOfLatestToast()));

        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(CustomerContactsHome.class.getName(), back.getComponent().getClassName());
        CustomerContactsHome again = Robolectric.buildActivity(CustomerContactsHome.class, back).setup().get();
        ListView list = (ListView) again.findViewById(R.id.elist);
        // The list fills asynchronously, so this polls until the adapter exists and holds exactly
        // one customer.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The item click passes a null view and relies only on position 0; the detail screen is
        // then built from the intent the home started.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(again).getNextStartedActivity();
        CustomerContactsDetailActivity card = Robolectric.buildActivity(CustomerContactsDetailActivity.class, detail).setup().get();
        assertEquals("Zhou Min", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13700001111", ((TextView) card.findViewById(R.id.tv_call_phone)).getText().toString());
    }
}
