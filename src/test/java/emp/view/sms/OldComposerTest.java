package emp.view.sms;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.Flow;

import emp.view.Login.R;
import emp.view.timingMass.TimingMassHome;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The older SMS screens: composer with recipients picked from the phone's contacts and a business card, home, chat. */
@RunWith(RobolectricTestRunner.class)
public class OldComposerTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Waits until the list has at least one row so item clicks land on real data.
     */
    private static ListView loaded(android.app.Activity a) {
        ListView list = a.findViewById(R.id.list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void pickedContactGetsTheCardOfAnotherAndTheThreadOpensInTheOldChat() {
        HostSms.install();
        // 张三 is stored first and 李四 second, which the row indexes below depend on.
        HostContacts.install("张三", "13900001111", "李四", "13900002222");
        Flow.simReady();
        TimingMassHome mass = start(TimingMassHome.class);
        click(mass, R.id.geren);
        NewSMSActivity compose = follow(mass, NewSMSActivity.class);
        click(compose, R.id.add_btn);
        SelectContactsToSendActivity pick = follow(compose, SelectContactsToSendActivity.class);
        // Row 0 makes 张三 (13900001111) the recipient, as the first send assertion confirms.
        loaded(pick).performItemClick(null, 0, 0);
        click(pick, R.id.btn_right);
        compose = follow(pick, NewSMSActivity.class);
        click(compose, R.id.btn_1);
        SelectCardToSend cards = follow(compose, SelectCardToSend.class);
        // Row 1 picks 李四's card, which the composer writes into the body as name and phone lines.
        loaded(cards).performItemClick(null, 1, 1);
        compose = follow(cards, NewSMSActivity.class);
        assertEquals("姓名：李四\n电话：13900002222", ((TextView) compose.findViewById(R.id.neirong)).getText().toString());

        click(compose, R.id.fasong);
        SMSHomeActivity home = follow(compose, SMSHomeActivity.class);
        assertArrayEquals(new String[] { "13900001111", "姓名：李四\n电话：13900002222" }, Flow.sendSms());

        // A freshly started home reads the threads the send just stored.
        home = start(SMSHomeActivity.class);
        ListView threads = loaded(home);
        threads.performItemClick(null, 0, 0);
        MessageBoxList chat = follow(home, MessageBoxList.class);
        ListView bubbles = loaded(chat);
        type(chat, R.id.neirong, "收到请回复");
        click(chat, R.id.fasong);
        // The chat now holds the card message and the reply.
        assertEquals(2, bubbles.getAdapter().getCount());
        assertArrayEquals(new String[] { "13900001111", "收到请回复" }, Flow.sendSms());
    }
}
