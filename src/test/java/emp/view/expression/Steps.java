package emp.view.expression;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.emp.util.UserSession;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.login.Login;
import com.emp.merge.login.OpenOperationNew;

import emp.view.Login.R;

import standin.main.LoginStandIn;

/** The expression tests' own step: subscribing expression SMS as a user does. */
public final class Steps {

	private Steps() {
	}

	/**
	 * Registers the phone and subscribes expression SMS from the "more" tab as a user does: the tab asks for an SMS
	 * code, the opening screen takes it and sends to the login screen, which logs in again. Returns the "more" tab.
	 * The app delivers only the answer to its latest request, so each screen is let load before it is used.
	 */
	public static Tab2Activity subscribeBqdx(final String phone) {
		// The number must be registered before the "more" tab can query its services.
		register(phone);
		final Tab2Activity more = start(Tab2Activity.class);
		// loaded: the tab has noted the states of the user's services
		until(() -> more.getSharedPreferences("ywstate", Context.MODE_PRIVATE).contains("BQDX" + phone));
		click(more, R.id.rl_bqdx);
		OpenOperationNew open = follow(more, OpenOperationNew.class);
		// The opening screen takes the SMS code in its field named phoneNum.
		type(open, R.id.phoneNum, LoginStandIn.codeFor(phone));
		click(open, R.id.done);
		Login login = follow(open, Login.class);
		type(login, R.id.password, "pw" + phone);
		click(login, R.id.done);
		// Only after the new login does the session mark the expression service (BQDX) with flag
		// 1.
		until(() -> UserSession.servBeanMaps.get("BQDX").getFlag() == 1);
		// Logging in ends on the main screen.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		return more;
	}
}
