/*
 * Binds a list of TodayViewBean items to rows of the todayview_list_adapter layout. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, fills title, content and time, turns
 * the way code into a label, and hides the fifth text view.
 */
package com.emp.merge.todayview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emp.merge.todayview.bean.TodayViewBean;

import emp.view.Login.R;

import java.util.List;

/**
 * 今日视图列表的Adapter
 */
public class TodayViewAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater inflater;
	
	/**
	 * Set only by the constructor; getCount calls size() on it, so a null list throws when the
	 * list asks for its count.
	 */
	private List<TodayViewBean> tbList = null;

	public TodayViewAdapter(Context context, List<TodayViewBean> tbList) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.tbList = tbList;
	}
	
	@Override
	public int getCount() {
		return tbList.size();
	}

	@Override
	public TodayViewBean getItem(int position) {
		return tbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		TodayViewBean tb = tbList.get(position);
		// The row id is the bean's _id, so two beans with the same _id report the same id.
		return tb.get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// No recycled row is available, so one is inflated with attachToRoot false, which leaves
		// adding the row to the list itself.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.todayview_list_adapter, parent, false);
			holder = new ViewHolder();
			
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			
			convertView.setTag(holder);
		}else{
			// Recycled rows come from this method, so each one carries the holder set above.
			holder = (ViewHolder) convertView.getTag();
		}
		
		TodayViewBean tb = tbList.get(position);
		
		// A null element leaves a recycled row showing the text of the item it held before.
		if (tb != null) {
			//设置各个text
			holder.textView1.setText(tb.getTv_title());
			holder.textView2.setText(tb.getTv_context());
			holder.textView3.setText(tb.getTv_time());
			// Way codes other than 0 or 1 leave textView4 unchanged, so a recycled row keeps its
			// old label.
			if (tb.getTv_way() == 1) {
				holder.textView4.setText("下达行程");
			}else if (tb.getTv_way() == 0) {
				holder.textView4.setText("我的安排");
			}
			holder.textView5.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
	}

}
