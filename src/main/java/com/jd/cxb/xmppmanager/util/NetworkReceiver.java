/*
 * Decides between the two reactions by asking ConnectivityManager for the active network; when one
 * is available, NotificationService preprocessing is started with a null intent.
 */
package com.jd.cxb.xmppmanager.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jd.cxb.xmppmanager.service.NotificationService;

/**
 * 网络变化时：有网络则交给NotificationService处理，无网络则发送广播
 */
public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = "NetworkReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (checkNetwork(context)) {
			NotificationService.preProccess(context, null);
		} else {
			Intent myIntent = new Intent("com.jd.cxb.NoNetWork.back.action");
			context.sendBroadcast(myIntent);
			Log.i(TAG, "没有网络 ");
		}
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetwork(Context mContext) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, so that case is reported as
		// unavailable instead of being dereferenced.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		} else {
			return false;
		}
	}
}
