/*
 * Drives three settings screens under Robolectric and checks what each shows and stores. Each test
 * launches its screen with start from the signature Steps and then acts on it. It checks the
 * toasts the screen raises. The Help and Proposal tests first log a phone in with loggedIn, and
 * forService supplies the "flag" extra those two screens read.
 */
package emp.view.Login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import emp.view.util.MSharePrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The older settings screens: the sending-traffic alert, a service's help page and the proposal form. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs once, before any test in the class, so the servers StandIns starts are up before the
     * first screen is launched.
     */
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Help and Proposal as a service's settings screen (e.g. ExpressionSetting, flag 1) starts them. */
    private static Intent forService(Class<?> screen, String flag) {
        // The flag travels as a String. With "1", Help loads the page checked below. With "9", it
        // shows the data-lost toast and finishes.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag);
    }

    @Test
    public void flowAlertKeepsTheEnteredMegabytes() {
        SettingFlowAlert alert = start(SettingFlowAlert.class);
        TextView shown = (TextView) alert.findViewById(R.id.fasongll);
        assertEquals("15M", shown.getText().toString());
        click(alert, R.id.fasongll);
        EditText entry = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etttmr);
        // A value that is not a number is refused with the enter-a-number toast, and nothing is
        // checked as stored for it.
        entry.setText("abc");
        answer(DialogInterface.BUTTON_POSITIVE);
        toast("请输入数字");
        click(alert, R.id.fasongll);
        entry.setText("20.56");
        answer(DialogInterface.BUTTON_POSITIVE);
        // 20.56 is rounded to one decimal and shown with the unit as 20.6M. The same rounded text,
        // without the M, is what lands in the preference under PREFS_SEND_FLOW_ALERT.
        assertEquals("20.6M", shown.getText().toString());
        assertEquals("20.6", MSharePrefUtil.getStringPrefs(SettingFlowAlert.PREFS_SEND_FLOW_ALERT, alert));
    }

    @Test
    public void helpLoadsTheServicesPage() {
        loggedIn("13900000701", "pw");
        Help help = start(Help.class, forService(Help.class, "1"));
        WebView page = (WebView) help.findViewById(R.id.webview);
        until("the help page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/help/BQDX.html"));
        Help lost = start(Help.class, forService(Help.class, "9"));
        toast("数据丢失,请稍后再试！");
        assertTrue(lost.isFinishing());
    }

    @Test
    public void proposalIsSentOnlyWithText() {
        loggedIn("13900000702", "pw");
        Proposal proposal = start(Proposal.class, forService(Proposal.class, "2"));
        click(proposal, R.id.confirm);
        toast("请添加建议后再进行提交！");
        type(proposal, R.id.suggest, "拦截规则希望能按时段分别设置");
        click(proposal, R.id.confirm);
        toast("提交成功");
        assertTrue(proposal.isFinishing());
    }
}
