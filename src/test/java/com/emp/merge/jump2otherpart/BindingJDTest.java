package com.emp.merge.jump2otherpart;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.home.Home;
import com.dorbebex.bean.RegBean;
import com.emp.merge.application.MyApplication;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The bridge to JiaoDian: a ChaoXinBao user binds a JiaoDian account, which is then logged in over XMPP. */
@RunWith(RobolectricTestRunner.class)
public class BindingJDTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** A JiaoDian account, registered as JiaoDian's own register screen does it, then offline again. */
    private static void jiaoDianAccount(final String name, String password) {
        // A one-element array lets the anonymous receiver hand its result back to the waiting
        // method.
        final String[] result = new String[1];
        // The receiver is registered before the service is created, so the registration answer
        // cannot arrive unheard.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getStringExtra("ResultCode");
            }
        }, new IntentFilter("com.jd.cxb.regist.back.action"));
        final RegBean bean = new RegBean();
        bean.setUserName(name);
        bean.setPassWord(password);
        bean.setPassWord2(password);
        bean.setNickName(name);
        bean.setVersion("2.0");
        bean.setMobileType("1");
        PreProccessListener listener = new PreProccessListener() {
            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager().regist(bean, TokenUtil.getToken());
            }
        };
        // The request type and the static listener must both be set before create below, which is
        // what triggers preProccessDone.
        listener.requestType = PreProccessListener.LOGIN_REGST_TYPE;
        NotificationService.mPreProccessListener = listener;
        Robolectric.buildService(NotificationService.class).create();
        // Waits until the registration broadcast carries ResultCode "1".
        until("the JiaoDian account", () -> "1".equals(result[0]));
        // Disconnecting leaves the account offline, so the later login comes only from the
        // binding.
        Jd.disconnect(NotificationService.getmXMPPManager().getmConnection());
    }

    @Test
    public void boundAccountIsLoggedInAndOpensJiaoDian() {
        // Taking nanoTime modulo 1000000 keeps at most six digits, for example 123456789012 gives
        // "cxb789012", so repeated runs rarely reuse a name.
        String jd = "cxb" + System.nanoTime() % 1000000;
        jiaoDianAccount(jd, "jdpw");
        loggedIn("13900001001", "pw");
        Activity more = tab("jump");
        click(more, R.id.rl_jd);
        BindingJDActivity bind = follow(more, BindingJDActivity.class);
        // Clicking first with both fields empty must show the missing-username toast.
        click(bind, R.id.add_sig_btn);
        toast("请填写用户名！");
        type(bind, R.id.username, jd);
        type(bind, R.id.password, "jdpw");
        click(bind, R.id.add_sig_btn);
        toast("交点帐号已绑定，请重新进入交点！");
        assertTrue(bind.isFinishing());
        // The bound name is stored under "userName" followed by the logged-in phone number, in the
        // "bindingJD" preferences.
        assertEquals(jd, bind.getSharedPreferences("bindingJD", 0).getString("userName13900001001", null));
        // The JiaoDian login runs asynchronously after binding, so the test waits for checkLogin
        // before clicking again.
        until("the JiaoDian login", () -> MyApplication.getInstance().getCxb().checkLogin());
        // With an account now bound, the same entry opens JiaoDian's Home.
        click(more, R.id.rl_jd);
        opens(more, Home.class);
    }
}
