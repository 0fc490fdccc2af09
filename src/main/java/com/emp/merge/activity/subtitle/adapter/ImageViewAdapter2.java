/*
 * Lists image attachments and binds each row by handing the attachment's URL, with its last four
 * characters replaced by ".png", to ImageDownloader together with a placeholder avatar. A second
 * path, LoadImageTask, fetches the same rewritten URL on a background thread, adds the bitmap to
 * bmpList and MyApplication.imagesCache, and posts message 0 to mHandler, which refreshes the
 * list.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.share.util.ImageDownloader;

import emp.view.Login.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter2 extends BaseAdapter {
	private List<AttachmentInfoModel> imageUrls;

	private Context context;
	private MyApplication app;
	private List<Bitmap> bmpList;

	public List<Bitmap> getBmpList() {
		return bmpList;
	}

	public void setBmpList(List<Bitmap> bmpList) {
		this.bmpList = bmpList;
	}

	public ImageViewAdapter2(List<AttachmentInfoModel> imageUrls,
			Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
		bmpList = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public AttachmentInfoModel getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item2, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.gallery_image);
		
		urlString = imageUrls.get(position).getMedia_url();
		// An empty or null URL leaves the row without a request; otherwise ".../a.jpg" becomes
		// ".../a.png", and a URL shorter than four characters throws and is only printed.
		if (!TextUtils.isEmpty(urlString)) {
			try {
				// replace the 4-character extension with ".png"
				ImageDownloader.getInstance()
						.download(
								urlString.substring(0, urlString.length() - 4)
										+ ".png", imageView,
								context.getApplicationContext(),
								R.drawable.user_center_avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	/**
	 * Set by each getView call and read only there; it holds the last URL bound.
	 */
	String urlString = null;

	/**
	 * Built without a Looper argument, so it runs on the thread that creates the adapter; message
	 * 0 triggers notifyDataSetChanged and any failure is ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:

					ImageViewAdapter2.this.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private View resultView;

		LoadImageTask(View resultView) {
			this.resultView = resultView;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Stores the result, possibly null, as the view's tag; no image is shown here.
			resultView.setTag(bitmap);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			try {
				String imageUrl = params[0];
				// The download uses the rewritten .png URL, while the cache key below is the
				// original params[0].
				imageUrl = imageUrl.substring(0, imageUrl.length() - 4)
						+ ".png";
				URL url = new URL(imageUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				image = BitmapFactory.decodeStream(is);
				if (image != null) {
					bmpList.add(image);
					is.close();
					MyApplication.imagesCache.put(params[0], image);

					Message m = new Message();
					m.what = 0;
					mHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		protected void onPostExecute(Integer integer) {
		}
	}

}
