package com.cn.minelin.jd.view.classcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.classcontacts.toprightdialog.ClassContactsTopRightDialog;
import com.cn.minelin.jd.view.classcontacts.toprightdialog.ContactManagerTopRightDialog;
import com.cn.minelin.jd.view.home.Home;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A class's contacts, from Home's menu: the list, a classmate's detail, the join audit, inviting, managing. */
@RunWith(RobolectricTestRunner.class)
public class ClassContactsTest {

	/**
	 * monitor is the user name, mj is the jdid that registering returned, and classId is the id
	 * the server gave the class.
	 */
	private String monitor, mj;
	private int classId;

	@Before
	public void setUp() {
		// Ends any connection from an earlier test, so registering opens a new one; createClass
		// then runs on that same connection, as the registered user.
		Jd.fresh();
		monitor = Jd.name();
		mj = Jd.register(monitor);
		classId = Jd.createClass(mj, "四班" + monitor);
		// Wipes preferences, tables and the connection, so openClass logs in through the screens
		// as a new phone would.
		Jd.fresh();
	}

	/** name logs in and opens the class's contacts. */
	private Home openClass(String name) {
		Home home = Jd.login(name);
		// The class appears in Home's side menu under its name, and clicking that row opens its
		// contacts in Home.
		Jd.clickRow(Jd.menu(home), "四班" + monitor);
		return home;
	}

	private static ListView contacts(android.app.Activity a) {
		return (ListView) Jd.view(a, R.id.contact_list);
	}

	/** The class's members, as the monitor's app reads them from the server. */
	@SuppressWarnings("unchecked")
	private String members() {
		// Runs on the current connection, as the monitor's jdid; the tests call it only after the
		// monitor has logged in, either through the screens or with Jd.connect.
		List<UserClass> list = (List<UserClass>) Jd.call("GetClassUserList",
				m -> m.getClassUserList(mj, classId, TokenUtil.getToken()), 0).getSerializableExtra("UserClassList");
		StringBuilder sb = new StringBuilder();
		for (UserClass uc : list) {
			// The trailing space lets callers match whole names: "jdu5x1 " does not match inside
			// "jdu5x12 ", although "jdu5x1" does.
			sb.append(uc.getUserName()).append(' ');
		}
		return sb.toString();
	}

	/** The monitor opens his class's 管理 -> 邀请同学. */
	private InviteStudent invite() {
		Home home = openClass(monitor);
		// 100 is the id of the top-right menu item; clickMenuItem is true only if the screen
		// handled it.
		assertTrue(shadowOf(home).clickMenuItem(100));
		ClassContactsTopRightDialog menu = Jd.next(home, ClassContactsTopRightDialog.class);
		Jd.clickText(menu, "邀请同学");
		return Jd.next(menu, InviteStudent.class);
	}

	/** The phone's contacts (the host has no contacts provider). */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {1, "王小明", "13900000001", "wang xiao ming", 1, 0, "k1"});
			c.addRow(new Object[] {2, "李雷", "13900000002", "li lei", 2, 0, "k2"});
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void phoneContactsAreInvitedBySmsWithTheClasssLink() {
		// Registered before the invite screens open, so LocalContacts finds it when it queries.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		InviteStudent ways = invite();
		Jd.clickRow(Jd.list(ways), "从手机通讯录邀请");
		LocalContacts book = Jd.next(ways, LocalContacts.class);
		assertTrue(shadowOf(book).clickMenuItem(R.id.done));
		// Pressing done with no one chosen only shows a toast; the screen stays open for the
		// selection below.
		assertEquals("请选择邀请的好友", ShadowToast.getTextOfLatestToast());
		Jd.clickRow((ListView) Jd.view(book, R.id.acbuwa_list), "王小明");
		assertTrue(shadowOf(book).clickMenuItem(R.id.done));
		Intent[] sms = new Intent[1];
		// The SMS screen is started asynchronously, so the test waits for the intent instead of
		// reading it at once.
		Jd.await(() -> (sms[0] = shadowOf(book).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertEquals("smsto:13900000001", sms[0].getDataString());
		String body = sms[0].getStringExtra("sms_body");
		// The SMS link carries this class's id, and the message ends with the monitor's jdid.
		assertTrue(body, body.contains("classId=" + classId + "&departmentId=1&mobileType=0&schoolId=1"));
		assertTrue(body, body.endsWith("交点号：" + mj));
	}

	@Test
	public void aClassmateFoundByNameCanBeInvited() {
		String invitee = Jd.name();
		String ij = Jd.register(invitee);
		// Ends the invitee's registering connection, so the monitor's login opens its own.
		Jd.fresh();
		InviteStudent ways = invite();
		Jd.clickRow(Jd.list(ways), "按姓名搜索同学");
		InviteStudentsActivity search = Jd.next(ways, InviteStudentsActivity.class);
		// Searches by nickname, which register sets to "nick " plus the user name.
		Jd.type(search, R.id.serach_number, "nick " + invitee);
		assertTrue(shadowOf(search).clickMenuItem(R.id.search));
		Jd.clickRow((ListView) Jd.view(search, R.id.lv_student), "nick " + invitee);
		InviteStudentDetail detail = Jd.next(search, InviteStudentDetail.class);
		assertTrue(Jd.text(detail, R.id.info).startsWith("交点号: " + ij));
		assertEquals("邀请加入四班" + monitor, Jd.text(detail, R.id.btn1));
	}

	@Test
	public void theClassListOpensAClassmatesDetail() {
		String student = Jd.name();
		// Check "1" joins at once, on the student's own registering connection.
		Jd.joinClass(Jd.register(student), classId, "1");
		Jd.fresh();
		Home home = openClass(student);
		// Waits for the student's own row as a sign that the list has loaded, before clicking the
		// monitor's row.
		Jd.await(() -> Jd.shows(contacts(home), "nick " + student));
		Jd.clickRow(contacts(home), "nick " + monitor);
		ContactDetail detail = Jd.next(home, ContactDetail.class);
		assertEquals("nick " + monitor, Jd.text(detail, R.id.name));
		// The detail's info is filled in later, so the test waits for it rather than asserting
		// straight away.
		Jd.await(() -> Jd.text(detail, R.id.info).equals("交点号: " + mj + "\n邮箱: " + monitor + "@example.com"));
	}

	@Test
	public void theMonitorApprovesOneRequestAndRefusesAnother() {
		String yes = Jd.name(), no = Jd.name();
		// Each request goes out on its own registering connection; the fresh in between makes the
		// second registration open a new one.
		Jd.joinClass(Jd.register(yes), classId, "0");
		Jd.fresh();
		Jd.joinClass(Jd.register(no), classId, "0");
		Jd.fresh();
		Home home = openClass(monitor);
		assertTrue(shadowOf(home).clickMenuItem(100)); // 管理
		ClassContactsTopRightDialog menu = Jd.next(home, ClassContactsTopRightDialog.class);
		Jd.clickText(menu, "审核加入");
		JoinAudit audit = Jd.next(menu, JoinAudit.class);
		ListView requests = (ListView) Jd.view(audit, R.id.listview);
		// Waits until both pending requests have loaded.
		Jd.await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 2);
		// Each button click removes its row, and the count ends at 0; going from the last row down
		// keeps the index of the row still to be handled valid.
		for (int i = 1; i >= 0; i--) {
			ViewGroup row = (ViewGroup) requests.getAdapter().getView(i, null, requests);
			// The trailing space keeps one generated name from matching a longer one that starts
			// with it.
			boolean agree = Jd.texts(row).startsWith("nick " + yes + " ");
			row.findViewById(agree ? R.id.agree : R.id.refuse).performClick();
		}
		assertEquals(0, requests.getAdapter().getCount());
		// The approval reaches the server asynchronously, so the test waits for it before checking
		// that the refused user is absent.
		Jd.await(() -> members().contains(yes + " "));
		assertFalse(members().contains(no + " "));
	}

	@Test
	public void anInviteeFoundByJdNumberGetsTheInvitationAndJoins() {
		String invitee = Jd.name();
		String ij = Jd.register(invitee);
		Jd.fresh();
		InviteStudent ways = invite();
		Jd.clickRow(Jd.list(ways), "按交点号搜索同学");
		NumberInviteStudentsActivity search = Jd.next(ways, NumberInviteStudentsActivity.class);
		Jd.type(search, R.id.serach_number, ij);
		assertTrue(shadowOf(search).clickMenuItem(R.id.search));
		Jd.clickRow((ListView) Jd.view(search, R.id.lv_student), "nick " + invitee);
		InviteStudentDetail detail = Jd.next(search, InviteStudentDetail.class);
		Jd.click(detail, R.id.btn1);
		Jd.await(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

		Jd.fresh();
		Home invited = Jd.login(invitee);
		NotificationManager nm = (NotificationManager) invited.getSystemService(Context.NOTIFICATION_SERVICE);
		// The invitation arrives as notification 200 once the invitee is logged in.
		Jd.await(() -> shadowOf(nm).getNotification(200) != null);
		Notification n = shadowOf(nm).getNotification(200);
		// Starts the screen from the notification's saved intent, as tapping the notification
		// would.
		InventToClass accept = Jd.start(InventToClass.class, shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("nick " + monitor + " 邀请您加入班级", Jd.text(accept, R.id.name));
		Jd.click(accept, R.id.btn1);
		Home joined = Jd.next(accept, Home.class);
		Jd.await(() -> Jd.shows(Jd.menu(joined), "四班" + monitor));
		Jd.fresh();
		// members() needs a connection for the monitor, and the invitee's connection was ended
		// just above.
		Jd.connect(monitor);
		assertTrue(members().contains(invitee + " "));
	}

	@Test
	public void theMonitorKicksAMemberAndRenamesTheClass() {
		String student = Jd.name();
		Jd.joinClass(Jd.register(student), classId, "1");
		Jd.fresh();
		Home home = openClass(monitor);
		Jd.await(() -> Jd.shows(contacts(home), "nick " + student));
		assertTrue(shadowOf(home).clickMenuItem(100));
		ClassContactsTopRightDialog menu = Jd.next(home, ClassContactsTopRightDialog.class);
		Jd.clickText(menu, "班级管理");
		ContactManager manager = Jd.next(menu, ContactManager.class);
		Jd.clickRow(contacts(manager), "nick " + student);
		assertTrue(shadowOf(manager).clickMenuItem(100));
		ContactManagerTopRightDialog actions = Jd.next(manager, ContactManagerTopRightDialog.class);
		Jd.clickText(actions, "踢人");
		Steps.result(manager, actions);
		Jd.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(members().contains(student + " "));
		// The manager's list updates only after the server change comes back, so the test waits
		// for the row to go.
		Jd.await(() -> !Jd.shows(contacts(manager), "nick " + student));

		assertTrue(shadowOf(manager).clickMenuItem(100));
		actions = Jd.next(manager, ContactManagerTopRightDialog.class);
		Jd.clickText(actions, "班级设置");
		ClassSetting setting = Jd.next(actions, ClassSetting.class);
		assertEquals("四班" + monitor, Jd.text(setting, R.id.class_name));
		Jd.type(setting, R.id.class_name, "五班" + monitor);
		Jd.click(setting, R.id.save);
		// Saving finishes the screen asynchronously; the toast is checked once it has finished.
		Jd.await(setting::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The new name reaches Home's side menu, which was still open behind the management
		// screens.
		Jd.await(() -> Jd.shows(Jd.menu(home), "五班" + monitor));
	}
}
