package emp.view.Login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.emp.util.UserSession;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;

import emp.view.ui.LoginDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.main.LoginStandIn;

/** Steps through the real screens for the account and settings tests: waiting, typing, clicking, following. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main looper until the check holds; the server calls answer from background threads. */
    public static void until(String what, BooleanSupplier check) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    public static void toast(String text) {
        until("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The next screen the activity starts. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        until("a screen after " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Checks which screen the activity starts next, without starting it (another area's screen). */
    public static Intent opens(Activity from, Class<?> expected) {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity starts next, checking that it is the one expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** MainActivity as FirstPage starts it (extras as given: "jump" picks the tab), and the tab's content screen. */
    public static Activity tab(String jump) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (jump != null) {
            intent.putExtra("jump", jump);
        }
        SharedPreferences states = RuntimeEnvironment.getApplication().getSharedPreferences("ywstate", 0);
        String user = UserSession.USER_NAME;
        states.edit().remove("DXZDYD" + user).commit();
        TabActivity main = open(MainActivity.class, intent);
        Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity tab = open(classOf(content), content);
        if (tab instanceof Tab2Activity && LoginDialog.IsLogin()) {
            // the tab loads the profile, then the services' states: let it finish (its calls share one handler)
            until("the services' states", () -> states.contains("DXZDYD" + user));
        }
        return tab;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view (the slide switches act on touches, not clicks). */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest alert dialog. */
    public static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the phone and logs it in through the screens: Tab2's login offer, Login, Register. */
    public static void loggedIn(String phone, String password) {
        UserSession.closeUserInfo();
        Activity more = tab("jump");
        click(more, R.id.topbar);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Login login = follow(more, Login.class);
        click(login, R.id.tv_register);
        Activity register = follow(login, com.emp.merge.login.Register.class);
        type(register, R.id.phonenum, phone);
        click(register, R.id.getyanzheng);
        toast("注册码已发送！");
        type(register, R.id.yanzheng, LoginStandIn.codeFor(phone));
        type(register, R.id.password, password);
        type(register, R.id.password2, password);
        click(register, R.id.done);
        follow(register, MainActivity.class);
        assertEquals(phone, UserSession.USER_NAME);
    }
}
