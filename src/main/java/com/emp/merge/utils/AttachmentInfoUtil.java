/*
 * Fetches attachment details and paged photo listings over HTTP, each call on its own new thread.
 * A lazily created singleton offers three request methods. Each one builds a URL from the
 * constants below, connects with 30-second connect and read timeouts, and reads the whole response
 * line by line. getAttachmentInfo gives the callback one joined string, while getPhoto and
 * getPhotoForPage give it a List<String> with one entry per line. Any exception ends in
 * onFailed(null), and every callback runs on the worker thread, not the caller's.
 */
package com.emp.merge.utils;


import android.emp.connection.ServerHost;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AttachmentInfoUtil {

	public static final String tag = AttachmentInfoUtil.class.getSimpleName();

	/**
	 * The result passed to onSuccessed depends on the request: a String from getAttachmentInfo, or
	 * a List<String> from the two photo methods; onFailed always gets null here.
	 */
	public  interface ResponseCallback {

		public void onSuccessed(Object result);

		public void onFailed(Object result);

	}

	private static AttachmentInfoUtil instance = null;
	
	public final static String URL_GET_ATTACHMENT_INFO = ServerHost.of("http://203.0.113.10/MediaSign/PointerInfo?short_media_url=");
	
	public final static String URL_GET_Photo=ServerHost.of("http://203.0.113.10/MediaSign/PointerInfo?pageSize=");
	
	public final static String URL_Next="&pageNo=";

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static AttachmentInfoUtil getInstance() {

		if (instance == null) {
			instance = new AttachmentInfoUtil();
		}
		return instance;

	}

	private AttachmentInfoUtil() {
		/* do nothing */
	}

	/**
	 * 获取附件信息
	 */
	public void getAttachmentInfo(final String shortUrl, final  ResponseCallback responseCallback) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// shortUrl is appended to the base URL without any encoding, so it must
					// already be a valid query value.
					URL url = new URL(URL_GET_ATTACHMENT_INFO+shortUrl);
					StringBuffer sb = new StringBuffer("");
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时
					connection.setConnectTimeout(30 * 1000);
					// 设置读取超时
					connection.setReadTimeout(30 * 1000);
					connection.connect();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String in;
					// readLine drops line terminators, so the lines are joined with no separator
					// between them.
					while ((in = buffer.readLine()) != null) {
						in = new String(in.getBytes(), "utf-8");
						sb.append(in);
					}
					responseCallback.onSuccessed(sb.toString());

				} catch (Exception e) {
					if (responseCallback!= null) {
						responseCallback.onFailed(null);
					}
				}

			}
		}).start();

	}
	
	public void getPhoto(final int size,final  ResponseCallback responseCallback) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					URL url = new URL(URL_GET_Photo+size);
					List<String> sb =new ArrayList<>();
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时
					connection.setConnectTimeout(30 * 1000);
					// 设置读取超时
					connection.setReadTimeout(30 * 1000);
					connection.connect();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String in;
					while ((in = buffer.readLine()) != null) {
						in = new String(in.getBytes(), "utf-8");
						// Each response line becomes its own list entry, in the order the server
						// sent it.
						sb.add(in);
					}
					responseCallback.onSuccessed(sb);

				} catch (Exception e) {
					if (responseCallback!= null) {
						responseCallback.onFailed(null);
					}
				}

			}
		}).start();

	}
	
	
	
	public void getPhotoForPage(final int size,final int page,final  ResponseCallback responseCallback) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// With size 20 and page 2 the query ends in pageSize=20&pageNo=2.
					URL url = new URL(URL_GET_Photo+size+URL_Next+page);
					List<String> sb =new ArrayList<>();
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时
					connection.setConnectTimeout(30 * 1000);
					// 设置读取超时
					connection.setReadTimeout(30 * 1000);
					connection.connect();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String in;
					while ((in = buffer.readLine()) != null) {
						in = new String(in.getBytes(), "utf-8");
						sb.add(in);
					}
					responseCallback.onSuccessed(sb);

				} catch (Exception e) {
					if (responseCallback!= null) {
						responseCallback.onFailed(null);
					}
				}

			}
		}).start();

	}

	
	
	
	

}
