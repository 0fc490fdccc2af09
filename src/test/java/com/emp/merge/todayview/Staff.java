package com.emp.merge.todayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.emp.util.UserSession;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.login.Login;
import com.emp.merge.login.Register;

import emp.view.Login.R;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.main.LoginStandIn;

/** Signs a staff member in as a user does (the SMS-code registration the first time in a JVM, Login after), and waits for the app. */
public final class Staff {

    public static final String PASSWORD = "pw1234";
    private static final Set<String> registered = new HashSet<>();

    private Staff() {
    }

    /** Signs the phone in; 159555000xx are the staff of company 100, so they log in as enterprise users. */
    public static void signIn(String phone) {
        startProviders();
        Activity screen;
        if (registered.add(phone)) {
            screen = Robolectric.buildActivity(Register.class).setup().get();
            type(screen, R.id.phonenum, phone);
            screen.findViewById(R.id.getyanzheng).performClick();
            until(() -> LoginStandIn.codeFor(phone) != null);
            type(screen, R.id.yanzheng, LoginStandIn.codeFor(phone));
            type(screen, R.id.password, PASSWORD);
            type(screen, R.id.password2, PASSWORD);
        } else {
            screen = Robolectric.buildActivity(Login.class).setup().get();
            type(screen, R.id.phonenum, phone);
            type(screen, R.id.password, PASSWORD);
        }
        screen.findViewById(R.id.done).performClick();
        Activity from = screen;
        assertEquals(MainActivity.class.getName(), next(from).getComponent().getClassName());
        assertEquals(phone, UserSession.USER_NAME);
    }

    /**
     * Starts the app's content providers, as Android does when the process starts (the host makes each on its first
     * use, but several screens read a provider's database through its static select_sql before that).
     */
    public static void startProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(p.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row i of a list, laid out as on screen. */
    public static void tapRow(ListView list, int i) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
    }

    /** Taps an item of the list dialog on top. */
    public static void choose(int item) {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The next screen the activity starts, waiting for it. */
    public static Intent next(Activity screen) {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return got[0];
    }

    /** The next service started with the class named (the application starts its own services too). */
    public static Intent nextService(Class<?> type) {
        Intent started;
        do {
            started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } while (!type.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Runs the main looper until the condition holds (calls run on background threads and post back). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a value that is not null. */
    public static <T> T await(Supplier<T> value) {
        Object[] got = new Object[1];
        until(() -> (got[0] = value.get()) != null);
        assertNotNull(got[0]);
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }
}
