/*
 * Each test runs launch, starts one firewall screen directly, acts on it, and checks the result
 * through FwKit's rules and firewall readers rather than the screen alone. host puts a fixed
 * RoboCursor behind a content URI of the shadowed resolver, so the SMS, call-log and contact
 * pickers read known rows. host is package-visible, and FirewallHeldSmsTest reuses it. The first
 * test shows a number held on one list at a time: adding it on the black list takes it off the
 * white list. Several tests also check the hold_up_rule and firewallFlag strings that the screens
 * write to the preferences.
 */
package emp.view.firewall;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The firewall's lists and settings, kept in FireWallProvider and the "firewall" preferences: black and white lists
 * (by hand, from SMS, the call log and contacts), keywords, the blocking time, contacts and the master switch.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallListsTest {

    @Before
    public void programStarts() {
        launch();
    }

    /** The phone's own data (SMS, call log, contacts) that the screens read: one cursor per URI. */
    static void host(Uri uri, List<String> columns, Object[]... rows) {
        RoboCursor c = new RoboCursor();
        c.setColumnNames(columns);
        c.setResults(rows);
        // setCursor binds the cursor to this URI alone, so each screen's query of a different URI
        // is left unaffected.
        shadowOf(app().getContentResolver()).setCursor(uri, c);
    }

    private static ListView list(android.app.Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void numberAddedByHandIsOnOneListOnlyAndDeletedFromIt() {
        ListWhite white = start(ListWhite.class);
        click(white, R.id.addlist);
        pick(3);
        // The add screen is started from the intent the list screen fired.
        ManualAdd add = start(next(white));
        type(add, R.id.num, "13700000001");
        click(add, R.id.tianjia_btn);
        assertEquals(List.of("13700000001"), rules(1, 0));

        ListBlack black = start(ListBlack.class);
        click(black, R.id.addlist);
        pick(2);
        add = start(next(black));
        type(add, R.id.num, "13700000001");
        click(add, R.id.tianjia_btn);
        assertEquals("添加成功", toast());
        type(add, R.id.num, "13700000001");
        click(add, R.id.tianjia_btn);
        // The second add of the same number is refused with a toast and stores nothing new.
        assertEquals("添加失败，此号码已存在", toast());
        // Adding to the black list removed the number from rules(1, 0), so it sits only in
        // rules(5, 0).
        assertEquals(List.of(), rules(1, 0));
        assertEquals(List.of("13700000001"), rules(5, 0));

        // A new ListBlack is started so its list is read after the additions.
        black = start(ListBlack.class);
        row(list(black), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), rules(5, 0));
    }

    @Test
    public void blackListTakesSendersOfTheInbox() {
        // The first sender has a +86 prefix, and the rule comes out as 13700000002, so the prefix
        // is stripped; only row 0 is selected, so 13700000003 stays out.
        host(Uri.parse("content://sms/inbox"), Arrays.asList("_id", "thread_id", "address", "person", "date", "body", "read", "type", "service_center"),
                new Object[] {1, 1, "+8613700000002", null, 1700000000000L, "广告", "1", "1", null},
                new Object[] {2, 2, "13700000003", null, 1700000001000L, "你好", "1", "1", null});
        ListBlack black = start(ListBlack.class);
        click(black, R.id.addlist);
        pick(0);
        SmsAdd add = start(next(black));
        row((ListView) add.findViewById(R.id.list), 0);
        click(add, R.id.tianjia_btn);
        // The screen finishes after saving, and waiting for that keeps the rules read from racing
        // the save.
        until(add::isFinishing);
        assertEquals(List.of("13700000002"), rules(5, 0));
    }

    @Test
    public void whiteListTakesNumbersOfTheCallLog() {
        // The call log number +8613700000004 is likewise stored as 13700000004.
        host(CallLog.Calls.CONTENT_URI, Arrays.asList(CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID),
                new Object[] {"1700000000000", "+8613700000004", 1, "Li", 1});
        ListWhite white = start(ListWhite.class);
        click(white, R.id.addlist);
        pick(1);
        CallLogAdd add = start(next(white));
        row(list(add), 0);
        click(add, R.id.tianjia_btn);
        until(add::isFinishing);
        assertEquals(List.of("13700000004"), rules(1, 0));
    }

    @Test
    public void whiteListTakesContacts() {
        // +86 137-0000-0005 becomes 13700000005: the prefix, spaces and dashes are all dropped
        // before the number is stored.
        host(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, Arrays.asList("display_name", "data1"),
                new Object[] {"Wang", "+86 137-0000-0005"}, new Object[] {"Zhao", "13700000006"});
        ListWhite white = start(ListWhite.class);
        click(white, R.id.addlist);
        pick(2);
        ContactsAdd add = start(next(white));
        click(add, R.id.tianjia_btn);
        // Pressing add before choosing a contact only toasts.
        assertEquals("请选择要添加的号码", toast());
        row((ListView) add.findViewById(R.id.list), 0);
        click(add, R.id.tianjia_btn);
        assertEquals(List.of("13700000005"), rules(1, 0));
    }

    @Test
    public void keywordsAreAddedOnceAndSwitchTheKeywordMode() {
        KeyWord key = start(KeyWord.class);
        // The same keyword is added twice; the second pass is refused, leaving one rule and one
        // list row.
        for (int i = 0; i < 2; i++) {
            click(key, R.id.addlist);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText("发票");
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("添加失败，此关键字已存在", toast());
        assertEquals(List.of("发票"), rules(3, 0));
        assertEquals(1, list(key).getAdapter().getCount());
        click(key, R.id.flag_check);
        assertEquals("3", firewall().getString("hold_up_rule", ""));
        assertEquals("1", firewall().getString("firewallFlag", ""));
    }

    @Test
    public void blockingTimeIsPickedSavedAndSwitchedOn() {
        FireWallTimeSetting time = start(FireWallTimeSetting.class);
        click(time, R.id.flag_check);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the switch saves the default window 22:00,07:00 together with rule 4.
        assertEquals(List.of("22:00,07:00"), rules(4, 0));
        assertEquals("4", firewall().getString("hold_up_rule", ""));
        emp.view.firewall.ui.TimePicker begin = (emp.view.firewall.ui.TimePicker) time.findViewById(R.id.timepicker1);
        begin.setHour(23);
        begin.setMinute(5);
        // Idling lets the picker's change reach the begin label before it is read.
        idle();
        assertEquals("23:05", ((TextView) time.findViewById(R.id.begin)).getText().toString());
        click(time, R.id.savebtn);
        List<String> times = rules(4, 0);
        // The last entry is read because the default window saved on switching on may still come
        // before it.
        assertEquals("23:05,07:00", times.get(times.size() - 1));
    }

    @Test
    public void contactSettingCountsContactsAndSwitchesTheContactsMode() {
        host(ContactsContract.Contacts.CONTENT_URI, Arrays.asList("_id"), new Object[] {1}, new Object[] {2});
        ContactSetting setting = start(ContactSetting.class);
        TextView count = (TextView) setting.findViewById(R.id.count);
        // The count is filled asynchronously from the two hosted contacts, so the test waits for
        // 2个.
        until(() -> "2个".equals(count.getText().toString()));
        click(setting, R.id.flag_check);
        assertEquals("2", firewall().getString("hold_up_rule", ""));
        click(setting, R.id.flag_check);
        assertEquals("3,5", firewall().getString("hold_up_rule", ""));
    }

    @Test
    public void settingSwitchesTheFirewallAndOpensTheMissedSms() {
        FireWallSetting setting = start(FireWallSetting.class);
        click(setting, R.id.flag_check);
        assertEquals("1", firewall().getString("firewallFlag", ""));
        assertEquals("已开启", ((TextView) setting.findViewById(R.id.flag)).getText().toString());
        click(setting, R.id.unholdup);
        // Only the recorded intent's component is checked; UnHoldUpSms itself is not built.
        assertEquals(UnHoldUpSms.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
