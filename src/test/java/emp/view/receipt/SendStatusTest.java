package emp.view.receipt;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.Flow;
import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.subtitle.SMSReceiptStatusActivity;
import com.emp.merge.receipt.ReceiptNewHome;

import emp.view.signature.Steps;
import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.service.DataEngineService;
import emp.view.sms.HostSms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.main.LoginStandIn;

/** The send-status lists: receipts of the SMS the phone sent and reported while the receipt business is on. */
@RunWith(RobolectricTestRunner.class)
public class SendStatusTest {

    /**
     * The registered user; 13899990002 is the other party of the chat, and 13899990003 is a number
     * with no receipts, used for the empty search.
     */
    private static final String ME = "13899990001";

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Builds row 0 straight from the adapter, so the list needs no layout, and reads the text of
     * the given view in it.
     */
    private static String first(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void sentAndReportedMessageIsListedWithItsReceipt() {
        Steps.register(ME);
        SMSReceiptStatusActivity status = start(SMSReceiptStatusActivity.class);
        click(status, R.id.alert_view);
        OpenOperation open = follow(status, OpenOperation.class);
        type(open, R.id.phoneNum, LoginStandIn.codeFor(ME));
        click(open, R.id.done);
        ReceiptNewHome receipts = follow(open, ReceiptHome.class);
        Steps.tap(receipts.findViewById(R.id.MySlipSwitch01));
        // The switch's call answers on a background thread, so the test waits for its confirming
        // toast before any SMS is sent.
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        HostSms.install().receive("13899990002", "收到了吗");
        Flow.simReady();
        MessageBoxListActivityNew chat = Flow.openChat();
        type(chat, R.id.neirong, "收到");
        click(chat, R.id.fasong);
        Flow.sendSms();
        // startDataEngineService only asks for the service; runService then creates it and runs
        // its start command with the intent that was asked for.
        DataEngineService.startDataEngineService(chat);
        Steps.runService(DataEngineService.class);

        SMSReceiptStatusActivity listed = start(SMSReceiptStatusActivity.class);
        ListView list = listed.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("13899990002", first(list, R.id.phonenum));
        // A search for a number that has no receipts; settle waits for the search's calls before
        // the row count is read.
        type(listed, R.id.search_edit, "13899990003");
        click(listed, R.id.search_btn);
        settle();
        assertEquals("a number without receipts lists none", 0, list.getAdapter().getCount());
        // The older SMSSendStatus screen is expected to list the same single receipt.
        ListView old = start(SMSSendStatus.class).findViewById(R.id.listview);
        until(() -> old.getAdapter() != null && old.getAdapter().getCount() == 1);
        assertEquals("13899990002", first(old, R.id.phonenum));
    }
}
