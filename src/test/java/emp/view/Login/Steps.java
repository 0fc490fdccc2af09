package emp.view.Login;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.emp.util.UserSession;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;

import emp.view.ui.LoginDialog;

import standin.main.LoginStandIn;

/** The account and settings tests' own steps: MainActivity as FirstPage starts it, a login through the screens. */
public final class Steps {

    private Steps() {
    }

    /** MainActivity as FirstPage starts it (extras as given: "jump" picks the tab), and the tab's content screen. */
    public static Activity tab(String jump) {
        Intent intent = new Intent(app(), MainActivity.class);
        if (jump != null) {
            intent.putExtra("jump", jump);
        }
        // Removing "DXZDYD"+user first means the wait below can only be satisfied by states this
        // start writes, not by earlier ones.
        SharedPreferences states = app().getSharedPreferences("ywstate", 0);
        // This is the user at the moment the tab starts. A later login does not change this key.
        String user = UserSession.USER_NAME;
        states.edit().remove("DXZDYD" + user).commit();
        TabActivity main = start(MainActivity.class, intent);
        // MainActivity does not start its tab content as a separate activity here, so the current
        // tab spec's intent is started by hand.
        Activity tab = start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        if (tab instanceof Tab2Activity && LoginDialog.IsLogin()) {
            // the tab loads the profile, then the services' states: let it finish (its calls share one handler)
            until("the services' states", () -> states.contains("DXZDYD" + user));
        }
        return tab;
    }

    /** Registers the phone and logs it in through the screens: Tab2's login offer, Login, Register. */
    public static void loggedIn(String phone, String password) {
        // The session is closed first so the tab shows the login offer instead of a logged-in
        // profile.
        UserSession.closeUserInfo();
        Activity more = tab("jump");
        click(more, R.id.topbar);
        // The negative button of the login offer leads to Login.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Login login = follow(more, Login.class);
        click(login, R.id.tv_register);
        Activity register = follow(login, com.emp.merge.login.Register.class);
        type(register, R.id.phonenum, phone);
        click(register, R.id.getyanzheng);
        toast("注册码已发送！");
        // LoginStandIn.codeFor gives the code the register request produced for this phone.
        type(register, R.id.yanzheng, LoginStandIn.codeFor(phone));
        type(register, R.id.password, password);
        type(register, R.id.password2, password);
        click(register, R.id.done);
        follow(register, MainActivity.class);
        // Registering also logs in, so the session's user name becomes the phone.
        assertEquals(phone, UserSession.USER_NAME);
    }
}
