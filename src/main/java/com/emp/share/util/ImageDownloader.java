package com.emp.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 按网络地址异步加载图片（内存缓存），加载完成前显示默认图
 */
public class ImageDownloader {
	private static ImageDownloader instance;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	private ImageDownloader() {
	}

	public void download(final String url, final ImageView imageView, Context context, int defaultResId) {
		imageView.setImageResource(defaultResId);
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		synchronized (cache) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = load(url);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// 列表项已被复用给别的地址时不再设置
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
