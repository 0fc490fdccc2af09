/*
 * Holds topic titles for a list view. Each row uses the jd_menu_item layout and shows its title in
 * that layout's name TextView.
 */
package com.cn.minelin.jd.view.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩推荐的专题列表
 */
public class JDSpecialtopicAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<String> list = new ArrayList<String>();

	public JDSpecialtopicAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the whole contents with a copy of the given titles and then refreshes the list.
	 * Passing null makes addAll throw.
	 */
	public void addList(List<String> topics) {
		list.clear();
		list.addAll(topics);
		notifyDataSetChanged();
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
		// Reusing convertView works because every row uses the same layout. Only the text is set
		// for each position.
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.jd_menu_item, parent, false);
		((TextView) row.findViewById(R.id.name)).setText(list.get(position));
		return row;
	}
}
