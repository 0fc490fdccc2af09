package emp.view.storage;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.subtitle.SMSSafeguardActivity;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.publicService.model.FindBlackListBean;

import emp.view.Login.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.main.DxbgStandIn;
import standin.main.DxzyStandIn;

/** The older storage screens (emp.view.storage): search and conversation, the inbox groups and the recycle bin, settings, lists, keywords, times, 精彩短信 and favourites. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void programStarts() {
        launch();
    }

    /**
     * Waits for an exact row count, not just any rows, so later reads see the complete load.
     */
    private static ListView list(android.app.Activity a, int id, int count) {
        ListView list = (ListView) a.findViewById(id);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static int groupCount(ListView groups, int row) {
        return ((FindBgGroupBean) groups.getAdapter().getItem(row)).getCount();
    }

    @Test
    public void searchFindsKeptSmsAndOpensItsConversation() {
        String user = "15000000011";
        storageUser(user);
        // Two of the three kept messages contain 会 and both come from 15000000012, so the search
        // expects 2 rows and that conversation 2 messages.
        DxbgStandIn.keep(user, "15000000012", "周五开会", 0, null);
        DxbgStandIn.keep(user, "15000000012", "会议改到下午", 1, null);
        DxbgStandIn.keep(user, "15000000013", "一起吃饭", 0, null);
        SMSSafeguardActivity kept = start(SMSSafeguardActivity.class);
        keptRows((ListView) kept.findViewById(R.id.bqlist), 3);
        click(kept, R.id.search);
        StorageSearch search = start(next(kept));
        type(search, R.id.content, "会");
        click(search, R.id.find);
        ListView found = (ListView) search.findViewById(R.id.bqlist);
        keptRows(found, 2);
        // rowOf locates the row by number, so the order of results does not matter.
        row(found, rowOf(found, "15000000012"));
        pick(0);
        StorageSmsConverseLook talk = start(next(search));
        list(talk, R.id.list, 2);
        assertEquals("15000000012", ((TextView) talk.findViewById(R.id.topbar_title)).getText().toString());
    }

    @Test
    public void inboxGroupIsDeletedAndRestoredFromTheRecycleBin() {
        String user = "15000000021";
        storageUser(user);
        DxbgStandIn.keep(user, "15000000022", "甲", 0, null);
        DxbgStandIn.keep(user, "15000000023", "乙", 0, null);
        StorageHome home = start(StorageHome.class);
        StorageHomeRe inbox = tab(home);
        // The inbox shows five group rows; row 2 holds the two kept messages and row 4 is the
        // recycle bin opened later.
        ListView groups = list(inbox, R.id.list, 5);
        settle();
        // Later getView calls must go through the adapter the screen itself holds, so the test
        // waits until the list uses it.
        until(() -> groups.getAdapter() == StorageHomeRe.getStorageHomeAdapter());
        assertTrue(((TextView) inbox.findViewById(R.id.prompt)).getText().toString().contains("现已使用2条"));
        assertEquals(2, groupCount(groups, 2));
        // The first click enters edit mode, the row click marks group 2, and the second click asks
        // to delete, confirmed by the dialog answer.
        click(home, R.id.btn_edit_delete);
        groups.getAdapter().getView(2, null, groups).findViewById(R.id.item_layout).performClick();
        click(home, R.id.btn_edit_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(ShadowToast.showedToast("删除成功"));
        // the inbox tab shown again reads the groups anew
        StorageHomeRe again = tab(start(StorageHome.class));
        ListView regrouped = (ListView) again.findViewById(R.id.list);
        // After deletion the bin row (4) counts both messages and group 2 counts none.
        until(() -> regrouped.getAdapter() != null && groupCount(regrouped, 4) == 2);
        assertEquals(0, groupCount(regrouped, 2));
        settle();

        regrouped.getAdapter().getView(4, null, regrouped).findViewById(R.id.item_layout).performClick();
        StorageViewLook bin = start(next(again));
        ListView deleted = (ListView) bin.findViewById(R.id.bqlist);
        keptRows(deleted, 2);
        // Restoring the message from 15000000022 leaves one row in the bin, checked on a newly
        // started bin screen.
        row(deleted, rowOf(deleted, "15000000022"));
        pick(0);
        until(() -> "恢复成功".equals(toast()));
        keptRows((ListView) start(StorageViewLook.class).findViewById(R.id.bqlist), 1);
    }

    @Test
    public void settingSwitchesTheServiceAndKeepsTheBlackList() {
        String user = "15000000031";
        register(user);
        // The service is subscribed first; the settings screen then shows the black list switch on
        // once loaded.
        subscribeVia(start(SMSSafeguardActivity.class));
        StorageSetting setting = start(StorageSetting.class);
        until(() -> ((CheckBox) setting.findViewById(R.id.cb_hmdsz)).isChecked());
        click(setting, R.id.cb_ywjh);
        until(() -> "设置成功".equals(toast()));
        // A message kept for the user after the switch must return a positive result.
        assertTrue(DxbgStandIn.keep(user, "15000000032", "开通以后", 0, null) > 0);

        click(setting, R.id.hmdsz);
        pick(0);
        StorageManuallyAdd add = start(next(setting));
        type(add, R.id.etnum, "15000000033");
        click(add, R.id.btnSaveCont);
        StorageMingDanList black = start(next(add));
        ListView names = list(black, R.id.list, 1);
        // Kind 0 reads the black list; keywords below use kind 3.
        List<FindBlackListBean> kept = DxbgStandIn.names(user, 0);
        assertEquals("15000000033", kept.get(0).getMobile());
        row(names, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting a name needs two confirmations before the toast.
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "删除成功".equals(toast()));
        assertEquals(0, DxbgStandIn.names(user, 0).size());
    }

    @Test
    public void keywordIsAddedOnce() {
        String user = "15000000041";
        register(user);
        subscribeVia(start(SMSSafeguardActivity.class));
        StorageSetting setting = start(StorageSetting.class);
        settle();
        click(setting, R.id.gjz);
        StorageAddKeyWord add = start(next(setting));
        // The same keyword is saved twice: the second save is refused with the toast, and the
        // first stays stored.
        for (int i = 0; i < 2; i++) {
            type(add, R.id.etnum, "合同");
            click(add, R.id.btnSaveCont);
            settle();
        }
        assertEquals("关键字为空或已存在", toast());
        assertEquals("合同", DxbgStandIn.names(user, 3).get(0).getMobile());
    }

    @Test
    public void timeSettingSavesWeeklyAndOneOffPeriods() {
        String user = "15000000051";
        register(user);
        StorageTimeSetting time = start(StorageTimeSetting.class);
        settle();
        // Saving with no day chosen shows the time error toast.
        click(time, R.id.saveSettingsBut);
        assertEquals(app().getString(R.string.selected_time_err), toast());
        click(time, R.id.zu1Day1);
        click(time, R.id.zu1Day3);
        int[] ids = {R.id.timeBeginZu1, R.id.timeEndZu1, R.id.timeBeginZu2, R.id.timeEndZu2, R.id.timeBeginZu3, R.id.timeEndZu3,
                R.id.timeBeginLins, R.id.timeEndLins};
        for (int i = 0; i < ids.length; i++) {
            // Hours rise from 8 across begin and end buttons: group 1 runs 08:00 to 09:00, group 2
            // 10:00 to 11:00, group 3 12:00 to 13:00, the one-off period 14:00 to 15:00.
            pickTime(time, ids[i], 8 + i, 0);
        }
        Calendar today = Calendar.getInstance();
        pickDate(time, R.id.lins1, today);
        pickDate(time, R.id.lins2, today);
        click(time, R.id.zu1Checked);
        click(time, R.id.saveSettingsBut);
        // Four periods are saved; the first is the weekly group 1 with days 1 and 3, starting
        // 08:00, state 0.
        until(() -> DxzyStandIn.times(user, "DXBG").size() == 4);
        FindZhTimeBean weekly = DxzyStandIn.times(user, "DXBG").get(0);
        assertEquals("1,3", weekly.getWeek());
        assertEquals("08:00", weekly.getStartTime());
        assertEquals(0, weekly.getState());

        StorageTimeSetting again = start(StorageTimeSetting.class);
        // A reopened screen loads the saved settings, showing group 1's end as 09:00 and tagging
        // day 1 as selected.
        until(() -> "09:00".equals(((Button) again.findViewById(R.id.timeEndZu1)).getText().toString()));
        assertEquals("1", again.findViewById(R.id.zu1Day1).getTag());
    }

    @Test
    public void excellentSmsIsCollectedIntoTheFavourites() {
        register("15000000061");
        StorageExSms ex = start(StorageExSms.class);
        // Four messages are listed; tapping row 0 leaves three, and row 1 with option 1 puts one
        // message in the favourites.
        ListView list = list(ex, R.id.list, 4);
        row(list, 0);
        until(() -> list.getAdapter().getCount() == 3);
        row(list, 1);
        pick(1);
        SotrageFavorite favourites = start(SotrageFavorite.class);
        ListView kept = list(favourites, R.id.list, 1);
        View row = kept.getAdapter().getView(0, null, kept);
        assertTrue(row != null);
    }
}
