/*
 * Walks private messages through the home screen's menu. Helpers open the home through its
 * sub-title, pick a menu row, set the user's key, and write and send one message, returning the
 * SMS text that left the SIM. Tests then check the sealed text's markers, open it with SmsEncrypt
 * or on the details screen, and follow the home's threads and contacts lists. Each test registers
 * its own number first.
 */
package com.emp.merge.activity.message;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbebex.condense.SmsEncrypt;
import com.emp.merge.activity.subtitle.PrivateMsgHomeActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tcontact.ContactSelecedActivity;

import emp.view.Login.R;
import emp.view.signature.Steps;
import emp.view.sms.HostContacts;
import emp.view.sms.HostSms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Private messages: written and sent sealed, kept apart from the phone's SMS, opened with the right key; their contacts. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** The private-messages home as its sub-title opens it. */
    private static PrivateMsgHomeActivity home() {
        // Returns the activity the sub-title opened.
        return Steps.subTitle("私密短信", PrivateMsgHomeActivity.class).get();
    }

    /** The private-messages home's menu (write, contacts, key), row which chosen; returns the home. */
    private static PrivateMsgHomeActivity menu(int which) {
        PrivateMsgHomeActivity home = home();
        click(home, R.id.btn_right);
        // Rows are 0 to write, 1 for contacts and 2 for the key; the same home is returned so
        // callers can follow what it started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return home;
    }

    /** Sets the user's own key in the home's menu; returns what the screen says. */
    private static String setKey(String key) {
        menu(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the toast the confirm posts exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static String send(String number, String text, boolean ownKey) {
        PrivateMsgCreateActivity create = follow(menu(0), PrivateMsgCreateActivity.class);
        type(create, R.id.number_edit, number);
        type(create, R.id.neirong, text);
        ((CheckBox) create.findViewById(R.id.use_own_key)).setChecked(ownKey);
        click(create, R.id.fasong);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Only here does the SMS go out: Flow.sendSms runs the service and returns {destination,
        // text}.
        String[] sms = Flow.sendSms();
        assertEquals(number, sms[0]);
        return sms[1];
    }

    @Test
    public void sealedMessageIsKeptInPrivateAndOpensThere() {
        Steps.register("13833330001");
        Flow.simReady();
        // Sealed with the default key, as no own key was set for this number.
        String sent = send("13866660001", "今晚的暗号是 2580", false);
        // The sent text carries fixed marker characters at both ends.
        assertTrue(sent.startsWith("\t\u3027") && sent.endsWith("\u3027"));
        // Dropping the final marker leaves text that decryption with a null key turns back into
        // the plain words, as in the SmsEncrypt test.
        assertEquals("今晚的暗号是 2580", SmsEncrypt.decryption(sent.substring(0, sent.length() - 1), null, null, null));

        PrivateMsgHomeActivity home = home();
        ListView threads = home.findViewById(R.id.listview);
        // The sent message shows as one thread in the private home.
        until(() -> threads.getAdapter().getCount() == 1);
        threads.performItemClick(null, 0, 0);
        PrivateMsgDetailListActivity detail = follow(home, PrivateMsgDetailListActivity.class);
        ListView bubbles = detail.findViewById(R.id.listview);
        until(() -> bubbles.getAdapter().getCount() == 1);
        // Long-pressing the bubble's text opens its menu; row 2 opens the message's details, which
        // show the opened text at once.
        bubbles.getAdapter().getView(0, null, bubbles).findViewById(R.id.messagedetail_row_text).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        PrivateMsgItemDetailsActivity open = follow(detail, PrivateMsgItemDetailsActivity.class);
        assertEquals("今晚的暗号是 2580", ((TextView) open.findViewById(R.id.decrypt_result)).getText().toString());
        click(open, R.id.save_btn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageSealedWithOwnKeyOpensOnlyWithThatKey() {
        Steps.register("13833330002");
        // Four characters are refused with a toast; six are accepted.
        assertEquals("密钥至少6位", setKey("k9k9"));
        assertEquals("设置成功", setKey("k9k9k9"));
        Flow.simReady();
        String sent = send("13866660002", "只有你知道", true);
        // The second character differs from the default-key message's, so the two seals can be
        // told apart.
        assertTrue(sent.startsWith("\t\u3026"));

        // The sealed text arrives as an ordinary SMS from another number, so it shows in the
        // messages tab.
        HostSms.install().receive("13866660003", sent);
        Tab0Activity tab = Flow.messages();
        ListView list = tab.findViewById(R.id.list);
        // Calls the long-click listener directly on the first conversation; menu row 3 opens the
        // private details for it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        PrivateMsgItemDetailsActivity open = follow(tab, PrivateMsgItemDetailsActivity.class);
        // A wrong six-character key leaves the result different from the plain text.
        type(open, R.id.secret_key, "k1k1k1");
        click(open, R.id.decrypt_btn);
        TextView result = open.findViewById(R.id.decrypt_result);
        assertNotEquals("只有你知道", result.getText().toString());
        type(open, R.id.secret_key, "k9k9k9");
        click(open, R.id.decrypt_btn);
        assertEquals("只有你知道", result.getText().toString());
    }

    /**
     * Renders the row fresh and reads its title, since the list is never laid out.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.n_title)).getText().toString();
    }

    @Test
    public void contactsComeFromThePhoneBookAndByHand() {
        HostContacts.install("赵六", "13866660004");
        Steps.register("13833330004");
        PrivateMsgContactActivity contacts = follow(menu(1), PrivateMsgContactActivity.class);
        ListView list = contacts.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null);
        // Counts whatever the list already holds, so both additions are checked relative to it.
        int before = list.getAdapter().getCount();

        click(contacts, R.id.btn_right);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ContactSelecedActivity pick = follow(contacts, ContactSelecedActivity.class);
        ListView phoneBook = pick.findViewById(R.id.contact_selected_listView_gdyc);
        // Waits for the one phone-book contact installed at the start of the test.
        until(() -> phoneBook.getAdapter() != null && phoneBook.getAdapter().getCount() == 1);
        phoneBook.getAdapter().getView(0, null, phoneBook).findViewById(R.id.contact_list_adapter_item_layout_gdyc).performClick();
        click(pick, R.id.contact_selected_btn_confirm_gdyc);
        until(pick::isFinishing);
        // The picker finishes by itself; its result is delivered by hand as RESULT_OK with no
        // data, so the count can only grow from what the picker stored.
        shadowOf(contacts).receiveResult(shadowOf(contacts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        until(() -> list.getAdapter().getCount() == before + 1);

        click(contacts, R.id.btn_right);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PrivateMsgContactCreateActivity create = follow(contacts, PrivateMsgContactCreateActivity.class);
        type(create, R.id.editview1, "13866660005");
        type(create, R.id.editview2, "孙七");
        click(create, R.id.confirm);
        // Here the create screen's own result code and intent are passed back unchanged.
        shadowOf(contacts).receiveResult(shadowOf(contacts).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals(before + 2, list.getAdapter().getCount());
        // New rows follow the ones counted at first, in the order they were added.
        assertEquals("赵六", title(list, before));
        assertEquals("孙七", title(list, before + 1));
    }
}
