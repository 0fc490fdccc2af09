package com.emp.merge.activity.subtitle;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.widget.EditText;
import android.widget.Spinner;

import com.emp.merge.activity.message.Flow;
import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.signature.Steps;
import emp.view.Login.R;
import emp.view.businessContacts.RemoteSendSms;
import emp.view.sms.HostSms;
import emp.view.util.MSharePrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Timed group messages and messages sent through the server instead of the SIM. */
@RunWith(RobolectricTestRunner.class)
public class TimedSendTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** What the server answers the user's own question (method, phone). */
    private static String ask(Activity a, String method, String phone) {
        // A one-element array lets the anonymous callback store its result even though a captured
        // local must be effectively final.
        Object[] got = new Object[1];
        // `connRetObj` answers asynchronously through the callback. The empty string and null are
        // passed as they stand.
        ConnectionTool.connRetObj(a, method, "", phone, null, new ConnCallBack() {
            @Override
            public void success(Object obj) {
                got[0] = obj;
            }

            @Override
            public void error() {
                // A failure still fills the slot, so the wait below ends and the caller's
                // assertion fails showing "error" instead of hanging.
                got[0] = "error";
            }
        });
        // Polls until either callback has stored something; an answer of null would keep it
        // waiting.
        until(() -> got[0] != null);
        return got[0].toString();
    }

    @Test
    public void timedGroupMessageWaitsOnTheServerForItsSlot() {
        Steps.register("13877770001");
        // The subtitle on the messages tab leads to MainActivity. The timed group screen is then
        // built by hand from the intent of that activity's current tab.
        Tab0Activity tab = start(Tab0Activity.class);
        tapSubTitle(tab, "定时群发");
        MainActivity main = follow(tab, MainActivity.class);
        TimingGroupSMSActivity group = Robolectric.buildActivity(TimingGroupSMSActivity.class,
                shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
        // The recipient field is found by its view tag, not by an id.
        EditText to = (EditText) group.getWindow().getDecorView().findViewWithTag("edit");
        to.requestFocus();
        to.setText("13877770002");
        group.findViewById(R.id.neirong).requestFocus(); // leaving the field makes the number a recipient
        // This second number is still in the field when sending. The user count of 2 asserted
        // below shows it is also counted as a recipient.
        to.requestFocus();
        to.setText("13877770003");
        type(group, R.id.neirong, "明早九点在公司门口集合");
        ((Spinner) group.findViewById(R.id.spinner0)).setSelection(1);
        ((Spinner) group.findViewById(R.id.spinner1)).setSelection(9);
        // Sending uploads the message with the chosen time, so the test waits for the upload toast
        // and not for an SMS.
        click(group, R.id.fasong);
        until(() -> "上传成功,系统将按照选择时间进行发送".equals(ShadowToast.getTextOfLatestToast()));
        // The sender has one timed task queued and two recipients counted.
        assertEquals("1", ask(group, "QueryTimeCount", "13877770001"));
        assertEquals("2", ask(group, "QueryUserCount", "13877770001"));
    }

    @Test
    public void chatSentThroughTheServerWhenTheAppSendsIt() {
        Steps.register("13877770004");
        // This preference makes the chat's send button go through RemoteSendSms instead of the
        // SIM.
        MSharePrefUtil.storePrefs("isSendMsgByApp", true, RuntimeEnvironment.getApplication());
        // An incoming SMS creates the conversation that Flow.openChat opens.
        HostSms.install().receive("13877770005", "在吗");
        MessageBoxListActivityNew chat = Flow.openChat();
        type(chat, R.id.neirong, "在，稍后回电");
        click(chat, R.id.fasong);
        RemoteSendSms remote = follow(chat, RemoteSendSms.class);
        Spinner slots = remote.findViewById(R.id.spinner1);
        // The slot spinner is filled asynchronously. The test waits for all 24 entries before
        // sending, so the send does not start from an empty spinner.
        until(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 24);
        click(remote, R.id.send);
        // The screen finishes itself once the server accepts the message; only then is the success
        // toast checked.
        until(remote::isFinishing);
        assertEquals("超信宝发送成功", ShadowToast.getTextOfLatestToast());
        // One user count and no timed task, so the message was sent immediately and not queued.
        assertEquals("1", ask(remote, "QueryUserCount", "13877770004"));
        assertEquals("0", ask(remote, "QueryTimeCount", "13877770004"));
    }
}
