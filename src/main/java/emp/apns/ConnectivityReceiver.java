/*
 * Listens for connectivity-change broadcasts and, when Wi-Fi is connected or connecting, restarts
 * the XMPP connection reached through the NotificationService passed in at construction. Other
 * network states and other actions are ignored, and failures are logged rather than thrown.
 */
package emp.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;

public class ConnectivityReceiver extends BroadcastReceiver {

	  public static final String tag = ConnectivityReceiver.class.getSimpleName();
	  private String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	  private NotificationService notificationService;
	  
	  public ConnectivityReceiver(NotificationService notificationService) {
		super();
		this.notificationService = notificationService;
	  }

	  @Override
	  public void onReceive(Context context, Intent intent) {
		 
		  try {
			
			  ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				String action = intent.getAction();
				if (ACTION.equals(action)) {
					// 先判断 WiFi 是否是 连接
					NetworkInfo wifiNetworkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					
					// A null Wi-Fi info throws here and is caught and logged below.
					if (wifiNetworkInfo.isConnectedOrConnecting()) {// WiFi连接，不管有无网络都重新连接
						resetConnection();
						return;
					} 
				}
		} catch (Exception e) {
			Log.e(tag, "error", e);
		}
		  
	  }
	  
	  /**
	   * XMPPManager 服务重启
	   */
	  private void resetConnection() {
		  // Both branches end by calling connect and then runTask; a live connection is first
		  // detached by setting the manager's connection to null.
		  XMPPConnection connection = notificationService.getXmppManager().getConnection();
		  if(connection != null && connection.isConnected()){
			  
				  notificationService.getXmppManager().setConnection(null);
					notificationService.connect();
					notificationService.getXmppManager().runTask();
			  
		  }else{
		    notificationService.connect();
		    notificationService.getXmppManager().runTask();
		  }
	  }
	  
	  
	}
