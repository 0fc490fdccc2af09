/*
 * Exercises XMPPManager through NotificationService under Robolectric. The service is created with
 * a PreProccessListener preset in its static field, and that listener's preProccessDone runs the
 * request on the service's manager. Replies arrive as broadcasts, which the receiver registered in
 * setUp appends to received. await takes them out one at a time and removes each one it returns,
 * so a second await for the same action waits for a new broadcast. Every manager started is
 * recorded, and tearDown disconnects each one that has a connection.
 */
package com.jd.cxb.xmppmanager;

import static emp.view.signature.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn.minelin.jd.Jd;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.RegBean;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JiaoDian's XMPP layer against the stand-in server (standin.xmpp.XmppServer): NotificationService starts
 * XMPPManager, preProccess lets a request through once it is connected (and logged in), and the tasks' answers
 * come back as the broadcasts com.jd.cxb.<Task>.back.action.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPManagerTest {

    /**
     * Shared by all tests and only ever incremented, so two names made in the same run never
     * repeat, even within the same nanoTime window.
     */
    private static int names;
    /**
     * Iteration works on a snapshot, so the receiver adding intents and await removing them do not
     * disturb a loop in progress.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<Intent>();
    private final List<XMPPManager> started = new ArrayList<XMPPManager>();
    private Application app;

    @BeforeClass
    public static void servers() {
        standin.StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        // Each action is built as "com.jd.cxb." + task + ".back.action"; any other broadcast is
        // ignored by this receiver.
        for (String task : new String[] {"regist", "login", "CreateClass", "getClassList", "NewMessage"}) {
            filter.addAction("com.jd.cxb." + task + ".back.action");
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // A manager whose connection was never created has nothing to close, so it is skipped.
        for (XMPPManager m : started) {
            if (m.getmConnection() != null) {
                Jd.disconnect(m.getmConnection());
            }
        }
    }

    private static synchronized String fresh() {
        // Worked example: if nanoTime % 100000 is 12345 and names becomes 3, the name is
        // "jd12345u3". synchronized keeps the increment atomic.
        return "jd" + System.nanoTime() % 100000 + "u" + ++names;
    }

    /**
     * The service started as preProccess starts it when it is not running: the listener is kept, the service's
     * XMPPManager connects and then calls preProccess with it, which lets the request through.
     */
    private XMPPManager start(int type, final Consumer<XMPPManager> request) {
        PreProccessListener listener = new PreProccessListener() {
            @Override
            public void preProccessDone() {
                request.accept(NotificationService.getmXMPPManager());
            }
        };
        listener.requestType = type;
        // The listener and its requestType have to be in the static field before create, because
        // that is where the created service finds them.
        NotificationService.mPreProccessListener = listener;
        Robolectric.buildService(NotificationService.class).create();
        // The static getter returns the manager of the service just created. It is recorded before
        // the next start replaces it.
        started.add(NotificationService.getmXMPPManager());
        return NotificationService.getmXMPPManager();
    }

    /** A new account, registered (and so logged in) through a service of its own. */
    private Intent register(String name, String password) {
        final RegBean bean = new RegBean();
        bean.setUserName(name);
        bean.setPassWord(password);
        bean.setPassWord2(password);
        bean.setNickName("nick " + name);
        bean.setVersion("2.0");
        bean.setMobileType("1");
        // LOGIN_REGST_TYPE lets the request through once connected without logging in, so regist
        // runs on a fresh connection.
        start(PreProccessListener.LOGIN_REGST_TYPE, m -> m.regist(bean, TokenUtil.getToken()));
        return await("com.jd.cxb.regist.back.action");
    }

    private static LoginBean login(String name, String password) {
        LoginBean bean = new LoginBean();
        bean.setUserName(name);
        bean.setPassWord(password);
        bean.setVersion("2.0");
        bean.setMobileType("1");
        return bean;
    }

    /** A request as the screens make it: preProccess first, which finds the service connected and logged in. */
    private void request(final Runnable request) {
        // With the service already connected and logged in, preProccess reaches preProccessDone
        // and the request runs.
        NotificationService.preProccess(app, new PreProccessListener() {
            @Override
            public void preProccessDone() {
                request.run();
            }
        });
    }

    private Intent await(String action) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        final Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i : received) {
                if (action.equals(i.getAction())) {
                    received.remove(i);
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void registerCreatesTheAccountAndGivesAJdid() {
        Intent reply = register(fresh(), "secret1");
        // ResultCode "1" marks success. Registering also leaves this connection authenticated, as
        // the last check shows.
        assertEquals("1", reply.getStringExtra("ResultCode"));
        assertTrue(reply.getStringExtra("jdid").matches("\\d+"));
        assertTrue(NotificationService.getmXMPPManager().getmConnection().isAuthenticated());
    }

    @Test
    public void loginChecksThePassword() {
        final String name = fresh();
        register(name, "secret2");
        // Dropping the connection stands for the app being started again, so the next start has to
        // connect and log in anew.
        Jd.disconnect(NotificationService.getmXMPPManager().getmConnection());
        // the app started again
        XMPPManager m = start(PreProccessListener.LOGIN_REGST_TYPE, x -> x.login(login(name, "wrong"), TokenUtil.getToken()));
        // ResultCode "2" is the answer to a wrong password, and the connection stays
        // unauthenticated.
        assertEquals("2", await("com.jd.cxb.login.back.action").getStringExtra("ResultCode"));
        assertFalse(m.getmConnection().isAuthenticated());

        // The same manager and connection are reused for the second attempt; no new service is
        // created.
        m.login(login(name, "secret2"), TokenUtil.getToken());
        Intent reply = await("com.jd.cxb.login.back.action");
        assertEquals("1", reply.getStringExtra("ResultCode"));
        JiaoDianBean bean = (JiaoDianBean) reply.getSerializableExtra("JiaoDianBean");
        assertEquals(name, bean.getUser().getUserName());
        assertEquals("nick " + name, bean.getUser().getNickName());
    }

    @Test
    public void guestLogsInAnonymously() {
        final boolean[] done = new boolean[1];
        // GUEST_TYPE logs in anonymously before preProccessDone runs, so the done flag marks the
        // point at which the connection can be checked.
        XMPPManager m = start(PreProccessListener.GUEST_TYPE, x -> done[0] = true);
        until(() -> done[0]);
        assertTrue(m.getmConnection().isAuthenticated());
        assertTrue(m.getmConnection().isAnonymous());
    }

    @Test
    public void aCreatedClassIsInTheDepartmentsClassList() {
        final String jdid = register(fresh(), "secret3").getStringExtra("jdid");
        final Classes c = new Classes();
        c.setClassName("class " + fresh());
        c.setDepartmentId(1);
        c.setJdid(jdid);
        // The class is created by its creator's jdid, and its numeric id comes back as the string
        // extra "classID".
        request(() -> NotificationService.getmXMPPManager().createClass(jdid, c, TokenUtil.getToken()));
        Intent created = await("com.jd.cxb.CreateClass.back.action");
        assertEquals("1", created.getStringExtra("ResultCode"));
        int classId = Integer.parseInt(created.getStringExtra("classID"));

        request(() -> NotificationService.getmXMPPManager().getClassList(jdid, 1, TokenUtil.getToken()));
        @SuppressWarnings("unchecked")
        List<Classes> list = (List<Classes>) await("com.jd.cxb.getClassList.back.action").getSerializableExtra("ClassList");
        Classes found = null;
        // Keeps the class whose id matches. If none matches, found stays null and the next
        // assertion throws.
        for (Classes x : list) {
            found = x.getClassId() == classId ? x : found;
        }
        assertEquals(c.getClassName(), found.getClassName());
        // The department name and creator flag are filled in by the server from department 1 and
        // the requesting jdid.
        assertEquals("计算机系", found.getDepartmentName());
        assertEquals("1", found.getIfCreator());
    }

    @Test
    public void aChatMessageReachesTheOtherUser() {
        String to = fresh();
        String from = fresh();
        register(to, "secret4");
        // After both registrations the service's manager belongs to the sender. The recipient's
        // connection, started first, is the one that broadcasts NewMessage.
        register(from, "secret5");
        JDMessage message = new JDMessage();
        message.setTo(to);
        message.setFrom(from);
        message.setContent("你好, " + to);
        message.setType("0");
        message.setFilekind("4");
        NotificationService.getmXMPPManager().sendMessage(message);

        // The received message is serialized under an extra keyed by the message back-action name,
        // not by the NewMessage action.
        JDMessage got = (JDMessage) await("com.jd.cxb.NewMessage.back.action").getSerializableExtra("com.jd.cxb.Message.back.action");
        assertEquals("你好, " + to, got.getContent());
        assertEquals(from, got.getFrom());
        assertEquals("0", got.getType());
    }
}
