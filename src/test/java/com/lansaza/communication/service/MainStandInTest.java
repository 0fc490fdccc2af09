/*
 * Tests registration and login over ConnectionTool against the server that StandIns.start()
 * launches. readParams first looks up the server for the phone number, which sets
 * MobileServiceComm.url. Each service method then goes through connRetObj, whose asynchronous
 * callback into() records in a one-element array. await() runs the main looper until that slot is
 * filled or 15 seconds pass. The steps must run in order: ask for a verification code, confirm it
 * with the code LoginStandIn.codeFor gives, register, then log in.
 */
package com.lansaza.communication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.emp.connection.MobileServiceComm;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.os.Looper;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.RegisterBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.main.LoginStandIn;

/** Registration and login through ConnectionTool / MobileServiceComm against MainImpl in the stand-in "Main" server. */
@RunWith(RobolectricTestRunner.class)
public class MainStandInTest {

    private static final String PHONE = "13970040401";

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** What the callback got: the result, "error" or "isNull". */
    private static Object await(final Object[] got) throws InterruptedException {
        // Polls every 20 ms. Each pass idles the main looper so that posted callbacks run. After
        // 15000 ms it gives up and returns null, which makes the caller's check or cast fail.
        for (long end = System.currentTimeMillis() + 15000; got[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    /**
     * success stores the result object. error and isNull store the strings "error" and "isNull",
     * so a failed call shows up as a cast failure or a mismatch in the test.
     */
    private static ConnCallBack into(final Object[] got) {
        return new ConnCallBack() {
            @Override public void success(Object obj) { got[0] = obj; }
            @Override public void error() { got[0] = "error"; }
            @Override public void isNull(android.content.Context context) { got[0] = "isNull"; }
        };
    }

    private static Object call(Activity activity, String method, Object param) throws InterruptedException {
        Object[] got = new Object[1];
        // The empty string and the null are passed for the two other parameters. Only the method
        // name and the bean differ from call to call.
        ConnectionTool.connRetObj(activity, method, "", param, null, into(got));
        return await(got);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] found = new Object[1];
        ConnectionTool.readParams(activity, PHONE, into(found));
        // readParams succeeds with an empty string and, as the next assertion checks, leaves
        // MobileServiceComm.url pointing at the Main service.
        assertEquals("", await(found));
        assertEquals("http://127.0.0.1:8080/Main", MobileServiceComm.url);

        VerifyIdentityRequestBean verify = new VerifyIdentityRequestBean();
        verify.setMobile(PHONE);
        verify.setType("0");
        // getDesc() of 0 is the success answer here and in every later step. The verification
        // requests return the DescsBean of the bqdx package.
        assertEquals(0, ((DescsBean) call(activity, "service.getVerifyIdentity", verify)).getDesc());
        // The same bean is reused, now carrying the code the server issued for this number, to
        // confirm it.
        verify.setVerifyIdentity(LoginStandIn.codeFor(PHONE));
        assertEquals(0, ((DescsBean) call(activity, "service.judgeVerifyIdentity", verify)).getDesc());

        RegisterBean register = new RegisterBean();
        register.setMobile(PHONE);
        register.setPassword("right-pw");
        // Registration answers with the DescsBean of the login model package, which is a different
        // class from the one used above.
        assertEquals(0, ((com.lansaza.communication.login.model.DescsBean) call(activity, "service.register", register)).getDesc());

        LoginBean login = new LoginBean();
        login.setC_usernum(PHONE);
        login.setC_password("right-pw");
        login.setC_machineid("");
        login.setPhoneType(1);
        DescBean ok = (DescBean) call(activity, "service.loginuser", login);
        assertEquals(0, ok.getDesc());
        // A successful login carries non-empty service and help arrays, and the media server
        // address.
        assertTrue(ok.getServBean().length > 0 && ok.getHelpBean().length > 0);
        assertEquals("http://127.0.0.1/MediaSign/test", ok.getMediaServer());

        login.setC_password("wrong-pw");
        // The account registered above rejects a different password with a non-zero desc.
        assertNotEquals(0, ((DescBean) call(activity, "service.loginuser", login)).getDesc());
    }
}
