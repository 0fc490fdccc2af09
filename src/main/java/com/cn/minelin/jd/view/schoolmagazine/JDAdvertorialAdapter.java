/*
 * Turns a list of SchoolMagazine entries into list rows showing a title and the first ten
 * characters of the add time. The adapter works on the caller's list by reference: add, addList,
 * remove and clear change that list, and assignment swaps it for another. The callers, such as the
 * load tasks, call notifyDataSetChanged afterwards. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbebex.bean.SchoolMagazine;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

/**
 * 广告文适配器
 * 
 */
public class JDAdvertorialAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * This is the list passed in, held by reference, so changes made through the caller's
	 * reference show up here too.
	 */
	private List<SchoolMagazine> list;

	public List<SchoolMagazine> getList() {
		return list;
	}

	public JDAdvertorialAdapter(Context context, List<SchoolMagazine> lists) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		list = lists;
	}

	public void assignment(List<SchoolMagazine> schoolMB) {
		this.list = schoolMB;
	}

	public void add(SchoolMagazine item) {
		list.add(item);
	}

	public void addList(List<SchoolMagazine> addList) {
		list.addAll(addList);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so an item's id shifts when an earlier item is removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jdmagazine_advertorial_item,
					parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_advertorialtitle);

			holder.time = (TextView) convertView
					.findViewById(R.id.tv_advertorialaddtime);

			holder.tv_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_advertorial);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolMagazine mb = list.get(position);
		// Falls back to the brief when the name is null, so the row still has a title.
		holder.title.setText(mb.getMagazineName() == null ? mb.getMagazineBrief(): mb.getMagazineName());
		// Keeps the first ten characters, such as the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss
		// value. A null or shorter add time throws here.
		holder.time.setText(mb.getAddTime().substring(0, 10));
		// The tag is set on every call, so any row handed back as convertView carries its holder.
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
		LinearLayout tv_layout;
	}

}
