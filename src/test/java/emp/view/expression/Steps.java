package emp.view.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.emp.util.UserSession;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;
import com.emp.merge.login.OpenOperationNew;
import com.emp.merge.login.Register;

import emp.view.Login.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.main.LoginStandIn;

/** Steps shared by the tests of expression SMS, splendid/greeting SMS and the collection. */
public final class Steps {

	private Steps() {
	}

	/** Runs the main looper until the condition holds (the stand-ins answer on background threads). */
	public static void until(Callable<Boolean> done) {
		try {
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(done.call())) {
					return;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	/** The screen that the activity starts next. */
	public static Intent next(final Activity from) {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the screen of the intent as the system would, and the next one that a screen starts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		Intent intent = next(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list or grid shows that many rows. */
	public static void rows(final AdapterView<?> list, final int count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** Clicks the row of a list or grid once it has that many rows. */
	public static void clickRow(final AdapterView<?> list, final int position) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > position;
			}
		});
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers the phone through the register screen's SMS-code flow, which logs it in. */
	public static void register(final String phone) {
		Register screen = Robolectric.buildActivity(Register.class).setup().get();
		type(screen, R.id.phonenum, phone);
		click(screen, R.id.getyanzheng);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return LoginStandIn.codeFor(phone) != null;
			}
		});
		type(screen, R.id.password, "pw" + phone);
		type(screen, R.id.password2, "pw" + phone);
		type(screen, R.id.yanzheng, LoginStandIn.codeFor(phone));
		click(screen, R.id.done);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.equals(UserSession.SESSION_ID) && UserSession.servBeanMaps != null;
			}
		});
		assertNotNull(UserSession.servBeanMaps.get("BQDX"));
		assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	/**
	 * Registers the phone and subscribes expression SMS from the "more" tab as a user does: the tab asks for an SMS
	 * code, the opening screen takes it and sends to the login screen, which logs in again. Returns the "more" tab.
	 */
	public static Tab2Activity subscribeBqdx(final String phone) {
		register(phone);
		Tab2Activity more = Robolectric.buildActivity(Tab2Activity.class).setup().get();
		click(more, R.id.rl_bqdx);
		OpenOperationNew open = openNext(more, OpenOperationNew.class);
		type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
		click(open, R.id.done);
		Login login = openNext(open, Login.class);
		type(login, R.id.password, "pw" + phone);
		click(login, R.id.done);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return UserSession.servBeanMaps.get("BQDX").getFlag() == 1;
			}
		});
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		return Robolectric.buildActivity(Tab2Activity.class).setup().get();
	}
}
