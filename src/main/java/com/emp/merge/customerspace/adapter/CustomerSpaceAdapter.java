/*
 * Binds a list of customer-space beans to rows that show title, time and content, reusing recycled
 * rows.
 */
package com.emp.merge.customerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emp.merge.customerspace.bean.CustomerSpaceBean;

import emp.view.Login.R;

import java.util.List;

/**
 * 客户空间列表：标题、时间、内容
 */
public class CustomerSpaceAdapter extends BaseAdapter {

	/**
	 * Both fields are final; the list is held as given, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private final LayoutInflater inflater;
	private final List<CustomerSpaceBean> list;

	public CustomerSpaceAdapter(Context context, List<CustomerSpaceBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CustomerSpaceBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are each bean's _id, not the position.
		return list.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three text views are set on every bind, so a reused row never keeps text from its
		// previous item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_space_item, parent, false);
		}
		CustomerSpaceBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getC_title());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getC_time());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getC_context());
		return convertView;
	}
}
