/*
 * Covers the firewall home screens with the FwKit helpers: a launched app, registered numbers, and
 * firewall preferences read through firewall(). Cloud rules are rows with is_cloud 1 in the
 * FireWallProvider rule table, read back with rules(rule, cloud). The tests check that opening
 * FireWallNewHome, or logging in, replaces those rows with the fetched keywords. The switches
 * write the "firewallFlag" and "hold_up_rule" preferences, and unsubscribing resets the DXFHQ
 * service flag kept in UserSession.
 */
package com.emp.merge.firewall;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.emp.util.UserSession;
import android.widget.TextView;

import com.emp.merge.activity.subtitle.FirewallSmsActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.login.Login;

import emp.view.Login.R;
import emp.view.firewall.FireWallHome;
import emp.view.firewall.ListBlack;
import emp.view.firewall.database.FireWallProvider;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The firewall homes: cloud rules fetched (getFhqRule) into the local store, the mode switches, unsubscribing; the rules fetched at login. */
@RunWith(RobolectricTestRunner.class)
public class FirewallHomesTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void programStarts() {
        // launch() runs before every test, so each test starts from a launched app.
        launch();
    }

    @Test
    public void newHomeReplacesCloudRulesAndSwitchesModes() {
        register("13300000001");
        // A stale cloud rule of type 3 goes in first, so the test can show that the home's fetch
        // removes old cloud keywords rather than adding to them.
        ContentValues old = new ContentValues();
        old.put("hold_up_rule", 3);
        old.put("judge_condition", "旧词");
        old.put("is_cloud", 1);
        app().getContentResolver().insert(FireWallProvider.CONTENT_URI2, old);
        // One held SMS is recorded before the home opens, so its counter must read one.
        held("13300000002", "中奖了");
        FireWallNewHome home = start(FireWallNewHome.class);
        until(() -> rules(3, 1).contains("中奖"));
        assertTrue(!rules(3, 1).contains("旧词"));
        assertEquals("新拦截短信：1条", ((TextView) home.findViewById(R.id.tv_sms_count)).getText().toString());
        // The first tap sets the rule to "3" and turns the firewall flag on ("1").
        tap(home.findViewById(R.id.key_intercept_ss));
        assertEquals("3", firewall().getString("hold_up_rule", ""));
        assertEquals("1", firewall().getString("firewallFlag", ""));
        // A second tap on the same switch leaves the rule value "3,5".
        tap(home.findViewById(R.id.key_intercept_ss));
        assertEquals("3,5", firewall().getString("hold_up_rule", ""));
        click(home, R.id.black_intercept_LL);
        assertEquals(ListBlack.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newHomeUnsubscribes() {
        register("13300000003");
        FireWallHome after = subscribeVia(start(FirewallSmsActivity.class));
        // Subscribing through FirewallSmsActivity sets the DXFHQ flag to 1, the state the
        // unsubscribe then reverses to 0.
        assertEquals(1, UserSession.servBeanMaps.get("DXFHQ").getFlag());
        FireWallNewHome home = start(FireWallNewHome.class);
        click(home, R.id.btn_unsubscribe);
        // The positive button confirms the unsubscribe; the home then starts MainActivity with the
        // "jump" extra and shows the closing toast.
        answer(DialogInterface.BUTTON_POSITIVE);
        MainActivity main = start(next(home));
        assertEquals("jump", main.getIntent().getStringExtra("jump"));
        assertEquals("您的短信防火墙服务已经关闭", toast());
        assertEquals(0, UserSession.servBeanMaps.get("DXFHQ").getFlag());
    }

    @Test
    public void homeNewSwitchesTheFirewall() {
        // Runs without registering a number; the assertions read only local preferences.
        FireWallHomeNew home = start(FireWallHomeNew.class);
        tap(home.findViewById(R.id.MySlipSwitch01));
        assertEquals("1", firewall().getString("firewallFlag", ""));
        // The contacts switch writes rule "2"; the next tap on MySlipSwitch01 turns the flag back
        // to "0".
        tap(home.findViewById(R.id.contacts_intercept_ss));
        assertEquals("2", firewall().getString("hold_up_rule", ""));
        tap(home.findViewById(R.id.MySlipSwitch01));
        assertEquals("0", firewall().getString("firewallFlag", ""));
    }

    @Test
    public void loginOfASubscriberFetchesTheCloudRules() {
        register("13300000004");
        subscribeVia(start(FirewallSmsActivity.class));
        // Emptying the rule table makes sure the keyword found below can only come from the fetch
        // during login.
        app().getContentResolver().delete(FireWallProvider.CONTENT_URI2, null, null);
        Login screen = start(new Intent(app(), Login.class));
        type(screen, R.id.phonenum, "13300000004");
        type(screen, R.id.password, "pw13300000004");
        click(screen, R.id.done);
        assertEquals(MainActivity.class, start(next(screen)).getClass());
        until(() -> rules(3, 1).contains("中奖"));
        // After login there are no non-cloud type-3 rows, so the fetch wrote cloud rows only.
        assertEquals(List.of(), rules(3, 0));
    }
}
