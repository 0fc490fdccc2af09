/*
 * Tests FirewallSmsActivity, the screen behind the messages tab's firewall sub-title, in two
 * flows. The first subscribes from its alert view and waits until the firewall home has its rules.
 * The second works on held SMS: reading one, reporting it, restoring it to the inbox and opening
 * the list of unheld SMS. launch() runs before each test and StandIns once for the class. The
 * helpers come from static imports of FwKit and Steps.
 */
package com.emp.merge.activity.subtitle;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;

import emp.view.Login.R;
import emp.view.firewall.FireWallHome;
import emp.view.firewall.UnHoldUpSms;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

import standin.StandIns;

/** The sub-title "防火墙" (FirewallSmsActivity with FirewallSmsAdapter): subscribing to the firewall, the held SMS. */
@RunWith(RobolectricTestRunner.class)
public class FirewallSmsActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void programStarts() {
        launch();
    }

    @Test
    public void subscribingFromTheSubTitleOpensTheFirewall() {
        register("13200000001");
        Tab0Activity messages = tab(start(MainActivity.class));
        FirewallSmsActivity firewall = subTitle(messages, "防火墙");
        // alert_view is shown because the new user has not subscribed yet, and it is the control
        // that leads to subscribing.
        assertEquals(View.VISIBLE, firewall.findViewById(R.id.alert_view).getVisibility());
        FireWallHome home = subscribeVia(firewall);
        // A flag of 1 on the session's DXFHQ service bean is the sign that the subscription was
        // recorded.
        assertEquals(1, android.emp.util.UserSession.servBeanMaps.get("DXFHQ").getFlag());
        // The rules arrive after the screen opens, so the test waits on them instead of reading
        // them at once.
        until(() -> rules(3, 1).contains("中奖"));
        assertTrue(home.findViewById(R.id.gridview) != null);
    }

    @Test
    public void heldSmsAreReadRestoredAndReported() {
        register("13200000002");
        subscribeVia(start(FirewallSmsActivity.class));
        held("13200000003", "低价转让");
        // Only the later held SMS is kept by id, because it is the one expected at row 0 and the
        // one every check below refers to.
        long newer = held("13200000004", "代开发票");
        MainActivity main = start(MainActivity.class);
        // Putting the firewall screen into the static tab array makes MainActivity treat it as tab
        // 0, as a sub-title tap would.
        MainActivity.ConValue.mTabClassArray[0] = FirewallSmsActivity.class;
        FirewallSmsActivity screen = start(FirewallSmsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        row(list, 0);
        assertEquals(1, heldColumn(newer, "is_read"));
        // Two SMS were held and opening the first marked it read, so the danger count on the main
        // screen falls to 2 - 1 = 1.
        until(() -> "1".equals(((TextView) main.findViewById(R.id.main_danger_count)).getText().toString()));

        // getView builds a row of its own, so its report and more buttons can be clicked without
        // the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.report).performClick();
        until(() -> heldColumn(newer, "is_report") == 1);
        row.findViewById(R.id.more).performClick();
        idle();
        // Entry 2 of the more menu restores the SMS. The last insert on the content resolver is
        // the one to check, and the held row is then marked deleted.
        pick(2);
        List<InsertStatement> inserts = shadowOf(app().getContentResolver()).getInsertStatements();
        InsertStatement restored = inserts.get(inserts.size() - 1);
        assertEquals(Uri.parse("content://sms/inbox"), restored.getUri());
        assertEquals("代开发票", restored.getContentValues().getAsString("body"));
        assertEquals(1, heldColumn(newer, "is_delete"));

        // weijubao leads to the list of SMS that were not held.
        click(screen, R.id.weijubao);
        assertEquals(UnHoldUpSms.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
