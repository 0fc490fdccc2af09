/*
 * Checks the "my shares" screen against the servers that StandIns.start() launches. A test first
 * puts a file on the media server for the signed-in user over HTTP, then reaches MyShareActivity
 * the way a user does: from the third tab of MainActivity, by tapping the share row. Each intent
 * that a tap starts is taken with Steps.next and built into the next activity by hand. The list
 * row then leads either to a details screen that opens the file's short media URL, or to the SMS
 * screen, whose send hands the URL and the number to SendMessageService.
 */
package com.emp.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.share.MyShareActivity;
import com.emp.merge.todayview.Staff;
import com.emp.share.model.InfoModel;

import emp.view.signature.Steps;
import emp.view.Login.R;
import emp.view.service.SendMessageService;
import emp.view.sms.NewSMSActivity;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** My shares (Tab2's 我的分享): the files the user uploaded to the media server, opened or shared by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ShareHomeActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Uploads a file of the user to the media server, as the message screens' attachment upload does. */
    private static void upload(String user, String name, byte[] data) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it with leading
        // zeros, so a digest that starts with a zero byte still gives 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        // The query carries the length and MD5 of the same bytes the body writes below, so both
        // describe the uploaded data.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandIns.HOST + "/MediaSign/UploadPointer?filename=" + name
                + "&ext=png&filetype=1&usernum=" + user + "&filesize=" + data.length + "&md5=" + md5).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("RANGE", "0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        // Reading the response code completes the request, and anything but 200 fails the test
        // here rather than later in the list.
        assertEquals(200, c.getResponseCode());
    }

    /** Tab2 (更多) as MainActivity shows it, and its 我的分享 row tapped. */
    private static MyShareActivity myShares() {
        // The tab classes are set before MainActivity is built so that its tab host gets these
        // three tabs. Index 2 of the radio group below is Tab2Activity.
        MainActivity.ConValue.mTabClassArray = new Class[] {Tab0Activity.class, Tab1Activity.class, Tab2Activity.class};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
        // The content intent of the selected tab is read back from the shadowed TabHost, and
        // Tab2Activity is built from that same intent.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Tab2Activity more = Robolectric.buildActivity(Tab2Activity.class, tab).setup().get();
        more.findViewById(R.id.rl_share).performClick();
        Intent shares = Steps.next(more);
        // Fails early if the share row opened some other screen.
        assertEquals(MyShareActivity.class.getName(), shares.getComponent().getClassName());
        return Robolectric.buildActivity(MyShareActivity.class, shares).setup().get();
    }

    @Test
    public void uploadedFileIsListedAndSharedBySms() throws Exception {
        Staff.signIn("15955500003");
        upload("15955500003", "plan", new byte[] {1, 2, 3, 4, 5});
        MyShareActivity shares = myShares();
        ListView list = (ListView) shares.findViewById(R.id.listView1);
        // The list fills asynchronously, so the test waits for the single uploaded file rather
        // than reading the adapter at once.
        Steps.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the upload name with the ext given in the upload query, so "plan" with png
        // becomes "plan.png".
        assertEquals("plan.png", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // The InfoModel is kept so that later checks can compare against its short media URL.
        InfoModel file = (InfoModel) list.getAdapter().getItem(0);

        Steps.row(list, 0);
        // Option 0 of the row's choice list leads to the details screen, and that screen's next
        // intent carries the file's short media URL as its data.
        Steps.pick(0);
        Intent details = Steps.next(shares);
        ShareItemDetailsActivity shown = Robolectric.buildActivity(ShareItemDetailsActivity.class, details).setup().get();
        assertEquals(file.getShort_media_url(), Steps.next(shown).getDataString());

        Steps.row(list, 0);
        // Option 1 opens the SMS composer with the file's URL already in the message body.
        Steps.pick(1);
        NewSMSActivity sms = Robolectric.buildActivity(NewSMSActivity.class, Steps.next(shares)).setup().get();
        assertEquals(file.getShort_media_url(), ((TextView) sms.findViewById(R.id.neirong)).getText().toString());
        // The SIM is marked ready on the shadow TelephonyManager before send is tapped.
        shadowOf((TelephonyManager) sms.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // The recipient goes into the first EditText nested anywhere under l1.
        firstEditText((ViewGroup) sms.findViewById(R.id.l1)).setText("13900001111");
        sms.findViewById(R.id.fasong).performClick();
        // the SMS itself is sent by SendMessageService through SmsManager, which the host cannot run (no "isms" service)
        Intent send = Steps.nextService(SendMessageService.class);
        // The extras phoneNum and neirong of the service intent carry the recipient and the body.
        assertEquals("13900001111", send.getStringExtra("phoneNum"));
        assertEquals(file.getShort_media_url(), send.getStringExtra("neirong"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutUploadsSeesTheEmptyList() {
        // The number signs in without an upload, so the list request comes back with nothing.
        Staff.signIn("15955500004");
        MyShareActivity shares = myShares();
        View empty = shares.findViewById(R.id.empty);
        // The test waits on the empty view becoming visible, because the adapter is empty both
        // before and after the answer arrives.
        Steps.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) shares.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    /**
     * Searches depth first in child order and returns the first EditText found, or null when the
     * group holds none.
     */
    private static EditText firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) {
                return (EditText) v;
            }
            // A nested group is returned only when it holds an EditText, so a group without one
            // does not stop the search of later siblings.
            if (v instanceof ViewGroup && firstEditText((ViewGroup) v) != null) {
                return firstEditText((ViewGroup) v);
            }
        }
        return null;
    }
}
