/*
 * Covers held SMS and SMS that got through, working against FireWallProvider through the FwKit
 * helpers. launch runs before each test. held returns an id whose columns heldColumn reads back,
 * and list waits for the screen's adapter. One test opens the newer held row, checks it is read,
 * restores it through the row's more menu, and looks for the inbox insert and the is_delete flag.
 * Another reports a sender and waits for it in rules once FireWallNewHome starts; the last seeds
 * the phone's inbox and reports one message from UnHoldUpSms.
 */
package emp.view.firewall;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.emp.merge.firewall.FireWallNewHome;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

import standin.StandIns;

/** Held SMS (FireWallHoldUpSms): read, restored to the phone's inbox, reported; and reporting SMS that got through (UnHoldUpSms). */
@RunWith(RobolectricTestRunner.class)
public class FirewallHeldSmsTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void programStarts() {
        launch();
    }

    private static ListView list(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list);
        // The adapter is set only after loading, so every caller waits here before counting or
        // clicking rows.
        until(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps a button of a row of the held list (shown when the row is opened). */
    private static void rowButton(ListView list, int position, int button) {
        // A fresh row view from getView carries the button, and the idle lets work posted by the
        // click run before the caller checks.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
        idle();
    }

    @Test
    public void heldSmsIsReadThenRestoredToTheInbox() {
        held("13500000001", "旧的一条");
        long newer = held("13500000002", "代开发票");
        ListView list = list(start(FireWallHoldUpSms.class));
        assertEquals(2, list.getAdapter().getCount());
        row(list, 0);
        // Row 0 is checked against the id of the second held message, so the list puts the later
        // held entry first.
        assertEquals(1, heldColumn(newer, "is_read"));
        rowButton(list, 0, R.id.more);
        pick(4);
        List<InsertStatement> inserts = shadowOf(app().getContentResolver()).getInsertStatements();
        // The shadow keeps every insert in order, and the restore is the newest one.
        InsertStatement restored = inserts.get(inserts.size() - 1);
        assertEquals(Uri.parse("content://sms/inbox"), restored.getUri());
        assertEquals("13500000002", restored.getContentValues().getAsString("address"));
        assertEquals("代开发票", restored.getContentValues().getAsString("body"));
        // Restoring marks the held row deleted, and the list drops from 2 rows to 1.
        assertEquals(1, heldColumn(newer, "is_delete"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void reportedSenderJoinsTheCloudRules() {
        register("13500000010");
        long id = held("13500000003", "刷单返利");
        rowButton(list(start(FireWallHoldUpSms.class)), 0, R.id.report);
        // The report's answer is asynchronous, so is_report is polled before the toast is read.
        until(() -> heldColumn(id, "is_report") == 1);
        assertEquals("举报成功", toast());
        start(FireWallNewHome.class);
        // Starting FireWallNewHome is what brings the reported number into rules(5, 1).
        until(() -> rules(5, 1).contains("13500000003"));
    }

    @Test
    public void smsThatGotThroughIsReported() {
        register("13500000011");
        FirewallListsTest.host(Uri.parse("content://sms/inbox"), Arrays.asList("body", "address", "date"),
                new Object[] {"贷款秒批", "+8613500000004", "1700000000000"});
        UnHoldUpSms screen = start(UnHoldUpSms.class);
        ListView list = list(screen);
        click(screen, R.id.jubao_btn);
        // Reporting with no row selected only toasts.
        assertEquals("请选择要举报的信息", toast());
        row(list, 0);
        click(screen, R.id.jubao_btn);
        until(() -> "举报成功".equals(toast()));
        // try-with-resources closes the cursor after the count.
        try (Cursor c = app().getContentResolver().query(FireWallProvider.CONTENT_URI1, null,
                "phone_num = '13500000004' and is_report = 1 and is_delete = 1", null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
