/*
 * Robolectric tests of the settings. They cover editing the account info, leaving a class, logging
 * out, recovering a lost password, and the do-not-disturb hours with the about page. Most tests
 * log in and open the account or local settings screen from Home, act through its views and
 * dialogs, and then check the toast, the userinfo preferences, or the server's copy of the data.
 */
package com.cn.minelin.jd.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings of Home's menu: 账号管理 (my info, my classes, logging out), 本地设置 (do-not-disturb, about); lost password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		Jd.fresh();
	}

	/**
	 * This logs in as the named user and opens the account settings from Home.
	 */
	private static AcountSetting accountOf(String name) {
		Home home = Jd.login(name);
		Jd.click(home, R.id.acount_setting);
		return Jd.next(home, AcountSetting.class);
	}

	@Test
	public void myInfoIsSavedOnTheServerAndOnThePhone() {
		String name = Jd.name();
		final String jdid = Jd.register(name);
		Jd.fresh();
		AcountSetting account = accountOf(name);
		Jd.click(account, R.id.my_info_edit);
		AcountInfoEdit edit = Jd.next(account, AcountInfoEdit.class);
		// The nickname field starts with the registered nickname, "nick " plus the name.
		assertEquals("nick " + name, Jd.text(edit, R.id.et_nikename));
		Jd.type(edit, R.id.et_nikename, "小明");
		Jd.type(edit, R.id.et_realname, "王明");
		Jd.click(edit, R.id.rb_female);
		Jd.click(edit, R.id.save);
		Jd.await(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new nickname is also written to the phone's userinfo preferences.
		assertEquals("小明", edit.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", null));
		User saved = (User) Jd.call("GetUser", m -> m.getUser(jdid, TokenUtil.getToken()), 0).getSerializableExtra("User");
		assertEquals("王明", saved.getRealName());
		// Choosing rb_female is stored on the server as 女.
		assertEquals("女", saved.getGender());
	}

	@Test
	public void aClassIsLeftAndLoggingOutForgetsTheAccount() {
		String monitor = Jd.name();
		final String mj = Jd.register(monitor);
		final int classId = Jd.createClass(mj, "九班" + monitor);
		Jd.fresh();
		String name = Jd.name();
		Jd.joinClass(Jd.register(name), classId, "1");
		Jd.fresh();
		AcountSetting account = accountOf(name);
		ListView classes = (ListView) Jd.view(account, R.id.class_list);
		// The row is built through the adapter and shows the class name followed by its 退出 button.
		View row = classes.getAdapter().getView(0, null, classes);
		assertEquals("九班" + monitor + "|退出|", Jd.texts(row));
		row.findViewById(R.id.exit_class).performClick();
		// Leaving a class asks for confirmation, and the positive button confirms it.
		Steps.answer(AlertDialog.BUTTON_POSITIVE);
		// Once the class is left, the account's class list is empty.
		Jd.await(() -> classes.getAdapter().getCount() == 0);

		Jd.click(account, R.id.exit); // 注销登录
		Steps.answer(AlertDialog.BUTTON_POSITIVE);
		Jd.next(account, Login.class);
		// After logging out, ChaoXinBao no longer sees a login, and the stored username is
		// cleared.
		assertFalse(new ChaoXinBao(account).checkLogin());
		assertNull(account.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", null));

		Jd.fresh();
		Jd.connect(monitor);
		@SuppressWarnings("unchecked")
		List<UserClass> members = (List<UserClass>) Jd.call("GetClassUserList",
				m -> m.getClassUserList(mj, classId, TokenUtil.getToken()), 0).getSerializableExtra("UserClassList");
		// The monitor's class now has a single member, so the user who left was removed from it.
		assertEquals(1, members.size());
	}

	@Test
	public void aLostPasswordIsSentOnlyForTheRightEmail() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		// Logging in with an empty name and password leaves the Login screen open, which is where
		// the lost-password link is.
		Login login = Jd.login("", "");
		Jd.click(login, R.id.wjmm);
		LostPassword lost = Jd.next(login, LostPassword.class);
		Jd.type(lost, R.id.et_user_name, name);
		Jd.type(lost, R.id.email, "other@example.com");
		Jd.click(lost, R.id.submit);
		// An email that differs from the one registered is refused.
		Jd.await(() -> "Email输入不正确".equals(ShadowToast.getTextOfLatestToast()));
		Jd.type(lost, R.id.email, name + "@example.com");
		Jd.click(lost, R.id.submit);
		// With the registered email, the screen returns to Login and confirms that the password
		// was sent.
		Jd.next(lost, Login.class);
		assertEquals("找回密码成功 ！ 密码已发至邮箱 ，请查收", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doNotDisturbHoursAreKeptAndShown() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.click(home, R.id.local_setting);
		LocalSetting local = Jd.next(home, LocalSetting.class);
		// The default quiet hours are 23:00 to 07:00.
		assertEquals("23:00-07:00关闭消息通知", Jd.text(local, R.id.time_content));
		Jd.click(local, R.id.time_setting);
		ApnsTimeSetting apns = Jd.next(local, ApnsTimeSetting.class);
		Jd.click(apns, R.id.flag_check);
		// The check box switches the quiet hours on.
		assertEquals("已开启", Jd.text(apns, R.id.flag));
		TimePicker begin = (TimePicker) Jd.view(apns, R.id.timepicker1);
		begin.setHour(22);
		begin.setMinute(30);
		// Setting the start picker to 22:30 updates the begin label.
		Jd.await(() -> "22:30".equals(Jd.text(apns, R.id.begin)));
		Jd.click(apns, R.id.savebtn);
		assertEquals("防打扰时段保存成功", ShadowToast.getTextOfLatestToast());

		// Reopening the local settings shows the saved start with the end unchanged: 22:30-07:00.
		LocalSetting again = Jd.start(LocalSetting.class, local.getIntent());
		assertEquals("22:30-07:00关闭消息通知", Jd.text(again, R.id.time_content));
		Jd.click(again, R.id.about);
		About about = Jd.next(again, About.class);
		// The About page shows the app's name and version.
		assertEquals("交点 1.0", Jd.text(about, R.id.tv_edition));
	}
}
