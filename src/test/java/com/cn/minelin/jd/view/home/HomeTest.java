/*
 * Robolectric tests of the home screen and its entry points. Each test prepares accounts and
 * classes on the server through the Jd helpers, logs in or starts an entry activity, then drives
 * the side menu and checks titles, list rows and toasts. Three tests start as a logged-in user,
 * and one starts as a guest whose device address a school link names. The last starts from the
 * ChaoXinBao tab and binds the account before Home can open.
 */
package com.cn.minelin.jd.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.dorbebex.bean.IpResult;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.jump2otherpart.BindingJDActivity;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JiaoDian's home: the way in from ChaoXinBao, its side menu and what each entry shows; the guest home of a school's link. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Jd.fresh();
	}

	/**
	 * Side menu of the given home screen, so the tests can click its rows by label.
	 */
	private static ListView menu(android.app.Activity home) {
		return Jd.menu(home);
	}

	/**
	 * Joined texts of the home_content view, which is where the chosen menu entry puts its list.
	 */
	private static String content(android.app.Activity home) {
		return Jd.texts(Jd.view(home, R.id.home_content));
	}

	@Test
	public void theMenuOpensTheSpaceTheClassesAndAClassesContacts() {
		String name = Jd.name();
		// Adding the generated name to the class label keeps the row this test clicks distinct
		// from classes other tests create.
		Jd.createClass(Jd.register(name), "二班" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.clickRow(menu(home), "校友空间");
		assertEquals("校友空间", home.getTitle());
		// The space screen lists its kinds, and 班级空间 is one of them.
		assertTrue(content(home).contains("班级空间|"));
		Jd.clickRow(menu(home), "班级通讯录");
		// The class list shows the class created above, and choosing it retitles the home screen
		// with the class name.
		Jd.clickRow(Jd.list(home), "二班" + name);
		assertEquals("二班" + name, home.getTitle());
		ListView contacts = (ListView) Jd.view(home, R.id.contact_list);
		Jd.await(() -> Jd.shows(contacts, "nick " + name));
	}

	@Test
	public void theNumberDirectoryShowsMySchoolsNumbersAndKeepsThem() {
		String name = Jd.name();
		Jd.createClass(Jd.register(name), "三班" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.clickRow(menu(home), "号码通");
		ListView numbers = (ListView) Jd.view(home, R.id.contact_list);
		Jd.await(() -> Jd.shows(numbers, "教务处"));
		// Both the name and the number of a school entry reach the list.
		assertTrue(Jd.shows(numbers, "010-60000002"));
		assertFalse(Jd.shows(numbers, "学生处")); // another school's
		// The local number table must end up with exactly two rows, the two numbers of this user's
		// school. Another school's 学生处 is left out.
		Jd.await(() -> {
			NumberTongDBAdapter db = new NumberTongDBAdapter(home);
			db.open();
			android.database.Cursor c = db.getAllContactData();
			int n = c.getCount();
			// The cursor is closed before the adapter that opened it.
			c.close();
			db.close();
			return n == 2;
		});
		// Searching 图书 narrows the two kept numbers to one row, so the adapter count drops from 2
		// to 1.
		Jd.type(home, R.id.search_ed, "图书");
		Jd.await(() -> numbers.getAdapter().getCount() == 1);
	}

	@Test
	public void aGuestFromASchoolsLinkGetsTheGuestHome() {
		final String jdid = Jd.register(Jd.name());
		// The link ties school 1 to this device's own address, so the splash can recognise the
		// device as a guest of that school.
		final IpResult link = new IpResult();
		link.setSchoolId(1);
		// A bare instance is enough to read the address, and this activity is never started.
		link.setIp(new FirstPageActivity().getLocalIpAddress());
		Jd.call("CreateLink", m -> m.createLinkTask(jdid, link, TokenUtil.getToken()), 0);
		Jd.fresh();
		FirstPageActivity first = Jd.start(FirstPageActivity.class, new Intent());
		UnLoginHome guest = Jd.next(first, UnLoginHome.class);
		// The guest home receives the linked school's id; 0 would mean the extra is missing.
		assertEquals(1, guest.getIntent().getIntExtra("schoolid", 0));
		// The guest home opens on the number directory, so its title is 号码通.
		assertEquals("号码通", guest.getTitle());
		Jd.clickRow(menu(guest), "校园杂志");
		Jd.await(() -> content(guest).contains("校园新闻|"));
		// The guest menu also offers 精彩推荐.
		assertTrue(Jd.texts(menu(guest)).contains("精彩推荐|"));
	}

	@Test
	public void chaoXinBaosJiaoDianEntryBindsTheAccountThenOpensHome() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		// The phone number is "139" followed by eight zero-padded digits of the nano clock. For
		// example, 123456789 mod 100000000 gives 23456789, and the number is "13923456789", which
		// is 11 digits long.
		Steps.register("139" + String.format("%08d", System.nanoTime() % 100000000)); // a ChaoXinBao user
		Tab2Activity tab = Jd.start(Tab2Activity.class, new Intent(Steps.app(), Tab2Activity.class));
		Jd.click(tab, emp.view.Login.R.id.rl_jd);
		BindingJDActivity binding = Jd.next(tab, BindingJDActivity.class);
		Jd.type(binding, emp.view.Login.R.id.username, name);
		Jd.type(binding, emp.view.Login.R.id.password, "secret1");
		Jd.click(binding, emp.view.Login.R.id.add_sig_btn);
		// The first tap only binds the account and asks the user to enter again, so Home is not
		// opened yet.
		assertEquals("交点帐号已绑定，请重新进入交点！", ShadowToast.getTextOfLatestToast());
		Jd.await(() -> new ChaoXinBao(tab).checkLogin());
		// Once ChaoXinBao reports a login, the same entry opens Home directly.
		Jd.click(tab, emp.view.Login.R.id.rl_jd);
		Home home = Jd.next(tab, Home.class);
		// The menu header shows the account's nickname, "nick " plus its name.
		assertEquals("nick " + name, Jd.text(home, R.id.menu_user));
	}
}
