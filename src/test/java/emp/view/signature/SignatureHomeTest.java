package emp.view.signature;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.UserData;
import com.emp.merge.signature.SigNewExcellentActivity;
import com.lansaza.communication.dxmp.entity.FindQmTypeBean;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.entity.HzQzMessageBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import emp.view.Login.R;
import standin.StandIns;

/** The older signature screens: excellent signatures, SignatureHome with its tabs, settings, weibo and business card. */
@RunWith(RobolectricTestRunner.class)
public class SignatureHomeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** Tab2 -> the profile (UserData) -> excellent signatures (SigNewExcellentActivity). */
    private static SigNewExcellentActivity excellent() {
        Tab2Activity more = more();
        click(more, R.id.topbar);
        UserData profile = follow(more, UserData.class);
        View head = profile.findViewById(R.id.rl_head_top);
        // The head view only gets its click listener some time after the profile has loaded, so a
        // click made earlier would do nothing.
        until(head::hasOnClickListeners);
        head.performClick();
        return follow(profile, SigNewExcellentActivity.class);
    }

    /** SignatureHome's own tabs (its layout's TabHost). */
    private static TabHost tabs(SignatureHome home) {
        // SignatureHome's tabs live in the TabHost of its layout, found by the platform's tabhost
        // id.
        return home.findViewById(android.R.id.tabhost);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Excellent signatures: a category, one of its signatures added to mine, then listed on SignatureHome's text tab. */
    @Test
    public void excellentSignatureAddedToMine() {
        login("13970091001", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        ListView list = excellent.findViewById(R.id.text_list);
        // Four category rows must be shown before row 1 is tapped; the category's list then has
        // three rows, and row 0 is its first signature.
        row(list, 4, 1); // 温馨
        row(list, 3, 0);
        pick(0); // 添加到我的签名
        toast("添加成功");
        SignatureHome home = follow(excellent, SignatureHome.class);
        SigTextActivity mine = tab(tabs(home), 0, SigTextActivity.class);
        ListView signatures = mine.findViewById(R.id.text_list);
        // Two rows once the signature is added; it is read at position 1, so one row comes before
        // it.
        until(() -> signatures.getCount() == 2);
        DXqmBean added = (DXqmBean) signatures.getItemAtPosition(1);
        assertEquals("来自精彩签名", added.getC_title());
        assertEquals("愿你被这个世界温柔以待。", added.getC_content());
    }

    /** "编辑" on an excellent signature opens SigAddOrEditActivity with its text; saving keeps it as a new signature. */
    @Test
    public void excellentSignatureEditedIntoANewOne() {
        login("13970091002", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        ListView list = excellent.findViewById(R.id.text_list);
        row(list, 4, 3); // 商务
        row(list, 3, 0);
        pick(1); // 编辑
        SigAddOrEditActivity edit = follow(excellent, SigAddOrEditActivity.class);
        assertEquals("诚信为本，服务至上。", text(edit, R.id.content_edit));
        // A title of thirteen characters is over the ten-character limit and is refused with a
        // toast; the second attempt uses a short title and changed content.
        type(edit, R.id.title_edit, "这个签名名称太长了超过十个");
        click(edit, R.id.queren_btn);
        toast("签名名称不能超出10个汉字！");
        type(edit, R.id.title_edit, "公司");
        type(edit, R.id.content_edit, "诚信为本 王五");
        click(edit, R.id.queren_btn);
        toast("添加成功");
        // Saving finishes on a new SignatureHome, whose text tab is built again so that it reads
        // the saved list.
        SigTextActivity mine = tab(tabs(follow(edit, SignatureHome.class)), 0, SigTextActivity.class);
        ListView signatures = mine.findViewById(R.id.text_list);
        until(() -> signatures.getCount() == 2);
        assertEquals("诚信为本 王五", ((DXqmBean) signatures.getItemAtPosition(1)).getC_content());
    }

    /** SignatureHome shows the default signature and deletes it after a confirmation. */
    @Test
    public void defaultSignatureShownAndDeleted() {
        login("13970091003", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.my_sig);
        SignatureHome home = follow(excellent, SignatureHome.class);
        // No default signature exists yet for this new user.
        until(() -> "您还没有默认签名！".equals(text(home, R.id.default_sig)));
        SigTextActivity mine = tab(tabs(home), 0, SigTextActivity.class);
        ListView signatures = mine.findViewById(R.id.text_list);
        // The add button is found through the list view, so it sits inside one of the list's rows.
        signatures.findViewById(R.id.add_sig_btn).performClick();
        SigAddOrEditActivity add = follow(mine, SigAddOrEditActivity.class);
        type(add, R.id.title_edit, "家");
        type(add, R.id.content_edit, "爸爸");
        click(add, R.id.queren_btn);
        toast("添加成功");
        mine.findViewById(R.id.search_btn).performClick();
        // With one signature saved, the list has two rows; tapping row 1 sets it as the default,
        // and SignatureHome's text follows.
        row(signatures, 2, 1);
        toast("设置成功");
        until(() -> "爸爸".equals(text(home, R.id.default_sig)));

        // Deleting asks first; only the positive button of that dialog deletes.
        click(home, R.id.del_sig);
        answer(AlertDialog.BUTTON_POSITIVE);
        toast("删除成功");
        assertEquals("您还没有默认签名！", text(home, R.id.default_sig));
        click(home, R.id.del_sig); // nothing left to delete: no question asked
        settle();
    }

    /** The weibo tab binds an account through BindingWeibo, then shows it and unbinds it. */
    @Test
    public void weiboTabBindsAndUnbinds() {
        login("13970091004", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.my_sig);
        SigWeiBoActivity weibo = tab(tabs(follow(excellent, SignatureHome.class)), 1, SigWeiBoActivity.class);
        ListView list = weibo.findViewById(R.id.text_list);
        // "绑定" shows that no account is bound yet.
        until(() -> "绑定".equals(((TextView) list.findViewById(R.id.bd_text)).getText().toString()));
        list.findViewById(R.id.add_sig_btn).performClick();
        BindingWeibo bind = follow(weibo, BindingWeibo.class);
        // A username the server does not accept gives the error toast; only the username is then
        // corrected, and the password stays as typed.
        type(bind, R.id.username, "no-account");
        type(bind, R.id.password, "secret1");
        click(bind, R.id.add_sig_btn);
        toast("微博账号填写错误");
        type(bind, R.id.username, "13970091004");
        click(bind, R.id.add_sig_btn);
        toast("绑定成功");
        assertTrue(bind.isFinishing());

        // Pausing and resuming the weibo tab makes it read the binding again; the bound account
        // adds a row and the button turns to "解除".
        back(weibo);
        until(() -> list.getCount() == 2 && "解除".equals(((TextView) list.findViewById(R.id.bd_text)).getText().toString()));
        // The same button now unbinds, and the list goes back to one row.
        list.findViewById(R.id.add_sig_btn).performClick();
        toast("解除绑定成功");
        until(() -> list.getCount() == 1);
    }

    /** The business-card tab: "开通" while the card is not opened; once opened its address, which opens the card's settings. */
    @Test
    public void businessCardTab() {
        login("13970091005", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.my_sig);
        SignatureHome home = follow(excellent, SignatureHome.class);
        SigBussinessCardActivity card = tab(tabs(home), 2, SigBussinessCardActivity.class);
        until(() -> "开通".equals(text(card, R.id.kt_btn)));
        assertEquals(View.GONE, card.findViewById(R.id.bc_rl).getVisibility());

        // State 0 opens the card on the server directly; the tab is then built again, because the
        // first instance already read the unopened state.
        FindQmTypeBean open = new FindQmTypeBean();
        open.setMobile("13970091005");
        open.setState(0);
        call("setMpqmState", open);
        SigBussinessCardActivity opened = tab(tabs(home), 2, SigBussinessCardActivity.class);
        until(() -> text(opened, R.id.edit_text).endsWith("/enterprise/mp/13970091005"));
        click(opened, R.id.edit_text);
        // The card's settings screen gets the shown address as its "url" extra.
        assertEquals(text(opened, R.id.edit_text), follow(opened, SigBussinessCardSetting.class).getIntent().getStringExtra("url"));
    }

    /** Settings: switch the service on, take "随心换" with a category; a new visit reads all three back. */
    @Test
    public void settingsKeepTheKindAndCategory() {
        login("13970091006", "DXQM");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.a_sig_setting_btn);
        SigSettingActivity settings = follow(excellent, SigSettingActivity.class);
        // Settle lets the settings screen read its saved state; a new user's kind is "文本签名".
        settle();
        assertEquals("文本签名", text(settings, R.id.qm_sx_zl));
        click(settings, R.id.cb_jihuo);
        toast("设置成功");
        click(settings, R.id.qm_sx_zl);
        pick(3); // 随心换
        toast("设置成功");
        // The category row only appears once "随心换" is the chosen kind.
        until(() -> settings.findViewById(R.id.qmsxh).getVisibility() == View.VISIBLE);
        settle();
        click(settings, R.id.qm_sxh);
        pick(2); // 幽默
        toast("设置成功");

        // A fresh SigSettingActivity is opened from the same excellent screen, so every value it
        // shows comes back from the server.
        click(excellent, R.id.a_sig_setting_btn);
        SigSettingActivity again = follow(excellent, SigSettingActivity.class);
        until(() -> "幽默".equals(text(again, R.id.qm_sxh)));
        assertEquals("随心换", text(again, R.id.qm_sx_zl));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_jihuo)).isChecked());
    }

    /** Settings are for subscribers only: without the service the screen says so and closes. */
    @Test
    public void settingsNeedTheService() {
        // No product codes are given, so DXQM is not subscribed; login still asserts that a DXQM
        // entry exists, and its flag is expected to be 0.
        login("13970091007");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.a_sig_setting_btn);
        SigSettingActivity settings = follow(excellent, SigSettingActivity.class);
        // The screen finishes while it is being set up, before any click.
        assertTrue(settings.isFinishing());
        assertEquals(0, UserSession.servBeanMaps.get("DXQM").getFlag());
    }

    /**
     * Adds a signature on the server through service.addQm; in the chooser the newest one is
     * listed first.
     */
    private static void signature(String user, String title, String content) {
        WriteqmBean sig = new WriteqmBean();
        sig.setC_usernum(user);
        sig.setC_title(title);
        sig.setC_content(content);
        call("service.addQm", sig);
    }

    /** Picks signature "row" of the signature chooser (SigManagerContactActivity, label 3) that "from" opens for a result. */
    private static void choose(Activity from, int count, int row) {
        from.findViewById(R.id.qmrl).performClick();
        SigManagerContactActivity chooser = follow(from, SigManagerContactActivity.class);
        row(chooser.findViewById(R.id.qunzu_list), count, row);
        // The chooser was started for a result, which this test step hands back to the screen that
        // started it.
        result(from, chooser);
    }

    /** Signature management: a signature set on a group of the synced address book, then changed from the group's page. */
    @Test
    public void groupSignature() {
        login("13970091008", "DXQM");
        // Puts one group, 同事, with two contacts into the account's synced address book, which the
        // group screen lists.
        addressBook("13970091008", "同事", "王明", "13800000001", "李华", "13800000002");
        signature("13970091008", "正式", "此致 敬礼");
        signature("13970091008", "随意", "回头聊");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.mager_sig);
        SigManagerActivity manager = follow(excellent, SigManagerActivity.class);
        settle();
        click(manager, R.id.add_qz_sig);
        SigToTheContact groups = follow(manager, SigToTheContact.class);
        ListView list = groups.findViewById(R.id.qunzu_list);
        settle();
        // The checks run in order: no group chosen, then a group chosen but no signature.
        click(groups, R.id.a_sig_setting_btn);
        toast("请选择群组！");
        row(list, 1, 0);
        click(groups, R.id.a_sig_setting_btn);
        toast("请至少选择一个表情！");
        choose(groups, 2, 1); // newest first: 此致 敬礼
        assertEquals("正式", text(groups, R.id.sig_title));
        click(groups, R.id.a_sig_setting_btn);
        toast("设置成功");
        // Saving finishes on a new SigManagerActivity, which lists the group with its signature.
        SigManagerActivity set = follow(groups, SigManagerActivity.class);
        ListView kept = set.findViewById(R.id.qunzu_list);
        until(() -> kept.getCount() == 1);
        assertEquals("同事", ((HzQzMessageBean) kept.getItemAtPosition(0)).getQzName());
        assertEquals("此致 敬礼", ((HzQzMessageBean) kept.getItemAtPosition(0)).getHzContent());

        settle();
        // Tapping the group's row opens its page, titled with the group's name, listing both
        // signatures.
        row(kept, 1, 0);
        SigManagerContactActivity group = follow(set, SigManagerContactActivity.class);
        assertEquals("同事", text(group, R.id.sig_title));
        row(group.findViewById(R.id.qunzu_list), 2, 0); // 回头聊
        toast("设置成功");
        // Choosing another signature finishes back on a new SigManagerActivity, whose row shows
        // the new content.
        ListView changed = follow(group, SigManagerActivity.class).findViewById(R.id.qunzu_list);
        until(() -> changed.getCount() == 1 && "回头聊".equals(((HzQzMessageBean) changed.getItemAtPosition(0)).getHzContent()));
    }

    /** Signature management: a signature set on contacts chosen from the address book (SigManagerToSelectContact). */
    @Test
    public void contactSignature() {
        login("13970091009", "DXQM");
        addressBook("13970091009", "家人", "妈妈", "13800000011", "哥哥", "13800000012");
        signature("13970091009", "家", "想你们");
        SigNewExcellentActivity excellent = excellent();
        click(excellent, R.id.mager_sig);
        SigManagerActivity manager = follow(excellent, SigManagerActivity.class);
        settle();
        click(manager, R.id.add_lxr_sig);
        SigManagerToSelectContact select = follow(manager, SigManagerToSelectContact.class);
        settle();
        // Only one signature exists, so the chooser has a single row.
        choose(select, 1, 0);
        click(select, R.id.a_sig_setting_btn);
        // A signature alone is not enough: at least one contact must be chosen.
        toast("请选择联系人！");
        // The contact list has two rows, and row 1 is 哥哥, the second contact given to addressBook.
        row(select.findViewById(R.id.myListView), 2, 1);
        click(select, R.id.a_sig_setting_btn);
        toast("设置成功");
        ListView people = follow(select, SigManagerActivity.class).findViewById(R.id.lxr_list);
        until(() -> people.getCount() == 1);
        assertEquals("哥哥", ((HzQzMessageBean) people.getItemAtPosition(0)).getQzName());
        assertEquals("想你们", ((HzQzMessageBean) people.getItemAtPosition(0)).getHzContent());
    }
}
