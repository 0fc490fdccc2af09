/*
 * Drives the push connection as a chain of three tasks, connect, register and log in, run one
 * after another on the service's single-thread executor. Each task calls runTask on success, which
 * submits the next queued task. On a failure, or a connection closed by an error, the queue is
 * cleared and a new connect is scheduled after a delay that grows with the failure count. After
 * login, notification packets become an in-app broadcast.
 */
package emp.apns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jd.cxb.xmppmanager.util.NotificationIQ;
import com.jd.cxb.xmppmanager.util.NotificationIQProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 推送的XMPP连接: 依次连接、(首次)注册随机帐号、登录; 断线后隔一段时间重连
 */
public class XmppManager implements ConnectionListener, PacketListener {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

	private final NotificationService notificationService;

	private final SharedPreferences sharedPrefs;

	private XMPPConnection connection;

	/**
	 * Holds the tasks that wait behind the one in progress. It is guarded by its own monitor,
	 * together with running.
	 */
	private final List<Runnable> taskList = new ArrayList<Runnable>();

	/**
	 * True while a submitted task has not yet called runTask or failed. addTask submits directly
	 * only when this is false and the queue is empty.
	 */
	private boolean running = false;

	/**
	 * Counts failures since the last successful login. It picks the reconnect delay and is reset
	 * to 0 after login.
	 */
	private int attempts = 0;

	public XmppManager(NotificationService notificationService) {
		this.notificationService = notificationService;
		sharedPrefs = notificationService.getSharedPreferences(
				ServiceManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * If a chain is already running, the three tasks queue behind it, and each one skips itself
	 * when its step is already done, so calling connect again is harmless.
	 */
	public void connect() {
		addTask(new ConnectTask());
		addTask(new RegisterTask());
		addTask(new LoginTask());
	}

	public void disconnect() {
		XMPPConnection conn = connection;
		if (conn != null && conn.isConnected()) {
			conn.removePacketListener(this);
			conn.removeConnectionListener(this);
			conn.disconnect();
		}
	}

	/** 执行下一个任务 */
	public void runTask() {
		synchronized (taskList) {
			running = false;
			if (!taskList.isEmpty()) {
				// A null from submit means the executor is shut down, so running stays false and
				// the chain stops.
				running = notificationService.submit(taskList.remove(0)) != null;
			}
		}
	}

	private void addTask(Runnable task) {
		synchronized (taskList) {
			if (taskList.isEmpty() && !running) {
				running = notificationService.submit(task) != null;
			} else {
				taskList.add(task);
			}
		}
	}

	private boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/** 连接或登录失败: 放弃后面的任务, 等一会儿再从头来 */
	private void reconnectLater() {
		synchronized (taskList) {
			taskList.clear();
			running = false;
		}
		attempts++;
		// For example, failures 1 to 7 each wait 10 s, failures 8 to 13 wait 60 s, and from the
		// 14th failure on each waits 300 s.
		final long waiting = attempts > 13 ? 300000 : attempts > 7 ? 60000 : 10000;
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(waiting);
					notificationService.connect();
				} catch (InterruptedException e) {
				}
			}
		};
		// The thread is a daemon, so this wait does not keep the process alive. If the service is
		// destroyed in the meantime, its connect submits nothing.
		thread.setDaemon(true);
		thread.start();
	}

	/** 收到推送 */
	public void processPacket(Packet packet) {
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// Only IQs whose child XML contains the notification namespace become a broadcast; all
			// other IQs are dropped.
			if (notification.getChildElementXML().contains(NotificationIQ.NAMESPACE)) {
				Intent intent = new Intent(ServiceManager.ACTION_SHOW_NOTIFICATION);
				intent.setPackage(notificationService.getPackageName());
				intent.putExtra(ServiceManager.NOTIFICATION_MESSAGE, notification.getMessage());
				notificationService.sendBroadcast(intent);
			}
		}
	}

	public void connectionClosed() {
	}

	/**
	 * Only a close on error reconnects; a normal close through connectionClosed does nothing.
	 */
	public void connectionClosedOnError(Exception e) {
		Log.d(LOGTAG, "connectionClosedOnError()...", e);
		reconnectLater();
	}

	public void reconnectingIn(int seconds) {
	}

	public void reconnectionFailed(Exception e) {
	}

	public void reconnectionSuccessful() {
	}

	private class ConnectTask implements Runnable {
		public void run() {
			if (isConnected()) {
				runTask();
				return;
			}
			ConnectionConfiguration config = new ConnectionConfiguration(
					sharedPrefs.getString(ServiceManager.XMPP_HOST, "localhost"),
					sharedPrefs.getInt(ServiceManager.XMPP_PORT, 5222));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			config.setSASLAuthenticationEnabled(false);
			config.setCompressionEnabled(false);
			XMPPConnection conn = new XMPPConnection(config);
			try {
				conn.connect();
				// The provider is registered before login adds the packet listener, so
				// notification IQs can already be parsed when they arrive.
				ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME,
						NotificationIQ.NAMESPACE, new NotificationIQProvider());
				// The field is set only after a successful connect, so a failed attempt leaves the
				// previous connection in place.
				connection = conn;
				runTask();
			} catch (XMPPException e) {
				Log.e(LOGTAG, "XMPP connection failed", e);
				reconnectLater();
			}
		}
	}

	private class RegisterTask implements Runnable {
		public void run() {
			// Registration happens only once: when both username and password are already stored,
			// this step just passes control on.
			if (sharedPrefs.contains(ServiceManager.XMPP_USERNAME)
					&& sharedPrefs.contains(ServiceManager.XMPP_PASSWORD)) {
				runTask();
				return;
			}
			// Username and password are two separate random UUIDs with the dashes removed, 32 hex
			// characters each.
			String username = UUID.randomUUID().toString().replace("-", "");
			String password = UUID.randomUUID().toString().replace("-", "");
			try {
				connection.getAccountManager().createAccount(username, password);
				// Credentials are saved only after the server accepts the account, so a failed
				// registration leaves nothing behind.
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(ServiceManager.XMPP_USERNAME, username);
				editor.putString(ServiceManager.XMPP_PASSWORD, password);
				editor.commit();
				runTask();
			} catch (Exception e) {
				Log.e(LOGTAG, "XMPP registration failed", e);
				reconnectLater();
			}
		}
	}

	private class LoginTask implements Runnable {
		public void run() {
			if (connection.isAuthenticated()) {
				runTask();
				return;
			}
			try {
				connection.login(sharedPrefs.getString(ServiceManager.XMPP_USERNAME, ""),
						sharedPrefs.getString(ServiceManager.XMPP_PASSWORD, ""),
						XMPP_RESOURCE_NAME);
				connection.addConnectionListener(XmppManager.this);
				connection.addPacketListener(XmppManager.this,
						new PacketTypeFilter(NotificationIQ.class));
				// Only a successful login resets the count, so the backoff keeps growing across
				// failed connects and registrations.
				attempts = 0;
				runTask();
			} catch (Exception e) {
				Log.e(LOGTAG, "XMPP login failed", e);
				// String.valueOf turns a null message into the text "null", so the contains checks
				// below cannot throw.
				String message = String.valueOf(e.getMessage());
				if (message.contains("401") || message.contains("not-authorized")) {
					// 帐号已不存在: 重新注册
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.remove(ServiceManager.XMPP_USERNAME);
					editor.remove(ServiceManager.XMPP_PASSWORD);
					editor.commit();
				}
				reconnectLater();
			}
		}
	}
}
