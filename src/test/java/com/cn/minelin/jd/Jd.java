package com.cn.minelin.jd;

import static emp.view.signature.Steps.app;
import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.FirstPageActivity;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.home.NewUserActivity;
import com.cn.minelin.jd.view.setting.Login;
import com.cn.minelin.jd.view.util.SystemTool;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.RegBean;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lansaza.jiaodian.cxb.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Running the JiaoDian screens in Robolectric against the stand-in XMPP server. */
public final class Jd {

	private static int names;
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	private Jd() {
	}

	/** A user name no other test uses (the stand-in keeps its accounts for the JVM). */
	public static synchronized String name() {
		return "jdu" + System.nanoTime() % 1000000 + "x" + ++names;
	}

	/**
	 * A fresh start of the program on a new phone: the XMPP service and the JiaoDian data that an earlier run left
	 * in static fields go (Robolectric gives each test a new application but keeps the app's statics), and so do
	 * JiaoDian's preferences and databases.
	 */
	public static void fresh() {
		standin.StandIns.start();
		others.add(NotificationService.getmXMPPManager());
		for (XMPPManager m : others) {
			if (m != null && m.getmConnection() != null) {
				disconnect(m.getmConnection());
			}
		}
		others.clear();
		set(NotificationService.class, "mXMPPManager", null);
		set(NotificationService.class, "myInstance", null);
		set(NotificationService.class, "mIsShutDown", false);
		NotificationService.mPreProccessListener = null;
		set(Global.class, "application", null);
		SystemTool.activitySet.clear();
		screens.clear();
		for (String prefs : PREFS) {
			app().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		}
		shadowOf(Looper.getMainLooper()).idle();
		new ClassContactDBAdapter(app()).drop();
		new ClassDBAdapter(app()).drop();
		new DepartmentDBAdapter(app()).drop();
		new MenuDBAdapter(app()).drop();
		new MessageDBAdapter(app()).drop();
		new MessageMultiDBAdapter(app()).drop();
		new NumberTongDBAdapter(app()).drop();
		new SchoolDBAdapter(app()).drop();
	}

	private static final List<XMPPManager> others = new ArrayList<>();

	/**
	 * Another phone beside this one: the XMPP connection so far stays on, with the screens that show what it gets,
	 * and the requests from here on go over a new one (fresh() ends both).
	 */
	public static void anotherPhone() {
		others.add(NotificationService.getmXMPPManager());
		set(NotificationService.class, "mXMPPManager", null);
	}

	private static final String[] PREFS = {"userinfo", "login", "spaceid", "apns_time", "LOGIN_SHARED"};

	private static final String[] TABLES = {"class_contact", "class", "department", "menu", "message", "message_multi",
			"number_tong", "school"};

	private static SQLiteDatabase db() {
		try {
			Method m = Class.forName("com.cn.minelin.jd.database.JDDatabaseHelper")
					.getDeclaredMethod("getDatabase", Context.class);
			m.setAccessible(true);
			return (SQLiteDatabase) m.invoke(null, app());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What JiaoDian keeps on this phone: its preferences (the account it logs in with next time) and tables. */
	public static Map<String, Object> phone() {
		Map<String, Object> kept = new HashMap<>();
		for (String prefs : PREFS) {
			kept.put(prefs, new HashMap<>(app().getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll()));
		}
		for (String table : TABLES) {
			List<ContentValues> rows = new ArrayList<>();
			Cursor c = db().query(table, null, null, null, null, null, "_id");
			while (c.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, row);
				rows.add(row);
			}
			c.close();
			kept.put(table, rows);
		}
		return kept;
	}

	/** Back to a phone that phone() kept: a fresh start of the program there. */
	@SuppressWarnings("unchecked")
	public static void phone(Map<String, Object> kept) {
		fresh();
		for (String table : TABLES) {
			for (ContentValues row : (List<ContentValues>) kept.get(table)) {
				db().insert(table, null, row);
			}
		}
		for (String name : PREFS) {
			SharedPreferences.Editor e = app().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			for (Map.Entry<String, ?> v : ((Map<String, ?>) kept.get(name)).entrySet()) {
				if (v.getValue() instanceof Long) {
					e.putLong(v.getKey(), (Long) v.getValue());
				} else if (v.getValue() instanceof Integer) {
					e.putInt(v.getKey(), (Integer) v.getValue());
				} else {
					e.putString(v.getKey(), String.valueOf(v.getValue()));
				}
			}
			e.commit();
		}
	}

	/**
	 * Disconnects as the app does. Smack's packet writer can miss the wake-up of its shutdown (it checks, then waits),
	 * so it never ends the stream, and disconnect then waits for ever for the reader; closing the socket after a
	 * while ends the read and lets disconnect finish.
	 */
	public static void disconnect(XMPPConnection connection) {
		Thread unblock = new Thread(() -> {
			try {
				Thread.sleep(5000);
				Field f = XMPPConnection.class.getDeclaredField("socket");
				f.setAccessible(true);
				((Socket) f.get(connection)).close();
			} catch (InterruptedException | ReflectiveOperationException | IOException e) {
				// disconnected in time, or the socket is gone already
			}
		});
		unblock.setDaemon(true);
		unblock.start();
		connection.disconnect();
		unblock.interrupt();
	}

	private static void set(Class<?> c, String field, Object value) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates the XMPP service when the app has asked for it (Robolectric only records startService). */
	public static void services() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (NotificationService.class.getName().equals(i.getComponent().getClassName())
					&& NotificationService.getmXMPPManager() == null) {
				Robolectric.buildService(NotificationService.class, i).create();
			}
		}
	}

	/** Runs the main looper (and the services asked for) until done holds. */
	public static void await(BooleanSupplier done) {
		until(() -> {
			services();
			return done.getAsBoolean();
		});
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/**
	 * The next screen started (for a result too; the usage-guide overlays passed over), which must be expected;
	 * from goes if it finished.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& !next[0].getComponent().getClassName().startsWith("com.cn.minelin.jd.view.ui.Guide"));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		if (from.isFinishing() && screens.containsKey(from)) {
			screens.remove(from).pause().stop().destroy();
		}
		return start(expected, next[0]);
	}

	/** The next screen started, the usage-guide overlays passed over (null if none). */
	public static Intent started() {
		Intent i;
		do {
			i = shadowOf(app()).getNextStartedActivity();
		} while (i != null && i.getComponent().getClassName().startsWith("com.cn.minelin.jd.view.ui.Guide"));
		return i;
	}

	/**
	 * A view of the screen's content: the side menu lies behind the content of the JiaoDian screens and has views
	 * with the same ids (the screens look theirs up in onCreate, before the menu is put in).
	 */
	public static View view(Activity a, int id) {
		View v = content(a).findViewById(id);
		return v != null ? v : a.findViewById(id);
	}

	/** The screen's content, without the side menu. */
	public static View content(Activity a) {
		if (a instanceof SlidingFragmentActivity && ((SlidingFragmentActivity) a).getSlidingMenu().getParent() != null) {
			return ((SlidingFragmentActivity) a).getSlidingMenu().getChildAt(1);
		}
		return a.getWindow().getDecorView();
	}

	/** The side menu's list. */
	public static ListView menu(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	public static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	public static void click(Activity a, int id) {
		view(a, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of a screen that shows text. */
	public static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen's own list (not its side menu's). */
	public static ListView list(Activity a) {
		return list(content(a));
	}

	private static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView lv = list(((ViewGroup) v).getChildAt(i));
			if (lv != null) {
				return lv;
			}
		}
		return null;
	}

	/** Clicks the row of a list that shows text (once the list has it). */
	public static void clickRow(ListView lv, String text) {
		await(() -> shows(lv, text));
		int i = 0;
		while (!rows(lv).get(i).contains(text + "|")) {
			i++;
		}
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of each row of a list (all rows, shown or not): the row's texts, with "|" after each. */
	public static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	/** Whether a row of the list shows text. */
	public static boolean shows(ListView lv, String text) {
		for (String row : rows(lv)) {
			if (row.contains(text + "|")) {
				return true;
			}
		}
		return false;
	}

	/** The texts a view shows. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Runs a request through the app's XMPP layer and waits for its answer broadcast (fixtures). */
	public static Intent call(String task, final Consumer<XMPPManager> request, int type) {
		final Intent[] got = new Intent[1];
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		};
		app().registerReceiver(r, new IntentFilter("com.jd.cxb." + task + ".back.action"));
		PreProccessListener l = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				request.accept(NotificationService.getmXMPPManager());
			}
		};
		l.requestType = type;
		NotificationService.preProccess(app(), l);
		await(() -> got[0] != null);
		app().unregisterReceiver(r);
		return got[0];
	}

	/** A new account (registering also logs it in on this connection); gives its jdid. */
	public static String register(final String name) {
		final RegBean bean = new RegBean();
		bean.setUserName(name);
		bean.setPassWord("secret1");
		bean.setPassWord2("secret1");
		bean.setNickName("nick " + name);
		bean.setUserEmail(name + "@example.com");
		bean.setVersion("1.0");
		bean.setMobileType("android");
		return call("regist", m -> m.regist(bean, TokenUtil.getToken()), PreProccessListener.LOGIN_REGST_TYPE)
				.getStringExtra("jdid");
	}

	/** Logs name in on the XMPP layer alone (fixtures); gives its jdid. */
	public static String connect(final String name) {
		final LoginBean bean = new LoginBean();
		bean.setUserName(name);
		bean.setPassWord("secret1");
		bean.setVersion("1.0");
		bean.setMobileType("android");
		Intent i = call("login", m -> m.login(bean, TokenUtil.getToken()), PreProccessListener.LOGIN_REGST_TYPE);
		return ((JiaoDianBean) i.getSerializableExtra("JiaoDianBean")).getUser().getJdid();
	}

	/** The user that registered last (on this connection) creates a class in department 1 (计算机系); gives its id. */
	public static int createClass(final String jdid, String className) {
		final Classes c = new Classes();
		c.setClassName(className);
		c.setDepartmentId(1);
		c.setJdid(jdid);
		return Integer.parseInt(call("CreateClass", m -> m.createClass(jdid, c, TokenUtil.getToken()), 0)
				.getStringExtra("classID"));
	}

	/** The user that registered last asks to join a class: at once (check "1") or after an audit ("0"). */
	public static void joinClass(final String jdid, int classId, String check) {
		final UserClass uc = new UserClass();
		uc.setJdid(jdid);
		uc.setClassId(classId);
		uc.setIfCheck(check);
		call("JoinClass", m -> m.joinClass(jdid, uc, TokenUtil.getToken()), 0);
	}

	/** A first start of JiaoDian: its splash, then the new-user page. */
	public static NewUserActivity firstStart() {
		return next(start(FirstPageActivity.class, new Intent()), NewUserActivity.class);
	}

	/** The login page filled in with name and password and sent. */
	public static Login login(String name, String password) {
		NewUserActivity nu = firstStart();
		click(nu, R.id.login);
		Login login = next(nu, Login.class);
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		click(login, R.id.login);
		return login;
	}

	/** Logs name in (password secret1) the way a user does: JD splash, new-user page, login page; gives Home. */
	public static Home login(String name) {
		return next(login(name, "secret1"), Home.class);
	}
}
