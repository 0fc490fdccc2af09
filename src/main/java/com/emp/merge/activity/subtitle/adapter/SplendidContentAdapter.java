/*
 * Lists ContentSort entries and binds each entry's icon resource, name and description into a
 * reused or newly inflated row.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.subtitle.SplendidContent.ContentSort;

import emp.view.Login.R;

import java.util.List;

/**
 * 精彩内容的栏目列表（最新、祝福、流行、对象）：图标、名称、介绍
 */
public class SplendidContentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ContentSort> list;

	public SplendidContentAdapter(Context ctx, List<ContentSort> list) {
		inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContentSort getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; all three views are overwritten below, so a reused row never
		// keeps an earlier entry's icon or text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.splendid_content_item, parent, false);
		}
		// cs.Rid must be a valid drawable resource id, because setImageResource loads it directly.
		ContentSort cs = list.get(position);
		((ImageView) convertView.findViewById(R.id.iv)).setImageResource(cs.Rid);
		((TextView) convertView.findViewById(R.id.name)).setText(cs.name);
		((TextView) convertView.findViewById(R.id.content)).setText(cs.content);
		return convertView;
	}
}
