/*
 * Fetches text from a fixed HTTP endpoint on a new background thread, appending a random hex key
 * to the query. It hands the whole response body to a ResponseCallback. Any exception reports
 * onFailed with null instead.
 */
package com.emp.merge.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 网络获取手机号工具类
 */
public class NetGetNumberUtil {

	public static final String tag = NetGetNumberUtil.class.getSimpleName();//日志
	public static final String NET_GET_NUMBER_URL = "http://getmobile.unisk.cn:8090/NetGetPhone/Auth?unikey=";

	/**
	 * Draws 16 values in 0..127 and pads each to two hex digits, giving 32 characters: 5 becomes
	 * "05" and 100 becomes "64".
	 */
	private String getKey() {// 生成请求参数 unikey 的随机十六进制串
		int p = 128;
		Random rand = new SecureRandom();
		String str = "";
		for (int i = 1; i <= 16; i++) {
			int k = rand.nextInt(p);
			if (Integer.toHexString(k).length() == 1) {
				str += "0" + Integer.toHexString(k);
			} else {
				str += Integer.toHexString(k);
			}

		}
		return str;
	}

	public void getNumber(final ResponseCallback responseCallback) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The request starts only after a 5-second pause, so no callback arrives
					// sooner than that.
					Thread.sleep(5 * 1000);
					URL url = new URL(NET_GET_NUMBER_URL + getKey());
					StringBuffer sb = new StringBuffer("");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Connect and read each time out after 30 seconds, and a timeout ends in
					// onFailed.
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.connect();
					String line = null;
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					// Lines are joined without separators.
					while ((line = reader.readLine()) != null) {
						String result = new String(line.getBytes(), "utf-8");
						sb.append(result);
					}
					// Both callbacks run on the worker thread, not the Android main thread, so
					// view updates there must be posted back.
					if (responseCallback != null) {
						responseCallback.onSuccessed(sb.toString());
					}
				} catch (Exception e) {
					if (responseCallback != null) {
						responseCallback.onFailed(null);
					}
				}

			}
		}).start();

	}

	/**
	 * onSuccessed receives the response body as a String, and this class always passes null to
	 * onFailed.
	 */
	public interface ResponseCallback {
		void onSuccessed(Object object);

		void onFailed(Object object);
	}
}
