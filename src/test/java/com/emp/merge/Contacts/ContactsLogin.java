package com.emp.merge.Contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;
import com.emp.merge.customerContacts.database.CustomerContactsProvider;
import com.emp.merge.login.Register;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import standin.main.LoginStandIn;

/** The contacts tests' shared steps: a real registration and login, and waiting for the stand-ins' answers. */
public final class ContactsLogin {

    private ContactsLogin() {
    }

    /**
     * A phone creates the app's providers when the app starts, Robolectric on their first use; the contact books'
     * screens read some of them through the providers' static SQL helpers before any use, so they are started here.
     */
    public static void providersUp() {
        for (Uri uri : new Uri[] {NewEnterpriseContactsProvider.CONTENT_URI1, EnterpriseContactsProvider.CONTENT_URI1,
                CustomerContactsProvider.CONTENT_URI2}) {
            RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null).close();
        }
    }

    /** Registers the phone through the Register screen (SMS code from the stand-in), which logs it in. */
    public static void login(String phone) {
        providersUp();
        Register screen = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) screen.findViewById(R.id.phonenum)).setText(phone);
        screen.findViewById(R.id.getyanzheng).performClick();
        waitFor(() -> LoginStandIn.codeFor(phone) != null);
        ((EditText) screen.findViewById(R.id.yanzheng)).setText(LoginStandIn.codeFor(phone));
        ((EditText) screen.findViewById(R.id.password)).setText("pw" + phone);
        ((EditText) screen.findViewById(R.id.password2)).setText("pw" + phone);
        screen.findViewById(R.id.done).performClick();
        waitFor(() -> phone.equals(UserSession.USER_NAME));
        // what the registration opened afterwards is not part of the tests' paths
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
