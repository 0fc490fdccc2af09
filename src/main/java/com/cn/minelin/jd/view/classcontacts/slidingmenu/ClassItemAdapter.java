package com.cn.minelin.jd.view.classcontacts.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.jiaodian.cxb.R;

import java.util.List;

/**
 * 侧边菜单的行: 图标 + 名称
 */
public class ClassItemAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ClassMenuItem> list;

	public ClassItemAdapter(Context context, List<ClassMenuItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return list.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.jd_menu_item, parent, false);
		ClassMenuItem item = list.get(position);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		if (item.getIcon() != 0) {
			icon.setImageResource(item.getIcon());
		}
		((TextView) row.findViewById(R.id.name)).setText(item.getName());
		return row;
	}
}
