/*
 * Robolectric tests of the automatic login the messages tab performs from the autoLoginFile
 * preferences. A "restart" is simulated by clearing the in-memory session with
 * UserSession.closeUserInfo and then opening the tab again. The stored password and the logout
 * path from the settings screen decide whether that login happens. Logout goes through the
 * settings screen and its confirmation dialog.
 */
package com.emp.merge.activity.tab;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.emp.util.UserSession;

import com.emp.merge.centersetting.CenterSettingActivity;
import com.emp.merge.login.Login;

import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The messages tab logs the user in again from autoLoginFile when the program starts; logging out stops that. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static SharedPreferences autoLogin() {
        // Mode 0 is MODE_PRIVATE. These are the preferences the automatic login reads and logout
        // updates.
        return RuntimeEnvironment.getApplication().getSharedPreferences("autoLoginFile", 0);
    }

    @Test
    public void theStartLogsTheKeptUserIn() {
        loggedIn("13900000301", "kept");
        UserSession.closeUserInfo(); // the program is started again
        tab(null);
        // The automatic login finishes asynchronously, so the test waits until the session reports
        // a logged-in user.
        until("the auto-login", () -> LoginDialog.IsLogin());
        assertEquals("13900000301", UserSession.USER_NAME);
    }

    @Test
    public void aChangedPasswordIsNotLoggedIn() {
        loggedIn("13900000302", "first");
        UserSession.closeUserInfo();
        // `commit` writes synchronously, so the stale password is in place before the tab starts
        // and tries to log in.
        autoLogin().edit().putString("passWord", "stale").commit();
        tab(null);
        toast("密码错误");
        assertFalse(LoginDialog.IsLogin());
    }

    @Test
    public void logoutEndsTheSessionAndTheAutoLogin() {
        loggedIn("13900000303", "pw");
        Activity more = tab("jump");
        click(more, R.id.btn_right);
        CenterSettingActivity settings = follow(more, CenterSettingActivity.class);
        click(settings, R.id.button2);
        // The negative button is the one that confirms the logout in this dialog.
        answer(DialogInterface.BUTTON_NEGATIVE);
        toast("注销成功!");
        assertFalse(LoginDialog.IsLogin());
        Login login = follow(settings, Login.class);
        // After logout the stored flag holds "1".
        assertEquals("1", autoLogin().getString("autoLogin", null));
        // Backing out of the login screen returns to MainActivity. Opening the tab again must then
        // leave the session empty.
        login.onBackPressed();
        follow(login, MainActivity.class);
        tab(null);
        assertNull(UserSession.USER_NAME);
    }
}
