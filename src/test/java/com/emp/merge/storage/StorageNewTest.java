/*
 * Tests the storage screens against the DXBG and DXZY services. The first test puts one timed
 * period straight onto the server, then checks three things: the home shows its end time; the
 * keeping switch changes the "ywstate" preference and whether DxbgStandIn.keep accepts a message;
 * and ticking group 4 saves state 0 on the server with the start time unchanged. The second test
 * adds a number by hand, sees it in the list and on the server, deletes it through two
 * confirmations, and finds an empty network address book when syncing.
 */
package com.emp.merge.storage;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.subtitle.SMSSafeguardActivity;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;

import emp.view.Login.R;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.main.DxbgStandIn;
import standin.main.DxzyStandIn;

/** The newer storage screens: StorageNewHome (keeping on/off, the timed period) and the lists (StorageNewManuallyAdd, StorageNewMingDanList). */
@RunWith(RobolectricTestRunner.class)
public class StorageNewTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Runs before every test, so each test starts from a fresh launch of the program.
     */
    @Before
    public void programStarts() {
        launch();
    }

    @Test
    public void homeSwitchesKeepingAndTheTimedPeriod() {
        String user = "13000000001";
        register(user);
        subscribeVia(start(SMSSafeguardActivity.class));
        SetZhTimeBean period = new SetZhTimeBean();
        period.setUserNum(user);
        period.setYwCode("DXBG");
        period.setType(1);
        period.setGroupId(4);
        period.setStartTime("2026-01-01 08:00");
        period.setEnd("2026-01-02 09:30");
        period.setExeState(1);
        // The period is put on the server before StorageNewHome opens, so the home loads it when
        // it starts.
        new DxzyStandIn().setZhTimeService(List.of(period));

        StorageNewHome home = start(StorageNewHome.class);
        SharedPreferences state = app().getSharedPreferences("ywstate", 0);
        until(() -> "09:30".equals(((TextView) home.findViewById(R.id.timeEndLins)).getText().toString()));
        // The preference key is "DXBG" plus the user's phone. While it holds "1", keep returns -1.
        // After the switch is tapped it holds "0" and keep returns a positive value.
        until(() -> "1".equals(state.getString("DXBG" + user, null)));
        assertEquals(-1, DxbgStandIn.keep(user, "13000000002", "未开通时", 0, null));
        tap(home.findViewById(R.id.smart_intercept_ss));
        until(() -> "0".equals(state.getString("DXBG" + user, null)));
        assertTrue(DxbgStandIn.keep(user, "13000000002", "开通以后", 0, null) > 0);

        click(home, R.id.zu4Checked);
        assertTrue(((CheckBox) home.findViewById(R.id.zu4Checked)).isChecked());
        // Ticking group 4 changes the saved period's state to 0. The check after it shows the
        // start time is kept.
        until(() -> DxzyStandIn.times(user, "DXBG").get(0).getState() == 0);
        FindZhTimeBean saved = DxzyStandIn.times(user, "DXBG").get(0);
        assertEquals("2026-01-01 08:00", saved.getStartTime());
    }

    @Test
    public void numberAddedByHandIsListedAndDeleted() {
        String user = "13000000003";
        register(user);
        Intent intent = new Intent(app(), StorageNewManuallyAdd.class).putExtra("flag", "BLACK");
        StorageNewManuallyAdd add = start(intent);
        type(add, R.id.etnum, "123");
        click(add, R.id.btnSaveCont);
        // A three-digit entry is refused with the number toast. The full number on the next try is
        // accepted.
        assertEquals("请输入正确号码！", toast());
        type(add, R.id.etnum, "13000000004");
        click(add, R.id.btnSaveCont);
        StorageNewMingDanList names = start(next(add));
        // The list opens with flag "0", even though the add screen was given "BLACK". Server list
        // 0 is where the number is saved.
        assertEquals("0", names.getIntent().getStringExtra("flag"));
        ListView list = (ListView) names.findViewById(R.id.list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, DxbgStandIn.names(user, 0).size());

        row(list, 0);
        // Deleting goes through two confirmation dialogs, and each is answered positively.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "删除成功".equals(toast()));
        assertEquals(0, DxbgStandIn.names(user, 0).size());
        assertEquals(0, list.getAdapter().getCount());

        click(names, R.id.button2);
        // button2 syncs from the network address book. An empty book gives the sync-first toast.
        until(() -> "网络通讯录中没有号码，请先同步通讯录".equals(toast()));
    }
}
