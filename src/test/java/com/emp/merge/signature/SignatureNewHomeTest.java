/*
 * Drives the SMS signature screens end to end under Robolectric. Each test logs in a fresh
 * subscriber with the DXQM service. It then reaches a signature home either from a conversation
 * composer or from the Tab2 "more" screen, and acts through the Steps helpers: type, click, answer
 * a dialog, check a toast, follow the next started screen, and poll with until. The servers are
 * started once per class, so whatever a screen saves, such as the default signature, a weibo
 * binding or the business card state, is what a later screen in the same test reads back. Clicks
 * must come in the order the screens open each other, because follow takes the next activity the
 * given screen started.
 */
package com.emp.merge.signature;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.emp.util.UserSession;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.UserEdit;
import com.emp.merge.signature.sms.BindingWeiboNew;
import com.emp.merge.signature.sms.SigWeiBoActivityNew;
import com.lansaza.communication.dxmp.entity.FindQmTypeBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import emp.view.Login.R;
import emp.view.signature.SigAddOrEditActivity;
import emp.view.signature.SigTextActivity;
import standin.StandIns;

/** The SMS signature home: SignatureNewHome from the composers, SignatureHomeNew from Tab2 ("更多"). */
@RunWith(RobolectricTestRunner.class)
public class SignatureNewHomeTest {

    /**
     * Runs once before any test in the class, so the servers are up before the first login.
     */
    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /**
     * Both home screens show the current signature in editText1. Tests poll this value with until
     * rather than reading it once, because it is filled in only after the screen has loaded.
     */
    private static String text(android.app.Activity screen) {
        return ((EditText) screen.findViewById(R.id.editText1)).getText().toString();
    }

    /** After an SMS sent in a conversation the composer offers the signature service (off); its home keeps the default. */
    @Test
    public void composerOpensSignatureHomeWhichKeepsTheDefaultSignature() {
        // The DXQM code is also the key the unsubscribe test reads from UserSession.servBeanMaps.
        login("13970090001", "DXQM");
        // the phone holds a conversation (thread 7), opened from the messages tab (Tab0Activity's list)
        MatrixCursor thread = new MatrixCursor(new String[] {"_id", "date", "address", "person", "body", "type", "ct_t", "thread_id", "msg_box"});
        // One incoming message whose thread_id 7 matches the "threadId" extra given to the
        // composer below.
        thread.addRow(new Object[] {1, System.currentTimeMillis(), "13800138000", null, "好的", 1, null, 7, null});
        // Every query the composer makes under "mms-sms" gets this one-row cursor, whatever the
        // URI or selection. Inserts return null, and updates and deletes report 0 rows.
        ShadowContentResolver.registerProviderInternal("mms-sms", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return thread; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Intent conversation = new Intent(RuntimeEnvironment.getApplication(), MessageBoxListActivityNew.class)
                .putExtra("phoneNumber", "13800138000").putExtra("threadId", "7").putExtra("snippet", "好的");
        MessageBoxListActivityNew composer = Robolectric.buildActivity(MessageBoxListActivityNew.class, conversation).setup().get();
        // The SIM is marked ready after the screen is set up but before the send button is
        // pressed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        ListView talk = composer.findViewById(R.id.list);
        // The conversation list gets its adapter only once loading is done, so typing waits for
        // it.
        until(() -> talk.getAdapter() != null);
        type(composer, R.id.neirong, "明天见");
        click(composer, R.id.fasong);
        View banner = composer.findViewById(R.id.sign_alert_layout);
        // The signature banner appears only after a message has been sent, so the test waits for
        // it before clicking.
        until(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        SignatureNewHome home = follow(composer, SignatureNewHome.class);
        // A user with no saved signature sees this placeholder text instead of an empty box.
        until(() -> "您还没有默认签名！".equals(text(home)));

        // Confirming an empty signature only brings the prompt toast, and nothing is saved.
        type(home, R.id.editText1, "");
        click(home, R.id.Button01);
        answer(AlertDialog.BUTTON_POSITIVE);
        toast("请填写签名内容！");
        type(home, R.id.editText1, "张三 13970090001");
        click(home, R.id.Button01);
        answer(AlertDialog.BUTTON_POSITIVE);
        toast("设置成功");

        // Clicking the banner again starts a new SignatureNewHome. Its text therefore shows that
        // the signature was read back from the server, not left over in the old view.
        banner.performClick();
        SignatureNewHome again = follow(composer, SignatureNewHome.class);
        until(() -> "张三 13970090001".equals(text(again)));
    }

    /** Tab2 -> SignatureHomeNew -> text signatures: a new signature made the default shows on the home (SET_DEFAULT_SIG). */
    @Test
    public void defaultChosenInTheListShowsOnTheHome() {
        // Each test uses its own phone, so signatures saved in one test on the shared servers
        // cannot show up in another.
        login("13970090002", "DXQM");
        Tab2Activity more = more();
        click(more, R.id.rl_dxqm);
        SignatureHomeNew home = follow(more, SignatureHomeNew.class);
        click(home, R.id.button1);
        // The list is kept as a controller so it can be brought back to the front after the add
        // screen finishes.
        ActivityController<SigTextActivity> list = open(home, SigTextActivity.class);
        ListView signatures = list.get().findViewById(R.id.text_list);
        // One header view means the add-button header is attached, so add_sig_btn can be found
        // through the list.
        until(() -> signatures.getHeaderViewsCount() == 1);
        signatures.findViewById(R.id.add_sig_btn).performClick();
        SigAddOrEditActivity add = follow(list.get(), SigAddOrEditActivity.class);
        type(add, R.id.title_edit, "工作");
        type(add, R.id.content_edit, "李四 市场部");
        click(add, R.id.queren_btn);
        toast("添加成功");

        back(list.get());
        // The adapter count includes the header: 2 means the header plus the one new signature.
        until(() -> signatures.getAdapter() != null && signatures.getAdapter().getCount() == 2);
        // Position 1 skips the header at 0 and picks the new signature, which makes it the
        // default.
        signatures.performItemClick(null, 1, 0);
        toast("设置成功");
        // The already open home picks up the new default without being reopened.
        until(() -> "李四 市场部".equals(text(home)));
    }

    /** Binding a weibo account (BindingWeiboNew) goes on to the profile; the home then puts the weibo link in. */
    @Test
    public void boundWeiboGivesTheSignatureItsLink() {
        login("13970090003", "DXQM");
        Tab2Activity more = more();
        click(more, R.id.rl_dxqm);
        SignatureHomeNew home = follow(more, SignatureHomeNew.class);
        click(home, R.id.button2);
        // With no weibo bound yet, the negative answer leads to BindingWeiboNew.
        answer(AlertDialog.BUTTON_NEGATIVE);
        BindingWeiboNew bind = follow(home, BindingWeiboNew.class);
        type(bind, R.id.username, "zhang@example.com");
        type(bind, R.id.password, "12345");
        // A five-character password is refused with the length toast. The six-character one on the
        // next try is accepted.
        click(bind, R.id.add_sig_btn);
        toast("密码由6-16位字符组成，区分大小写");
        type(bind, R.id.password, "123456");
        click(bind, R.id.add_sig_btn);
        toast("绑定成功");
        // After binding, the screen goes on to UserEdit and passes the bound account in the
        // "weiboCode" extra.
        assertEquals("zhang@example.com", follow(bind, UserEdit.class).getIntent().getStringExtra("weiboCode"));

        click(home, R.id.button2);
        // Now the positive answer inserts a weibo link built from the bound account into the
        // signature.
        answer(AlertDialog.BUTTON_POSITIVE);
        until(() -> "http://weibo.com/zhang@example.com".equals(text(home)));
    }

    /** The business card: nothing to put in while it is not opened; once opened its address goes into the signature. */
    @Test
    public void businessCardAddressOnceOpened() {
        login("13970090004", "DXQM");
        Tab2Activity more = more();
        click(more, R.id.rl_dxqm);
        SignatureHomeNew home = follow(more, SignatureHomeNew.class);
        until(() -> "您还没有默认签名！".equals(text(home)));
        click(home, R.id.button3);
        // The negative answer opens the card settings, which report with a toast that the card is
        // not opened.
        answer(AlertDialog.BUTTON_NEGATIVE);
        follow(home, SigNewBussinessCardSetting.class);
        toast("您还没有开通短信名片");
        click(home, R.id.button3);
        answer(AlertDialog.BUTTON_POSITIVE);
        // settle lets pending work finish. Checking the unchanged placeholder right after it shows
        // that the positive answer inserted nothing.
        settle();
        assertEquals("您还没有默认签名！", text(home));

        FindQmTypeBean open = new FindQmTypeBean();
        open.setMobile("13970090004");
        open.setState(0);
        // Sets this phone's card state to 0 by calling the server directly. After that, the same
        // button inserts the card address.
        call("setMpqmState", open);
        click(home, R.id.button3);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Only the end of the address is checked, the path that ends with this user's phone.
        until(() -> text(home).endsWith("/enterprise/mp/13970090004"));
    }

    /** Unsubscribing (subscribed through the client) cancels the service and goes back to the main screen. */
    @Test
    public void unsubscribe() {
        login("13970090005", "DXQM");
        Tab2Activity more = more();
        click(more, R.id.rl_dxqm);
        SignatureHomeNew home = follow(more, SignatureHomeNew.class);
        click(home, R.id.btn_td);
        // Confirming the unsubscribe shows the closed-service toast and opens MainActivity with
        // the "jump" extra.
        answer(AlertDialog.BUTTON_POSITIVE);
        toast("您的短信签名服务已经关闭");
        assertEquals("jump", follow(home, MainActivity.class).getIntent().getStringExtra("jump"));
        // The service entry in the session map is left with flag 0.
        assertEquals(0, UserSession.servBeanMaps.get("DXQM").getFlag());
    }

    /** The newer weibo page (SigWeiBoActivityNew, no caller yet): binding through BindingWeiboNew, then unbinding. */
    @Test
    public void newWeiboPageBindsAndUnbinds() {
        login("13970090006", "DXQM");
        // No screen opens this page, so it is built directly. At first the list holds only the
        // bind row.
        SigWeiBoActivityNew weibo = Robolectric.buildActivity(SigWeiBoActivityNew.class).setup().get();
        ListView list = weibo.findViewById(R.id.text_list);
        until(() -> list.getCount() == 1);
        list.findViewById(R.id.add_sig_btn).performClick();
        BindingWeiboNew bind = follow(weibo, BindingWeiboNew.class);
        type(bind, R.id.username, "13970090006");
        type(bind, R.id.password, "123456");
        click(bind, R.id.add_sig_btn);
        toast("绑定成功");
        follow(bind, UserEdit.class);
        back(weibo);
        // After binding there are two rows, and the row's bd_text switches to the unbind label.
        // Clicking the same add_sig_btn now unbinds.
        until(() -> list.getCount() == 2 && "解除".equals(((TextView) list.findViewById(R.id.bd_text)).getText().toString()));
        list.findViewById(R.id.add_sig_btn).performClick();
        toast("解除绑定成功");
        // Unbinding takes the list back to the single bind row.
        until(() -> list.getCount() == 1);
    }
}
