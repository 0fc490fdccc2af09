/*
 * Walks the older grid home after a login. The firewall cell is subscribed through OpenOperation
 * with a sent code on its first click. On its second click it asks for a code through VerifyCode,
 * and on its third it opens directly. Cell 14 leads through TimingMassHome to the enterprise
 * book's opening page, which shows a name and fee and subscribes after a code. The settings'
 * version check is tried with the current version and with a newer and an older installed version.
 * Logout must leave a Home that stays logged out.
 */
package emp.view.Login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.bean.AutoUpdate;
import android.emp.util.UserSession;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.firewall.FireWallHome;
import emp.view.timingMass.TimingMassHome;
import emp.view.ui.LoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import standin.main.LoginStandIn;

/**
 * The older grid home: a service not yet subscribed is subscribed first (OpenOperation), a subscribed one asks for
 * a code on its first use (VerifyCode); its settings (SettingActivity), the business opening page and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static Home home(Intent intent) {
        // A null intent means a plain intent for Home.
        return start(Home.class, intent == null ? new Intent(RuntimeEnvironment.getApplication(), Home.class) : intent);
    }

    /** Clicks the grid's cell of the service (HomeMetroBean id - 1 is its place). */
    private static void cell(Home home, int id) {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(id, ((HomeMetroBean) grid.getAdapter().getItem(id - 1)).getId());
        grid.performItemClick(null, id - 1, 0);
    }

    /** The code sent by the last request, entered on the opening page. */
    private static <T extends OpenOperation> T enterCode(Activity from, Class<T> page, String phone) {
        T open = follow(from, page);
        type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
        click(open, R.id.done);
        return open;
    }

    @Test
    public void firewallIsSubscribedThenCheckedOnItsFirstUse() {
        loggedIn("13900000801", "pw");
        Home home = home(null);
        cell(home, 8);
        opens(enterCode(home, OpenOperation.class, "13900000801"), FireWallHome.class);
        // After the subscription the firewall's "DXFHQ" entry has flag 1, which decides the next
        // click's path.
        assertEquals(1, UserSession.servBeanMaps.get("DXFHQ").getFlag());
        cell(home, 8);
        // The second click goes through VerifyCode and the third opens FireWallHome directly, so
        // the code is asked for only once after subscribing.
        opens(enterCode(home, VerifyCode.class, "13900000801"), FireWallHome.class);
        cell(home, 8);
        opens(home, FireWallHome.class);
    }

    @Test
    public void openingPageSubscribesTheEnterpriseBook() {
        loggedIn("13900000802", "pw");
        Home home = home(null);
        cell(home, 14);
        TimingMassHome mass = follow(home, TimingMassHome.class);
        click(mass, R.id.qiye);
        BusinessOpening opening = follow(mass, BusinessOpening.class);
        assertEquals("企业通讯录", ((TextView) opening.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5元/月", ((TextView) opening.findViewById(R.id.tv_fee)).getText().toString());
        click(opening, R.id.btn_open);
        OpenOperation open = enterCode(opening, OpenOperation.class, "13900000802");
        toast("业务开通成功");
        // A successful subscription finishes the opening page.
        assertTrue(open.isFinishing());
        assertEquals(1, UserSession.servBeanMaps.get("QYTXL").getFlag());
    }

    @Test
    public void settingsTellWhetherANewerVersionIsOut() {
        loggedIn("13900000803", "pw");
        Home home = home(null);
        click(home, R.id.home_help);
        SettingActivity settings = follow(home, SettingActivity.class);
        ListView items = settings.getListView();
        shadowOf(items).performItemClick(0);
        toast("您目前使用的版本是最新版！");
        AutoUpdate.nowVersionNumber = "V5.2.10"; // a part of two digits, newer than the server's V5.2.5
        shadowOf(items).performItemClick(0);
        toast("您目前使用的版本是最新版！");
        AutoUpdate.nowVersionNumber = "V5.2.4"; // an older build installed
        shadowOf(items).performItemClick(0);
        // The update offer appears after the click returns, so the test polls for a dialog naming
        // the server's version.
        until("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本 V5.2.5"));
    }

    @Test
    public void logoutReturnsToAHomeThatStaysLoggedOut() {
        loggedIn("13900000804", "pw");
        Home home = home(null);
        click(home, R.id.home_login);
        // On this logout dialog, the negative button is the one that logs out.
        answer(DialogInterface.BUTTON_NEGATIVE);
        toast("注销成功!");
        assertFalse(LoginDialog.IsLogin());
        Intent again = next(home);
        assertTrue(again.getBooleanExtra("isClickLogout", false));
        UserSession.IS_AUTO_LOGIN = true;
        // Home built from the logout intent, with auto-login forced on, must switch auto-login off
        // and clear the user name.
        home(again);
        assertFalse(UserSession.IS_AUTO_LOGIN);
        assertNull(UserSession.USER_NAME);
        click(home, R.id.home_login);
        // Logging in again after logout must pass "0" as is_auto_login.
        assertEquals("0", next(home).getStringExtra("is_auto_login"));
    }
}
