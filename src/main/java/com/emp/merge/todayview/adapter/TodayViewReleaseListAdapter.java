/*
 * Lists released TodayViewBean items with their recipient and done state. For each row it shows
 * title, content, date plus time, and the recipient's phone, which is replaced by a name from the
 * phone-to-name map when the map holds a usable one.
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
import java.util.Map;

/**
 * 发布条目的Adapter
 */
public class TodayViewReleaseListAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater inflater;
	
	private List<TodayViewBean> tbList = null;
	/**
	 * Maps a recipient phone number to a display name; it may be null or empty, and then phone
	 * numbers are shown.
	 */
	private Map<String, String> name_map;
	
	public List<TodayViewBean> getTbList() {
		return tbList;
	}

	public void setTbList(List<TodayViewBean> tbList) {
		this.tbList = tbList;
	}

	public TodayViewReleaseListAdapter(Context context, List<TodayViewBean> tbList, Map<String, String> name_map) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.tbList = tbList;
		this.name_map = name_map;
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
		return tb.get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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
			holder = (ViewHolder) convertView.getTag();
		}
		
		TodayViewBean tb = tbList.get(position);
		if (tb != null) {
			//设置各个text
			holder.textView1.setText(tb.getTv_title());
			holder.textView2.setText(tb.getTv_context());
			holder.textView3.setText(tb.getTv_date() + " " + tb.getTv_time());
			// The phone number is written first so it stays as the fallback when no name is found.
			holder.textView5.setText(tb.getTv_to_phone());
			//把手机号对应的名字显示出来
			if (name_map != null && name_map.size() > 0) {
				String name = name_map.get(tb.getTv_to_phone());
				// A name that is null, empty or the literal text "null" is ignored. Example: a map
				// entry mapping the phone to "null" keeps the phone number on screen.
				if (name != null && !name.equals("") && !name.equals("null")) {
					holder.textView5.setText(name);
				}
			}
			// State 1 reads as finished and 0 as unfinished; other values leave the recycled row's
			// label unchanged.
			if (tb.getTv_state() == 1) {
				holder.textView4.setText("已完成");
			}else if (tb.getTv_state() == 0) {
				holder.textView4.setText("未完成");
			}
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
