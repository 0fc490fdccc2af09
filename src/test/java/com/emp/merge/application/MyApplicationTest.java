/*
 * Robolectric test of the application class the manifest names. It checks which services start
 * when the application is created and in what order. It then shows CService holding up SMS from a
 * blacklisted number while the firewall is on. SMS arrival is simulated by broadcasting hand-built
 * SMS-DELIVER PDUs and running the main looper. The held-up messages are counted in
 * FireWallProvider.
 */
package com.emp.merge.application;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.emp.merge.service.CService;

import emp.view.firewall.database.FireWallProvider;
import emp.view.service.T9Service;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the manifest names it: it starts the T9 and communication services; CService holds up SMS. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** An SMS-DELIVER PDU from a national number, the text in UCS-2. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // Per the SMS-DELIVER layout, the address length counts digits, not octets: 11 for
        // "13511112222".
        out.write(from.length());
        // The type-of-address octet.
        out.write(0x81);
        // Digits are packed two per octet, so an odd count is padded with F. For example,
        // "13511112222" becomes "13511112222F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written nibble-swapped: the pair "13" becomes the octet 0x31.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0); // PID
        out.write(0x08); // UCS-2
        // The seven-octet service-centre timestamp field that the layout expects after the coding
        // scheme; the test never reads it back.
        out.write(new byte[] {0x41, 0x10, 0x10, 0x21, 0x43, 0x00, 0x23}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is a single octet counting bytes for UCS-2. For example, a
        // six-character text gives 12, so the text must stay within 255 bytes.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static void receive(Application app, String from, String text) {
        // The PDUs travel in the "pdus" extra as an array of byte arrays, as in the platform's SMS
        // broadcast.
        Intent sms = new Intent(CService.ACTION_SMS_RECEIVED).putExtra("pdus", new Object[] {pdu(from, text)});
        // Sent as an ordered broadcast, as SMS arrival broadcasts are, so receiver priority and
        // aborting apply.
        app.sendOrderedBroadcast(sms, null);
        // Runs the main looper until idle so every receiver has handled the SMS before the test
        // counts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int heldUp(Application app, String from) {
        // Counts held-up messages from one number in the provider's first table.
        try (Cursor c = app.getContentResolver().query(FireWallProvider.CONTENT_URI1, null, "phone_num = ?", new String[] {from}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void startStartsTheServicesAndCServiceHoldsUpTheBlacklisted() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // `getNextStartedService` consumes the started services in order, so T9Service must have
        // been started before CService.
        assertEquals(T9Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(CService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating and starting CService runs its startup before any SMS is broadcast.
        Robolectric.buildService(CService.class).create().startCommand(0, 1);
        // the firewall on with the black list (rule 5), one number on it, as the firewall screens keep them
        app.getSharedPreferences("firewall", 0).edit().putString("firewallFlag", "1").putString("hold_up_rule", "5").commit();
        ContentValues black = new ContentValues();
        black.put("hold_up_rule", "5");
        black.put("judge_condition", "13511112222");
        // The blacklist entry goes into the provider's second table with the same rule the
        // preferences select.
        app.getContentResolver().insert(FireWallProvider.CONTENT_URI2, black);
        receive(app, "13511112222", "恭喜您中奖了");
        receive(app, "13633334444", "晚上一起吃饭");
        assertEquals(1, heldUp(app, "13511112222"));
        // A number not on the list passes through and is not held up.
        assertEquals(0, heldUp(app, "13633334444"));
        app.getSharedPreferences("firewall", 0).edit().putString("firewallFlag", "0").commit();
        receive(app, "13511112222", "再次中奖");
        // With the firewall flag off, the third message from the blacklisted number is not held:
        // the count stays at 1.
        assertEquals(1, heldUp(app, "13511112222"));
    }
}
