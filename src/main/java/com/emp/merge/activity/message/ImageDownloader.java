package com.emp.merge.activity.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 按电话号码异步加载联系人头像(无头像时显示默认图)
 */
public class ImageDownloader {
	private static ImageDownloader instance;
	// 号码 -> 头像, 没有头像的号码存 null
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	private ImageDownloader() {
	}

	public void download(final String number, final ImageView imageView, Context context, int defaultResId,
			final ContentResolver resolver) {
		imageView.setImageResource(defaultResId);
		imageView.setTag(number);
		if (TextUtils.isEmpty(number)) {
			return;
		}
		synchronized (cache) {
			if (cache.containsKey(number)) {
				Bitmap bitmap = cache.get(number);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				return;
			}
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = loadContactPhoto(resolver, number);
				synchronized (cache) {
					cache.put(number, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// 列表项已被复用给别的号码时不再设置
				if (bitmap != null && number.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	private static Bitmap loadContactPhoto(ContentResolver resolver, String number) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			cursor = resolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
				if (is != null) {
					try {
						return BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
