package com.emp.merge.activity.tab;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.Flow;
import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.PrivateMsgDetailListActivity;
import com.emp.merge.activity.subtitle.PrivateMsgHomeActivity;
import com.emp.merge.model.PrivateMsgModel;

import emp.view.Login.R;
import emp.view.signature.Steps;
import emp.view.service.SendMessageService;
import emp.view.sms.HostSms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The messages tab: the phone's conversations, opening one, replying through SendMessageService. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Builds a fresh row view through the adapter (no recycled view) and reads one TextView from
     * it, so it reflects the adapter's current data even if the list has not laid out.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int read(String address) {
        // Reads the `read` flag of the first inbox message from the address; the cursor is closed
        // by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "read" }, "address = ?", new String[] { address }, null)) {
            // Assumes at least one inbox row exists for the address; with none, `getInt` fails
            // rather than returning 0.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void listOpensTheChatWhoseReplyIsSentAndBecomesTheSnippet() {
        HostSms sms = HostSms.install();
        sms.receive("13811112222", "晚上一起吃饭吗");
        // Marks the SIM as ready so the chat can send through SendMessageService.
        Flow.simReady();
        Tab0Activity tab = start(Tab0Activity.class);
        ListView list = tab.findViewById(R.id.list);
        // The list loads asynchronously, so the test waits for exactly the one conversation before
        // reading row 0.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("13811112222", text(list, 0, R.id.n_title));
        assertEquals("晚上一起吃饭吗", text(list, 0, R.id.n_content));

        shadowOf(list).performItemClick(0);
        MessageBoxListActivityNew chat = follow(tab, MessageBoxListActivityNew.class);
        // Opening the chat marks the received message as read in the phone's store. The test polls
        // because that write is not synchronous with the click.
        until(() -> read("13811112222") == 1);
        ListView bubbles = chat.findViewById(R.id.list);
        until(() -> bubbles.getAdapter() != null && bubbles.getAdapter().getCount() == 1);

        type(chat, R.id.neirong, "好的，七点见");
        click(chat, R.id.fasong);
        // The sent bubble is added at once, without waiting: one received plus one sent gives 2.
        assertEquals(2, bubbles.getAdapter().getCount());
        // Flow.sendSms reports the address and body handed to the SMS sender.
        assertArrayEquals(new String[] { "13811112222", "好的，七点见" }, Flow.sendSms());
        // Back on the list, the conversation's snippet changes to the reply once the list reloads.
        until(() -> "好的，七点见".equals(text(list, 0, R.id.n_content)));
    }

    /** Long-pressing a conversation offers its menu; which = the menu row. */
    private static Tab0Activity longPress(String address, String body, int which) {
        HostSms.install().receive(address, body);
        Tab0Activity tab = start(Tab0Activity.class);
        ListView list = tab.findViewById(R.id.list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Calls the long-click listener directly for position 0 with a null view and id 0; this is
        // enough for the menu to open.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Picks the menu row in the dialog just shown. The tests below use 0 to delete and 2 to
        // move to private messages.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return tab;
    }

    private static int messages(String address) {
        // Counts every stored message for the address across all boxes, not only the inbox.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"),
                null, "address = ?", new String[] { address }, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deletingAConversationRemovesItFromThePhone() {
        Tab0Activity tab = longPress("13811113333", "验证码 1234", 0);
        // The row disappears from the adapter synchronously after the delete choice.
        assertEquals(0, ((ListView) tab.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(0, messages("13811113333"));
    }

    @Test
    public void movingAConversationToPrivateMessagesTakesItOffThePhone() {
        Steps.register("13811114440");
        longPress("13811114444", "只给你看", 2);
        // The move runs asynchronously, so the test waits until the phone's store has no message
        // from that address.
        until(() -> messages("13811114444") == 0);
        assertEquals("转移至私密短信成功", ShadowToast.getTextOfLatestToast());
        PrivateMsgHomeActivity home = Steps.subTitle("私密短信", PrivateMsgHomeActivity.class).get();
        ListView list = home.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking position 0 of the private message list opens that conversation's detail screen.
        list.performItemClick(null, 0, 0);
        PrivateMsgDetailListActivity detail = follow(home, PrivateMsgDetailListActivity.class);
        ListView bubbles = detail.findViewById(R.id.listview);
        assertEquals(1, bubbles.getAdapter().getCount());
        assertEquals("只给你看", ((PrivateMsgModel) bubbles.getAdapter().getItem(0)).getText());
    }
}
