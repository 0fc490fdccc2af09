/*
 * Delivers SMS through the SMS_RECEIVED ordered broadcast and checks whether CService holds each
 * one under the firewall mode and rules. serviceRuns launches the app, finds the CService start
 * among the started services and runs it, then registers a later receiver that plays the inbox and
 * sets a flag. held() builds a PDU, sends it, and checks a hold_up_sms row against that flag, so a
 * held SMS must be stored and must not reach the inbox. mode() writes the preferences and rule()
 * inserts rule rows, both before a delivery.
 */
package com.emp.merge.service;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

/**
 * Whether an incoming SMS is held: CService (started by MyApplication) receives SMS_RECEIVED before the phone's
 * inbox, applies the "firewall" preferences and the hold_up_rules, keeps held SMS in hold_up_sms and tells the
 * message tab through emp.view.login.filewall.receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CServiceTest {

    /**
     * Set by the later receiver and cleared before each delivery, so it tells whether this
     * broadcast got past CService.
     */
    private boolean inbox;

    @Before
    public void serviceRuns() {
        launch();
        Intent started;
        // Skips other started services until the CService intent appears; if none does, started
        // becomes null and the loop throws.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (!CService.class.getName().equals(started.getComponent().getClassName()));
        // The service is built with the intent the app used, then created and given a start
        // command, as a running service would be.
        Robolectric.buildService(CService.class, started).create().startCommand(0, 1);
        // the phone's SMS app, after CService
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inbox = true;
            }
        }, new IntentFilter(CService.ACTION_SMS_RECEIVED));
    }

    private static void mode(String flag, String rule) {
        // commit writes synchronously, so the next delivery sees the new mode.
        firewall().edit().putString("firewallFlag", flag).putString("hold_up_rule", rule).commit();
    }

    private static void rule(int rule, String condition, int cloud) {
        ContentValues v = new ContentValues();
        v.put("hold_up_rule", rule);
        v.put("judge_condition", condition);
        // is_delete 0 keeps the rule live; is_cloud 1 marks a cloud rule and 0 a local one.
        v.put("is_delete", 0);
        v.put("is_cloud", cloud);
        app().getContentResolver().insert(FireWallProvider.CONTENT_URI2, v);
    }

    /** A GSM SMS-DELIVER PDU from the number, the text in UCS-2. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // "+8613600000001" gives 13 digits, so the length byte is 13, and the type byte differs
        // when the number has a plus.
        String digits = from.replace("+", "");
        // A service centre length of 0 means no centre address comes before the message.
        o.write(0);
        o.write(4);
        o.write(digits.length());
        o.write(from.startsWith("+") ? 0x91 : 0x81);
        // An odd count is padded with F and each pair is written with its digits swapped: "86"
        // becomes 0x68, and the last pair "1F" becomes 0xF1.
        String d = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < d.length(); i += 2) {
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        o.write(0);
        // Protocol identifier 0, then data coding 8 for UCS-2, which matches the UTF-16BE text.
        o.write(8);
        o.write(new byte[] {0x62, 0x21, 0x11, 0, 0, 0, 0}, 0, 7);
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is the byte count, two per character here: the four characters of "在吗" would
        // need 8 only if counted as two characters, giving 4 bytes.
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** Delivers an SMS as the phone does; true when it was held (kept in hold_up_sms and not passed to the inbox). */
    private boolean held(String from, String body) {
        Intent sms = new Intent(CService.ACTION_SMS_RECEIVED);
        sms.putExtra("pdus", new Object[] {pdu(from, body)});
        // Cleared before sending; the inbox receiver runs after CService in the ordered broadcast
        // and sets it only if the broadcast reaches it.
        inbox = false;
        app().sendOrderedBroadcast(sms, null);
        // idle() is called before the query, so the delivery has been handled when the store is
        // read.
        idle();
        // The number is looked up without "+86", so a message from "+8613600000001" is matched
        // under "13600000001".
        String num = from.replace("+86", "");
        try (Cursor c = app().getContentResolver().query(FireWallProvider.CONTENT_URI1, new String[] {"content"},
                "phone_num = ? and content = ? and is_delete = 0", new String[] {num, body}, null)) {
            // A stored row and a reached inbox must exclude each other: both true or both false
            // fails the test.
            assertEquals("held and passed on", c.getCount() > 0, !inbox);
            return c.getCount() > 0;
        }
    }

    /**
     * Works on a clone so the shared now is not moved; 23:30 plus 60 minutes gives "00:30", since
     * the day is dropped.
     */
    private static String hhmm(Calendar now, int minutes) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void blackListIsHeldAndShownOnTheMessageTab() {
        MainActivity main = start(MainActivity.class);
        mode("1", "5");
        rule(5, "13600000001", 0);
        // Rule 5 holds the listed number even when it arrives with +86; another number passes.
        assertTrue(held("+8613600000001", "又是广告"));
        assertFalse(held("13600000009", "你好"));
        TextView danger = (TextView) main.findViewById(R.id.main_danger_count);
        assertEquals(View.VISIBLE, danger.getVisibility());
        // The message tab's danger counter shows the one held SMS.
        assertEquals("1", danger.getText().toString());
    }

    @Test
    public void whiteListPassesOnlyItsNumbers() {
        mode("1", "1");
        rule(1, "13600000002", 0);
        // Rule 1 lets only its listed number through and holds every other number.
        assertFalse(held("13600000002", "明天见"));
        assertTrue(held("13600000003", "明天见"));
    }

    @Test
    public void contactsModePassesOnlyContacts() {
        // The contacts lookup is faked: a one-row cursor at the PhoneLookup filter URI makes that
        // number a contact, and no cursor is set for other numbers.
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList(PhoneLookup._ID));
        contact.setResults(new Object[][] {{1}});
        shadowOf(app().getContentResolver()).setCursor(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, "13600000004"), contact);
        mode("1", "2");
        assertFalse(held("13600000004", "在吗"));
        assertTrue(held("13600000005", "在吗"));
    }

    @Test
    public void smartModeHoldsLiveCloudKeywords() {
        // Both modes 3 and 5 are on, and both keywords start out live.
        mode("1", "3,5");
        rule(3, "中奖", 1);
        rule(3, "发票", 1);
        ContentValues deleted = new ContentValues();
        deleted.put("is_delete", 1);
        // Setting is_delete to 1 keeps the row in the table but stops it from holding.
        app().getContentResolver().update(FireWallProvider.CONTENT_URI2, deleted, "judge_condition = '发票'", null);
        assertTrue(held("13600000006", "恭喜您中奖了"));
        assertFalse(held("13600000006", "发票已寄出"));
    }

    @Test
    public void timeModeHoldsWithinTheWindowOnly() {
        Calendar now = Calendar.getInstance();
        mode("1", "4");
        // Windows are written as "HH:mm,HH:mm"; a window from an hour before now to an hour after
        // must hold the message.
        rule(4, hhmm(now, -60) + "," + hhmm(now, 60), 0);
        assertTrue(held("13600000007", "夜里的短信"));
        rule(4, hhmm(now, 60) + "," + hhmm(now, 120), 0);
        assertFalse(held("13600000007", "白天的短信"));
    }

    @Test
    public void firewallOffPassesEverything() {
        // With the flag at "0", even a number on the block list passes.
        mode("0", "5");
        rule(5, "13600000008", 0);
        assertFalse(held("13600000008", "广告"));
    }
}
