/*
 * Backs a grid of SMS categories in which each cell shows a category name and an image taken from
 * a URL. getView recycles cells through a ViewHolder and passes the image URL to setViewImage.
 * When isCache is 1 and the file exists, setViewImage shows the cached file at once; otherwise it
 * downloads the image on a new thread into the folder for this code and posts the decoded bitmap
 * back to the main thread. The ImageView's tag holds the URL the cell currently wants, so a late
 * download for a recycled cell is dropped.
 */
package emp.view.freeExSms.adapter;

import android.content.Context;
import android.emp.BaseActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;

import emp.view.Login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 精彩短信分类（祝福/流行/对象）的九宫格；分类图片缓存在 CACHE_DIR/img/Wish|Fashion|Object 下，
 * 分类短信页 FreeExItemActivity 从同一位置读取
 */
public class FreeExNewKindAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GetJcxxTypeOut40> list;
	/** 0 数据来自网络，1 数据来自本地缓存 */
	private int isCache;
	/** 1 祝福，2 流行，3 对象 */
	private int code;
	/**
	 * Download threads post their results through this main-looper handler, because views may only
	 * be touched on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public FreeExNewKindAdapter2(Context ctx, List<GetJcxxTypeOut40> list, int isCache, int code) {
		inflater = LayoutInflater.from(ctx);
		this.list = list;
		this.isCache = isCache;
		this.code = code;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GetJcxxTypeOut40 getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.g_free_ex_new_kind_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetJcxxTypeOut40 bean = list.get(position);
		holder.name.setText(bean.getTypeName());
		setViewImage(holder.iv, bean.getTypeImage());
		return convertView;
	}

	/**
	 * Picks the subfolder under CACHE_DIR from code: 2 gives /img/Fashion, 3 gives /img/Object,
	 * and 1 or any other value falls back to /img/Wish.
	 */
	private String cacheDir() {
		switch (code) {
		case 2:
			return "/img/Fashion";
		case 3:
			return "/img/Object";
		default:
			return "/img/Wish";
		}
	}

	/** 先取本地缓存的图片，没有（或数据来自网络）时下载到缓存再显示 */
	private void setViewImage(final ImageView v, final String url) {
		// Clearing first stops a recycled cell from showing the previous category's image while
		// this one loads; the tag records which URL the view now expects.
		v.setImageDrawable(null);
		v.setTag(url);
		// Without a slash no file name can be cut from the URL, and without a cache directory
		// there is nowhere to store the image, so the cell stays blank.
		if (url == null || !url.contains("/") || BaseActivity.CACHE_DIR == null) {
			return;
		}
		final File file = new File(BaseActivity.CACHE_DIR + cacheDir(), url.substring(url.lastIndexOf("/") + 1));
		// Data from the network (isCache 0) always downloads again, even when the file already
		// exists.
		if (isCache == 1 && file.exists()) {
			v.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The bitmap is applied only if the view's tag still equals this URL; if
						// the cell was rebound in the meantime, the stale bitmap is discarded.
						if (bitmap != null && url.equals(v.getTag())) {
							v.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Writes the response body to the file only on HTTP 200, and errors are only printed. Whatever
	 * is then on disk, a fresh download or an earlier copy, is decoded and returned; null is
	 * returned when no file exists.
	 */
	private static Bitmap download(String url, File file) {
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[2048];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
