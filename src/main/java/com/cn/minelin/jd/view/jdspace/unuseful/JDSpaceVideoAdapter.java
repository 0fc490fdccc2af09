/*
 * Backs a list of space videos with one plain TextView per row showing name, size and time
 * separated by two spaces; callers fill it through clear and addList and must call
 * notifyDataSetChanged themselves, since neither method does.
 */
package com.cn.minelin.jd.view.jdspace.unuseful;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.minelin.jd.view.jdspace.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间视频列表: 名称、大小、时间
 */
public class JDSpaceVideoAdapter extends BaseAdapter {

	private final Context ctx;
	/**
	 * addList appends to this list, so call clear first to replace the rows rather than extend
	 * them.
	 */
	private final List<VideoBean> list = new ArrayList<VideoBean>();

	public JDSpaceVideoAdapter(Context context) {
		this.ctx = context;
	}

	public void clear() {
		list.clear();
	}

	public void addList(List<VideoBean> videos) {
		list.addAll(videos);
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
		// Reuses the recycled view only when it is already a TextView; otherwise a fresh one is
		// built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ctx);
		VideoBean vb = list.get(position);
		tv.setText(vb.getName() + "  " + vb.getSize() + "  " + vb.getTime());
		return tv;
	}
}
