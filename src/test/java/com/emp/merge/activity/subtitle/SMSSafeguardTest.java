/*
 * Seeds kept SMS for a storage user with DxbgStandIn.keep and tests SMSSafeguardActivity in three
 * flows. The first opens one number's SMS as a conversation and replies through
 * SendMessageService. The second searches by number and deletes the found SMS. The third ticks
 * rows in batch mode and deletes them. launch() runs before each test, and keptRows checks how
 * many SMS the list holds.
 */
package com.emp.merge.activity.subtitle;

import static emp.view.firewall.FwKit.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.emp.merge.activity.tab.MainActivity;
import com.lansaza.communication.dxbg.model.BGBean;

import emp.view.Login.R;
import emp.view.service.SendMessageService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.main.DxbgStandIn;

/** The sub-title "保管" (SMSSafeguardActivity): SMS the server keeps, searched, shown as conversations, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SMSSafeguardTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Before
    public void programStarts() {
        launch();
    }

    @Test
    public void keptSmsOpensAsAConversationToReplyIn() {
        storageUser("13100000001");
        DxbgStandIn.keep("13100000001", "13100000002", "周五开会", 0, null);
        DxbgStandIn.keep("13100000001", "13100000002", "好的，准时到", 1, null);
        DxbgStandIn.keep("13100000001", "13100000003", "快递到了", 0, null);
        // Three SMS under two numbers, so the list is expected to hold three.
        SMSSafeguardActivity kept = subTitle(tab(start(MainActivity.class)), "保管");
        ListView list = (ListView) kept.findViewById(R.id.bqlist);
        keptRows(list, 3);
        row(list, rowOf(list, "13100000002"));
        pick(0);
        SMSSafeguardConversationActivity talk = start(next(kept));
        ListView talkList = (ListView) talk.findViewById(R.id.list);
        until(() -> talkList.getAdapter() != null);
        // The conversation holds only the two SMS with the chosen number. The reply sent below
        // makes it 2 + 1 = 3.
        assertEquals(2, talkList.getAdapter().getCount());
        type(talk, R.id.neirong, "收到");
        click(talk, R.id.fasong);
        Intent send = null;
        // The loop drains every started service until null, so send ends as the last one started,
        // which is the reply.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            send = i;
        }
        assertEquals(SendMessageService.class.getName(), send.getComponent().getClassName());
        assertEquals("13100000002", send.getStringExtra("phoneNum"));
        assertEquals(3, talkList.getAdapter().getCount());
    }

    @Test
    public void foundSmsIsDeleted() {
        storageUser("13100000004");
        DxbgStandIn.keep("13100000004", "13100000005", "验证码123456", 0, null);
        DxbgStandIn.keep("13100000004", "13100000006", "晚饭吃什么", 0, null);
        SMSSafeguardActivity kept = start(SMSSafeguardActivity.class);
        ListView list = (ListView) kept.findViewById(R.id.bqlist);
        keptRows(list, 2);
        // Searching by the number narrows the list from two SMS to one.
        type(kept, R.id.keyWord, "13100000005");
        click(kept, R.id.find);
        keptRows(list, 1);
        row(list, rowOf(list, "13100000005"));
        // Entry 1 of the row menu deletes, after the confirming dialog.
        pick(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "删除成功".equals(toast()));
        // A newly started screen still shows one SMS, so the delete holds after a reload and not
        // only in the old adapter.
        keptRows((ListView) start(SMSSafeguardActivity.class).findViewById(R.id.bqlist), 1);
    }

    @Test
    public void batchDeleteRemovesTheTickedRows() {
        storageUser("13100000007");
        DxbgStandIn.keep("13100000007", "13100000008", "第一条", 0, null);
        DxbgStandIn.keep("13100000007", "13100000009", "第二条", 0, null);
        DxbgStandIn.keep("13100000007", "13100000010", "第三条", 0, null);
        SMSSafeguardActivity kept = start(SMSSafeguardActivity.class);
        ListView list = (ListView) kept.findViewById(R.id.bqlist);
        keptRows(list, 3);
        // The first press of btn_setting shows the tick boxes. The second press, after ticking,
        // asks to delete the ticked rows.
        click(kept, R.id.btn_setting);
        for (String ticked : new String[] {"13100000008", "13100000010"}) {
            // rowOf gives the adapter position for a number, and the tick is clicked on a row
            // built by getView for that position.
            list.getAdapter().getView(rowOf(list, ticked), null, list).findViewById(R.id.item_checked).performClick();
        }
        click(kept, R.id.btn_setting);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "删除成功".equals(toast()));
        // Three kept, two ticked and deleted, so one is left.
        keptRows(list, 1);
        assertEquals("13100000009", ((BGBean) list.getAdapter().getItem(1)).getMobile()); // under its day title
    }
}
