/*
 * Exercises registration, login and password recovery through the Login screen that the more tab's
 * topbar offers to a user without a session. loginScreen clears the session, clicks the topbar and
 * takes the dialog's negative button, which leads to Login. Codes sent by SMS are read back with
 * LoginStandIn.codeFor, so a test can type the right code or one that is sure to differ.
 */
package com.emp.merge.login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.emp.util.UserSession;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.main.LoginStandIn;

/** Register, log in (right and wrong) and find the password, through Login as Tab2's login offer opens it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static Login loginScreen() {
        // The session is closed first so that the topbar offers a login dialog; the negative
        // button is the one that leads to Login.
        UserSession.closeUserInfo();
        Activity more = tab("jump");
        click(more, R.id.topbar);
        answer(DialogInterface.BUTTON_NEGATIVE);
        return follow(more, Login.class);
    }

    @Test
    public void registerLogsTheNewUserIn() {
        loggedIn("13900000101", "secret1");
        assertTrue(LoginDialog.IsLogin());
        // Registration leaves the credentials in "autoLoginFile", with autoLogin set to "0".
        SharedPreferences auto = RuntimeEnvironment.getApplication().getSharedPreferences("autoLoginFile", 0);
        assertEquals("13900000101", auto.getString("userName", null));
        assertEquals("secret1", auto.getString("passWord", null));
        assertEquals("0", auto.getString("autoLogin", null));
    }

    @Test
    public void registerRefusesAWrongCode() {
        Login login = loginScreen();
        click(login, R.id.tv_register);
        Register register = follow(login, Register.class);
        type(register, R.id.phonenum, "13900000102");
        click(register, R.id.getyanzheng);
        toast("注册码已发送！");
        // Picks a code unequal to the one sent: "111111" if the sent code is "000000", otherwise
        // "000000".
        type(register, R.id.yanzheng, "000000".equals(LoginStandIn.codeFor("13900000102")) ? "111111" : "000000");
        type(register, R.id.password, "pw");
        type(register, R.id.password2, "pw");
        click(register, R.id.done);
        toast("验证注册码失败，请重试");
        // A failed code check must leave no user name in the session.
        assertNull(UserSession.USER_NAME);
    }

    @Test
    public void loginTakesOnlyTheRightPassword() {
        loggedIn("13900000103", "right");
        Login login = loginScreen();
        type(login, R.id.phonenum, "13900000103");
        type(login, R.id.password, "wrong");
        click(login, R.id.done);
        toast("密码错误");
        assertFalse(LoginDialog.IsLogin());
        // Only the number changes here; the password field still holds the wrong value typed
        // above.
        type(login, R.id.phonenum, "13900000199");
        click(login, R.id.done);
        toast("该号码尚未注册");
        type(login, R.id.phonenum, "13900000103");
        type(login, R.id.password, "right");
        click(login, R.id.done);
        follow(login, MainActivity.class);
        assertEquals("13900000103", UserSession.USER_NAME);
        // A successful login fills the service map, which must include DXQM.
        assertNotNull(UserSession.servBeanMaps.get("DXQM"));
    }

    @Test
    public void findPasswordSetsANewOne() {
        loggedIn("13900000104", "old");
        Login login = loginScreen();
        click(login, R.id.tv_findpassword);
        FindPassword find = follow(login, FindPassword.class);
        type(find, R.id.phonenum, "13900000104");
        click(find, R.id.getyanzheng);
        toast("短信已经下发，请注意查收");
        type(find, R.id.password, "new");
        // The code typed is the one sent to this number; the new password was already entered
        // above.
        type(find, R.id.yanzheng, LoginStandIn.codeFor("13900000104"));
        click(find, R.id.done);
        // Polls until either the screen has finished or the success dialog is showing; answering
        // that dialog must then finish the screen.
        until("the confirmation", () -> find.isFinishing() || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码修改成功".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(find.isFinishing());
        type(login, R.id.phonenum, "13900000104");
        type(login, R.id.password, "new");
        // Logging in again on the same Login screen with the new password must reach MainActivity.
        click(login, R.id.done);
        follow(login, MainActivity.class);
    }
}
