/*
 * Checks that a logged-in user gets each message from the push server as a phone notification. The
 * test pulls started services until it finds NotificationService and builds that service from the
 * same intent. It waits for the service's XMPP connection to authenticate and sets the "jieshou"
 * preference to "true". It then reads the XMPP user name stored under ServiceManager's preferences
 * and pushes two messages to that user, one after the other. Each push must reach exactly one
 * recipient. Afterwards the notification with id 1 must show the text that follows the message's
 * leading "1|".
 */
package emp.apns;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.xmpp.XmppServer;

/** The push service that registration starts: each push from the push server is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void servers() {
        // Runs once before the class's tests, so the push server is up before any login.
        StandIns.start();
    }

    @Test
    public void eachPushIsShownAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        loggedIn("13900001201", "pw");
        Intent started;
        // Login can start other services first, so intents are taken from the started-service
        // queue until one names NotificationService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(started.getComponent().getClassName()));
        XmppManager push = Robolectric.buildService(NotificationService.class, started).create().get().getXmppManager();
        until("the push login", () -> push.getConnection() != null && push.getConnection().isAuthenticated());
        app.getSharedPreferences("setting", 0).edit().putString("jieshou", "true").commit(); // 消息推送 on
        // The push goes to the user name the app stored, so the message reaches the account this
        // device logged in with.
        String user = app.getSharedPreferences(ServiceManager.SHARED_PREFERENCE_NAME, 0).getString(ServiceManager.XMPP_USERNAME, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] pushed = {{"1|今晚八点系统维护", "今晚八点系统维护"}, {"1|维护已结束", "维护已结束"}};
        for (String[] p : pushed) {
            assertEquals(1, XmppServer.push(user, "超信宝", p[0], ""));
            // Both pushes use notification id 1, so the second wait passes only once the first
            // text has been replaced.
            until("the notification " + p[1], () -> {
                Notification n = shadowOf(nm).getNotification(1);
                return n != null && p[1].equals(shadowOf(n).getContentText().toString());
            });
        }
    }
}
