/*
 * Wraps HttpAsyncImageLoader so that callers receive each image together with the address it was
 * requested from, letting one callback serve many requests.
 */
package emp.view.businessContacts.util;

import android.emp.HttpAsyncImageLoader;
import android.graphics.Bitmap;

/**
 * 异步加载网络图片（头像、图标），加载完成后回调图片和它的地址
 */
public class AsyncImageLoader {

	/**
	 * One loader per instance; every request from this wrapper goes through it.
	 */
	private final HttpAsyncImageLoader loader = new HttpAsyncImageLoader();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * 开始加载；已缓存的图片直接回调。图片都经回调交付，所以返回 null
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		loader.loadBitmap(imageUrl, new HttpAsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				callback.imageLoaded(imageBitmap, imageUrl);
			}
		});
		return null;
	}
}
