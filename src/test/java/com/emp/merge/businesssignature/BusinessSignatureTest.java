package com.emp.merge.businesssignature;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import emp.view.Login.R;
import standin.StandIns;

/**
 * The enterprise signature (QyqmService) of company 100 of data/enterprise-contacts.json: admin 15955500001, members
 * 15955500002-04. The forced signature comes last (it binds every member).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusinessSignatureTest {

    private static final String ADMIN = "15955500001", SEED = "【蓝沙通信】诚信服务，共赢未来";

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** BusinessSignatureHome once it has read the list and the user's role (an admin gets the create button). */
    private static BusinessSignatureHome home(boolean admin) {
        // A fresh home screen each time, so the signature in effect is read from the server again.
        BusinessSignatureHome home = Robolectric.buildActivity(BusinessSignatureHome.class).setup().get();
        settle();
        // The QYQM role is 0 for the admin and 1 for a member.
        assertEquals(admin ? 0 : 1, (int) android.emp.util.UserSession.roleMaps.get("QYQM"));
        // Only the admin's create button has a click listener.
        assertEquals(admin, home.findViewById(R.id.btn_search).hasOnClickListeners());
        return home;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A member picks the company's signature from the list and puts it in effect; the next visit shows it. */
    @Test
    public void a_memberPutsASignatureInEffect() {
        login("15955500003");
        BusinessSignatureHome home = home(false);
        // No signature is in effect before step a.
        assertEquals("", text(home, R.id.tv_context));
        ListView list = home.findViewById(R.id.list);
        row(list, 1, 0);
        // The first visible row's own button puts that signature in effect.
        list.getChildAt(0).findViewById(R.id.btn_setting).performClick();
        toast("设置成功");
        assertEquals(SEED, text(home, R.id.tv_context));
        // A second, freshly opened home shows the same signature, so it was stored on the server
        // and not only on screen.
        assertEquals(SEED, text(home(false), R.id.tv_context));
    }

    /** The admin makes a company introduction page (WAPIntroduce -> WAPIntroduceCreate), picks its background (Gallery), previews it and puts it in effect. */
    @Test
    public void b_adminMakesAnIntroductionSignature() {
        login(ADMIN);
        BusinessSignatureHome home = home(true);
        // Step a's seed signature is still in effect when the admin arrives.
        assertEquals(SEED, text(home, R.id.tv_context));
        click(home, R.id.btn_search);
        // The second entry of the create menu opens the introduction form.
        pick(1);
        BusinessSignatureWAPIntroduce form = follow(home, BusinessSignatureWAPIntroduce.class);
        // The company name is filled in asynchronously from the server, so the test waits for it.
        until(() -> "蓝沙通信科技有限公司".equals(text(form, R.id.edt_name)));
        type(form, R.id.edt_context, "专注企业移动通信服务，欢迎来电。");
        click(form, R.id.btn_save);
        BusinessSignatureWAPIntroduceCreate create = follow(form, BusinessSignatureWAPIntroduceCreate.class);
        String page = text(create, R.id.tv_context);
        assertTrue(page, page.matches("http://127.0.0.1:8888/enterprise/qyqm/\\d+\\.html"));
        click(create, R.id.btn_pre);
        // The preview receives the same address as its "shorturl" extra.
        assertEquals(page, follow(create, BusinessSignaturePreview.class).getIntent().getStringExtra("shorturl"));
        click(create, R.id.iv_help);
        BusinessSignatureHelp help = follow(create, BusinessSignatureHelp.class);
        settle();
        assertEquals("http://127.0.0.1:8888/enterprise/help/QYQM.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        click(create, R.id.btn_bg);
        BusinessSignatureGallery gallery = follow(create, BusinessSignatureGallery.class);
        Gallery pictures = gallery.findViewById(R.id.gallery1);
        // Picking gallery position 2 returns photo id "3" to the create screen.
        pictures.performItemClick(null, 2, 2);
        click(gallery, R.id.btn_OK);
        BusinessSignatureWAPIntroduceCreate chosen = follow(gallery, BusinessSignatureWAPIntroduceCreate.class);
        assertEquals("3", chosen.getIntent().getStringExtra("photoid"));
        click(chosen, R.id.btn_effect);
        toast("签名已生效！");
        BusinessSignatureHome after = follow(chosen, BusinessSignatureHome.class);
        settle();
        // After applying, the page address from this step is the signature in effect.
        assertEquals(page, text(after, R.id.tv_context));
    }

    /** The admin makes an activity page (WAPActivity -> WAPActivotyCreate) and saves it without putting it in effect. */
    @Test
    public void c_adminMakesAnActivitySignature() {
        login(ADMIN);
        BusinessSignatureHome home = home(true);
        click(home, R.id.btn_search);
        // The third entry of the create menu opens the activity form.
        pick(2);
        BusinessSignatureWAPActivity form = follow(home, BusinessSignatureWAPActivity.class);
        settle();
        click(form, R.id.btn_save);
        // Saving the empty form is refused with the conn_date_err message.
        toast(home.getString(R.string.conn_date_err));
        type(form, R.id.edt_name, "五月促销");
        type(form, R.id.edt_context, "全场八折");
        click(form, R.id.btn_save);
        BusinessSignatureWAPActivotyCreate create = follow(form, BusinessSignatureWAPActivotyCreate.class);
        String page = text(create, R.id.tv_context);
        click(create, R.id.btn_save);
        toast("签名保存成功！");
        BusinessSignatureHome after = follow(create, BusinessSignatureHome.class);
        settle();
        ListView list = after.findViewById(R.id.list);
        // The saved page joins the list as a second entry, but the signature in effect is not
        // changed.
        until(() -> list.getCount() == 2);
        assertEquals(page, ((cd.qyqm.model.GetQmListResponseBean) list.getItemAtPosition(1)).getContent());
    }

    /** The admin deletes the signature in effect through BusinessSignatureChoice. */
    @Test
    public void d_adminDeletesTheSignatureInEffect() {
        login(ADMIN);
        BusinessSignatureHome home = home(true);
        // Step d deletes whatever step b left in effect; the choice screen must show the same
        // text.
        String current = text(home, R.id.tv_context);
        click(home, R.id.btn_email);
        BusinessSignatureChoice choice = follow(home, BusinessSignatureChoice.class);
        assertEquals(current, text(choice, R.id.tv_context));
        click(choice, R.id.check);
        click(choice, R.id.btn_save);
        toast("删除成功");
        follow(choice, BusinessSignatureHome.class);
        // A freshly opened home shows nothing in effect after the delete.
        assertEquals("", text(home(true), R.id.tv_context));
    }

    /** A forced text signature (BusinessSignatureText, "强制") binds the members: they cannot put another in effect. */
    @Test
    public void e_forcedSignatureBindsTheMembers() {
        login(ADMIN);
        BusinessSignatureHome home = home(true);
        click(home, R.id.btn_search);
        // The first entry of the create menu opens the text form.
        pick(0);
        BusinessSignatureText text = follow(home, BusinessSignatureText.class);
        click(text, R.id.btn_effect);
        toast("请输入签名内容！");
        type(text, R.id.edt_context, "【蓝沙通信】全员签名");
        // Ticking this box makes the signature forced for all members.
        click(text, R.id.cb_choose);
        click(text, R.id.btn_effect);
        toast("签名已生效！");
        BusinessSignatureHome after = follow(text, BusinessSignatureHome.class);
        settle();
        assertEquals("【蓝沙通信】全员签名", text(after, R.id.tv_context));

        login("15955500002");
        BusinessSignatureHome member = home(false);
        assertEquals("【蓝沙通信】全员签名", text(member, R.id.tv_context));
        ListView list = member.findViewById(R.id.list);
        // The member tries the first row after the list has loaded; the forced signature makes the
        // server refuse.
        row(list, list.getCount(), 0);
        list.getChildAt(0).findViewById(R.id.btn_setting).performClick();
        toast("当前签名为管理员设置的强制生效签名，普通员工无法设置其他签名。");
    }
}
