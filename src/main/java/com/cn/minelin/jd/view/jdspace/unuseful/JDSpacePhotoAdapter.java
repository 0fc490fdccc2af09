/*
 * Shows photos as list rows. Each item is an array of PhotoBeans laid out side by side in one
 * horizontal row, and each image is loaded by Universal Image Loader from the photo's URL.
 */
package com.cn.minelin.jd.view.jdspace.unuseful;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.minelin.jd.view.jdspace.bean.PhotoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间相册: 每行一组照片
 */
public class JDSpacePhotoAdapter extends BaseAdapter {

	private final Context ctx;
	private final List<PhotoBean[]> list = new ArrayList<PhotoBean[]>();

	public JDSpacePhotoAdapter(Context context) {
		this.ctx = context;
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Appends the given rows after the existing ones. Each array becomes one list row.
	 */
	public void addList(List<PhotoBean[]> rows) {
		list.addAll(rows);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, and convertView is not reused.
		LinearLayout row = new LinearLayout(ctx);
		for (PhotoBean pb : list.get(position)) {
			ImageView iv = new ImageView(ctx);
			// Width 0 with weight 1 splits the row evenly. For example, a row of three photos
			// gives each one a third of the width, each 150 pixels high.
			row.addView(iv, new LinearLayout.LayoutParams(0, 150, 1));
			ImageLoader.getInstance().displayImage(pb.getUrl(), iv);
		}
		return row;
	}
}
