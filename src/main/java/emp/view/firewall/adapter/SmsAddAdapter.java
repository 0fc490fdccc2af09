/*
 * Shows messages as rows with the sender, a formatted time, a snippet and a checkbox. Unlike the
 * other selection adapters it is created empty and has zero rows until assignment fills it.
 * assignment also resets the static selection map to false for each new position.
 */
package emp.view.firewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.firewall.bean.SMSBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信记录选择列表
 */
public class SmsAddAdapter extends BaseAdapter {

	// 各条目的选中状态
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private List<SMSBean> list = new ArrayList<SMSBean>();
	/**
	 * Formats the stored millisecond time to the minute in the device's default time zone. For
	 * example, five past two in the afternoon shows as the date followed by 14:05.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public SmsAddAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void assignment(List<SMSBean> list) {
		// Takes the caller's list itself and does not call notifyDataSetChanged, so the caller
		// refreshes afterwards.
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.b_fw_select_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.info = (TextView) convertView.findViewById(R.id.item_info);
			holder.check = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SMSBean bean = list.get(position);
		holder.title.setText(bean.getAddress());
		// The bean's time is read as milliseconds, wrapped in a Date, then formatted.
		holder.date.setText(formatter.format(new Date(bean.getDate())));
		holder.info.setText(bean.getMsg_snippet());
		Boolean checked = isSelected.get(position);
		// A position with no entry in the map is shown unchecked.
		holder.check.setChecked(checked != null && checked);
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView date;
		TextView info;
		CheckBox check;
	}
}
