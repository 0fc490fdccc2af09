package com.emp.merge.receipt;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;

import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;
import com.lansaza.communication.dxhz.model.StateBean;
import com.lansaza.communication.publicService.model.CommitTimeSendBean;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import emp.view.Login.R;
import emp.view.receipt.ReceiptHome;
import emp.view.receipt.ReceiptSetting;
import emp.view.receipt.SMSSendStatus;
import standin.StandIns;

/** SMS receipts (短信回执): the service switch and the receipt mode, from Tab2, the older entries and the send status. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReceiptTest {

    /**
     * Tests run in name order, so a_ runs before the other tests here log in.
     */
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Which of the three modes (iv1..iv3) shows as chosen. */
    private static boolean chosen(Activity home, int id) {
        // A mode counts as chosen only when its image was created from d_re_radiobtn_on.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.d_re_radiobtn_on;
    }

    /** The older entry (ReceiptHome, e.g. a contact's "回执通知") asks a user who is not logged in to log in. */
    @Test
    public void a_olderEntryAsksToLogIn() {
        ReceiptHome home = Robolectric.buildActivity(ReceiptHome.class).setup().get();
        // Opening the older entry with nobody logged in shows the "需要登录" dialog at once.
        assertEquals("需要登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        follow(home, Login.class);
    }

    /** Tab2 -> ReceiptNewHome: turn receipts on and take a mode; both are kept (server and "ywstate") for the next visit. */
    @Test
    public void b_turnOnAndSetTheMode() {
        login("13970092001", "DXHZ");
        Tab2Activity more = more();
        click(more, R.id.rl_dxhz);
        ReceiptNewHome home = follow(more, ReceiptNewHome.class);
        // settle lets the server reply fill in the current switch and mode before they are
        // checked.
        settle();
        assertTrue(chosen(home, R.id.iv3)); // mode 0
        tap(home.findViewById(R.id.MySlipSwitch01));
        toast("设置成功");
        // Switching on stores "0" in "ywstate" under "DXHZ" plus the phone.
        assertEquals("0", home.getSharedPreferences("ywstate", Context.MODE_PRIVATE).getString("DXHZ13970092001", null));
        click(home, R.id.ll1);
        toast("设置成功");
        assertTrue(chosen(home, R.id.iv1));

        // Opening the home again from Tab2 must still show mode one (iv1) as chosen.
        click(more, R.id.rl_dxhz);
        ReceiptNewHome again = follow(more, ReceiptNewHome.class);
        settle();
        assertTrue(chosen(again, R.id.iv1));
        // The server holds the same state as the local preference.
        assertEquals("0", String.valueOf(call("service.findHzYwState", "13970092001")));
    }

    /** The send status lists the receipts of SMS sent while receipts are on; its settings button opens ReceiptSetting. */
    @Test
    public void c_sendStatusListsReceiptsAndOpensTheSettings() {
        login("13970092002", "DXHZ");
        ReceiptHome home = Robolectric.buildActivity(ReceiptHome.class).setup().get();
        settle();
        tap(home.findViewById(R.id.MySlipSwitch01));
        toast("设置成功");
        // The SMS goes straight to the server, not through a screen, so the send status has one
        // receipt to list.
        CommitTimeSendBean sms = new CommitTimeSendBean(); // a group SMS sent now through the server
        sms.setUserNum("13970092002");
        sms.setMessage("周五开会");
        sms.setLxrNumbers(new String[] {"13800000021"});
        call("CommitTimeSend", sms);

        SMSSendStatus status = Robolectric.buildActivity(SMSSendStatus.class).setup().get();
        ListView list = status.findViewById(R.id.listview);
        // There is one entry, for the single recipient.
        until(() -> list.getCount() == 1);
        assertEquals("13800000021", ((StateBean) list.getItemAtPosition(0)).getMobile());
        click(status, R.id.btn_setting);
        ReceiptSetting setting = follow(status, ReceiptSetting.class);
        settle();
        click(setting, R.id.ll2);
        toast("设置成功");
        // A new ReceiptNewHome shows the mode chosen in ReceiptSetting, so both screens read the
        // same setting.
        ReceiptNewHome again = Robolectric.buildActivity(ReceiptNewHome.class).setup().get();
        settle();
        assertTrue(chosen(again, R.id.iv2));
    }
}
