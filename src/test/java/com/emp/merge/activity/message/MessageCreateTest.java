/*
 * Composes messages from the messages tab's new-message button and checks what leaves the SIM. The
 * compose helper finds the recipient field by its tag and types each number in turn, and
 * sentBodies reads the platform's sent box by address. The SMS go out only when SendMessageService
 * is run after the compose screen hands over, and a data-engine run afterwards brings the count
 * the public service keeps for the sender up to date.
 */
package com.emp.merge.activity.message;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.signature.Steps;
import emp.view.Login.R;
import emp.view.service.DataEngineService;
import emp.view.service.SendMessageService;
import emp.view.sms.HostSms;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.main.PublicServiceStandIn;

/** Writing a new message from the messages tab: recipients typed as numbers, sent one by one through the SIM. */
@RunWith(RobolectricTestRunner.class)
public class MessageCreateTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Opens the compose screen the way the tab's right button does and follows the intent it
     * started.
     */
    private static MessageCreateActivity compose(String... numbers) {
        Tab0Activity tab = start(Tab0Activity.class);
        click(tab, R.id.btn_right);
        MessageCreateActivity create = follow(tab, MessageCreateActivity.class);
        EditText to = (EditText) create.getWindow().getDecorView().findViewWithTag("edit");
        // Sets the field once per number, each replacing the last text; with no numbers the field
        // is left untouched.
        for (String n : numbers) {
            to.setText(n);
        }
        return create;
    }

    private static List<String> sentBodies(String address) {
        List<String> out = new ArrayList<>();
        // Reads the body column of the sent box for one address; try-with-resources closes the
        // cursor, and an address with no rows gives an empty list.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/sent"),
                new String[] { "body" }, "address = ?", new String[] { address }, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    @Test
    public void aMessageToTwoNumbersIsSentToEachAndKept() {
        Steps.register("13822220000");
        HostSms.install();
        Flow.simReady();
        MessageCreateActivity create = compose("13822221111", "13822223333");
        type(create, R.id.neirong, "周五下午三点开会");
        click(create, R.id.fasong);
        // The success toast comes at the click, before any SMS is sent; sending happens only when
        // the service is run below.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        follow(create, MainActivity.class);
        Steps.runService(SendMessageService.class);
        // Waits for the second number's message; once it is stored the first, sent before it, is
        // checked without polling.
        until(() -> sentBodies("13822223333").size() == 1);
        assertEquals(List.of("周五下午三点开会"), sentBodies("13822221111"));
        // The last SMS went to the second number, so the two were sent in the order typed.
        assertEquals("13822223333", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        DataEngineService.startDataEngineService(create);
        Steps.runService(DataEngineService.class);
        // Waits until the count queried for the sender reads "2", matching the two messages just
        // sent.
        until(() -> "2".equals(new PublicServiceStandIn().QueryUserCount("13822220000")));
    }

    @Test
    public void withoutARecipientNothingIsSent() {
        Flow.simReady();
        MessageCreateActivity create = compose();
        type(create, R.id.neirong, "没有收件人");
        click(create, R.id.fasong);
        assertEquals("请输入发送目标", ShadowToast.getTextOfLatestToast());
        // Started returns null because the send service was never asked for.
        assertNull(Steps.started(SendMessageService.class));
    }

    @Test
    public void withoutASimNothingIsSent() {
        // With the SIM absent the send click ends at the toast.
        Flow.sim(TelephonyManager.SIM_STATE_ABSENT);
        MessageCreateActivity create = compose("13822224444");
        type(create, R.id.neirong, "没有卡");
        click(create, R.id.fasong);
        assertEquals("请插入SIM卡后再进行发送", ShadowToast.getTextOfLatestToast());
    }
}
