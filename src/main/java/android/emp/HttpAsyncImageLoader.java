/*
 * Fetches images over HTTP off the main thread and delivers them to an ImageCallback on the main
 * looper, caching decoded bitmaps by URL behind soft references so memory pressure can reclaim
 * them. A cache hit calls back at once on the caller's thread. A miss starts one new thread per
 * call, which downloads the image, stores it and then posts it. Null or empty URLs and failed
 * downloads produce no callback at all.
 */
package android.emp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载网络图片，下载完成后在主线程回调；已下载的图片放入软引用缓存
 */
public class HttpAsyncImageLoader {

	/**
	 * Shared by the caller and every download thread, so each access locks on this map.
	 */
	private final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap);
	}

	public void loadBitmap(final String imageUrl, final ImageCallback callback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A soft reference whose bitmap was reclaimed counts as a miss, so the image is
			// downloaded again.
			if (ref != null && ref.get() != null) {
				callback.imageLoaded(ref.get());
				return;
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Bitmap) msg.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			}
		}.start();
	}

	private static Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("HttpAsyncImageLoader", "load image failed: " + imageUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
