package com.emp.merge.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.emp.util.UserSession;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.login.Register;

import emp.view.Login.R;
import emp.view.service.SendMessageService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import standin.main.LoginStandIn;

/** Steps the message screens' tests share: waiting on the main looper, following to the next screen, a real login. */
public final class Flow {

    private Flow() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background calls post their results there). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the activity starts next, started the way it was asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The messages tab, once it lists the phone's conversations. */
    public static Tab0Activity messages() {
        Tab0Activity tab = start(Tab0Activity.class);
        ListView list = tab.findViewById(R.id.list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return tab;
    }

    /** The chat of the first conversation of the messages tab, opened from it. */
    public static MessageBoxListActivityNew openChat() {
        Tab0Activity tab = messages();
        ((ListView) tab.findViewById(R.id.list)).performItemClick(null, 0, 0);
        return next(tab, MessageBoxListActivityNew.class);
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last start of the service asked for since the previous look, or null. */
    public static Intent started(Class<? extends Service> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** Runs the last asked-for start of the service (as the system would) and returns its intent. */
    public static <S extends Service> Intent runService(Class<S> service) {
        Intent found = started(service);
        assertNotNull(service.getSimpleName() + " not started", found);
        Robolectric.buildService(service, found).create().startCommand(0, 1);
        return found;
    }

    /** Runs the asked-for SendMessageService and waits for the SMS it sends: {destination, text}. */
    public static String[] sendSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentMultipartTextMessageParams();
        runService(SendMessageService.class);
        until(() -> sms.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams p = sms.getLastSentMultipartTextMessageParams();
        return new String[] { p.getDestinationAddress(), String.join("", p.getParts()) };
    }

    /** A SIM that can send, and the SMS service the host lacks (SmsManager checks for it; the sending is Robolectric's). */
    public static void simReady() {
        sim(TelephonyManager.SIM_STATE_READY);
    }

    public static void sim(int state) {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(state);
    }

    /** Registers the phone through the Register screen (SMS code from the stand-in), which logs it in. */
    public static void login(String phone) {
        Register r = start(Register.class);
        type(r, R.id.phonenum, phone);
        click(r, R.id.getyanzheng);
        until(() -> LoginStandIn.codeFor(phone) != null);
        type(r, R.id.yanzheng, LoginStandIn.codeFor(phone));
        type(r, R.id.password, "pw" + phone);
        type(r, R.id.password2, "pw" + phone);
        click(r, R.id.done);
        until(() -> phone.equals(UserSession.USER_NAME) && UserSession.servBeanMaps != null);
        while (shadowOf(r).getNextStartedActivity() != null) {
            // the screens a login opens are not followed here
        }
    }
}
