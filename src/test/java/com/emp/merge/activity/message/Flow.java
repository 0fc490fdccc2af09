package com.emp.merge.activity.message;

import static emp.view.signature.Steps.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.Login.R;
import emp.view.service.SendMessageService;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The message screens' tests' own steps: the conversations of the messages tab, a chat, the SIM and its sending. */
public final class Flow {

    private Flow() {
    }

    /** The messages tab, once it lists the phone's conversations. */
    public static Tab0Activity messages() {
        Tab0Activity tab = start(Tab0Activity.class);
        ListView list = tab.findViewById(R.id.list);
        // Waits for at least one conversation, since openChat clicks position 0.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return tab;
    }

    /** The chat of the first conversation of the messages tab, opened from it. */
    public static MessageBoxListActivityNew openChat() {
        Tab0Activity tab = messages();
        ((ListView) tab.findViewById(R.id.list)).performItemClick(null, 0, 0);
        return follow(tab, MessageBoxListActivityNew.class);
    }

    /** Runs the asked-for SendMessageService and waits for the SMS it sends: {destination, text}. */
    public static String[] sendSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Cleared first so the wait below sees only this send and not an earlier one.
        sms.clearLastSentMultipartTextMessageParams();
        runService(SendMessageService.class);
        until(() -> sms.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams p = sms.getLastSentMultipartTextMessageParams();
        // A long text goes out in several parts; joined back they give the whole text.
        return new String[] { p.getDestinationAddress(), String.join("", p.getParts()) };
    }

    /** A SIM that can send, and the SMS service the host lacks (SmsManager checks for it; the sending is Robolectric's). */
    public static void simReady() {
        sim(TelephonyManager.SIM_STATE_READY);
    }

    public static void sim(int state) {
        // Registered on each call; the default ISms does no work, and the send is recorded by
        // Robolectric's SmsManager.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Any state can be set, so the absent-SIM case uses the same step.
        shadowOf(tm).setSimState(state);
    }
}
