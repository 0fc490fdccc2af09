/*
 * Tests subscription flows that all end in OpenOperationNew, where a code sent to the phone must
 * be typed before the app asks for a fresh login. confirm() first types a wrong code to check the
 * refusal, then the right one, and then logs in again with the password. Service flags in
 * UserSession.servBeanMaps show the result: 1 for subscribed and 0 otherwise. Unsubscribing goes
 * through three screens and a dialog.
 */
package com.emp.merge.login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.main.LoginStandIn;

/** Subscribing a service from the "more" tab or the product list, and unsubscribing it in three steps. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Enters the code sent for the subscription; OpenOperationNew then asks for a new login, which shows it. */
    private static void confirm(OpenOperationNew open, String phone, String password) {
        // Putting "x" in front of the real code makes a wrong code that needs no second value.
        type(open, R.id.phoneNum, "x" + LoginStandIn.codeFor(phone));
        click(open, R.id.done);
        toast("验证验证码失败！，请重试");
        type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
        click(open, R.id.done);
        // The right code sends the user to Login, and only logging in again returns to
        // MainActivity with the updated flags.
        Login login = follow(open, Login.class);
        type(login, R.id.password, password);
        click(login, R.id.done);
        follow(login, MainActivity.class);
    }

    /** A user who subscribed the expression SMS from the "more" tab. */
    private static void subscribedFromMore(String phone) {
        loggedIn(phone, "pw");
        // A newly logged-in user starts without the BQDX subscription.
        assertEquals(0, UserSession.servBeanMaps.get("BQDX").getFlag());
        Activity more = tab("jump");
        click(more, R.id.rl_bqdx);
        confirm(follow(more, OpenOperationNew.class), phone, "pw");
    }

    @Test
    public void moreTabSubscribesAService() {
        subscribedFromMore("13900000401");
        assertEquals(1, UserSession.servBeanMaps.get("BQDX").getFlag());
        // Only the service picked is subscribed; DXQM stays at 0.
        assertEquals(0, UserSession.servBeanMaps.get("DXQM").getFlag());
    }

    @Test
    public void productListSubscribesTheChosenOnes() {
        loggedIn("13900000402", "pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessList.class).putExtra("phone", "13900000402");
        BusinessList list = start(BusinessList.class, intent);
        ListView products = (ListView) list.findViewById(R.id.listView);
        // The product list loads asynchronously; once it does, the bar for all products must be
        // visible and the list must hold eight entries.
        until("the products", () -> products.getAdapter() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_business_all).getVisibility());
        assertEquals(8, products.getAdapter().getCount());
        // getChildAt(2) is the third laid-out row, here the receipt product; tapping its switch
        // marks it before OK is pressed.
        View receipt = products.getChildAt(2);
        assertEquals("短信回执(1元/月)", ((TextView) receipt.findViewById(R.id.tv_name)).getText().toString());
        tap(receipt.findViewById(R.id.smart_intercept_ss));
        click(list, R.id.btn_OK);
        confirm(follow(list, OpenOperationNew.class), "13900000402", "pw");
        assertEquals(1, UserSession.servBeanMaps.get("DXHZ").getFlag());
        // Only the chosen product changes; BQDX stays at 0.
        assertEquals(0, UserSession.servBeanMaps.get("BQDX").getFlag());
    }

    @Test
    public void unsubscribeTakesThreeStepsThenTheSmsWay() {
        subscribedFromMore("13900000403");
        Activity more = tab("jump");
        // A long click on the service row starts the unsubscribe, and performLongClick must report
        // that it was handled.
        assertTrue(more.findViewById(R.id.rl_bqdx).performLongClick());
        Unsubscribe1 first = follow(more, Unsubscribe1.class);
        assertTrue(((TextView) first.findViewById(R.id.textView1)).getText().toString().startsWith("感谢您使用表情短信业务"));
        click(first, R.id.button2);
        Unsubscribe2 second = follow(first, Unsubscribe2.class);
        click(second, R.id.button2);
        Unsubscribe3 third = follow(second, Unsubscribe3.class);
        click(third, R.id.button2);
        // The positive button confirms; the third screen then starts MainActivity on the jump tab.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent main = next(third);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("jump", main.getStringExtra("jump"));
        toast("您的表情短信服务已经关闭");
        assertEquals(0, UserSession.servBeanMaps.get("BQDX").getFlag());
        // once more: the server no longer has it from the client, so it is to be cancelled by SMS
        click(third, R.id.button2);
        answer(DialogInterface.BUTTON_POSITIVE);
        // String.valueOf turns a missing toast into "null", so contains never fails on null while
        // polling.
        until("the SMS way", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("请往 '10658000' 发送TDBQDX"));
    }
}
