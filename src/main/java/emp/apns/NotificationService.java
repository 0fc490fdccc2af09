/*
 * Android service that owns the push connection: on creation it builds an XmppManager, registers
 * for connectivity changes and starts connecting. All XMPP work runs on one single-thread
 * executor, so tasks run one at a time in submission order.
 */
package emp.apns;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 推送服务: 保持与推送服务器的XMPP连接, 收到的推送以 emp.apns.SHOW_NOTIFICATION 广播
 * (本应用内)交给NotificationReceiver显示
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	private ExecutorService executorService;

	private XmppManager xmppManager;

	private BroadcastReceiver connectivityReceiver;

	@Override
	public void onCreate() {
		Log.d(LOGTAG, "onCreate()...");
		executorService = Executors.newSingleThreadExecutor();
		xmppManager = new XmppManager(this);
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		connect();
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()...");
		unregisterReceiver(connectivityReceiver);
		// The disconnect is queued before shutdown, so it still runs after any task already
		// queued. Shutdown lets queued tasks finish but refuses new ones.
		submit(new Runnable() {
			public void run() {
				xmppManager.disconnect();
			}
		});
		executorService.shutdown();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	public void connect() {
		submit(new Runnable() {
			public void run() {
				xmppManager.connect();
			}
		});
	}

	public Future<?> submit(Runnable task) {
		// After shutdown this returns null and submits nothing. XmppManager reads a null as "not
		// running" and stops its chain.
		if (executorService.isShutdown()) {
			return null;
		}
		return executorService.submit(task);
	}
}
