/*
 * Finds phone contacts matching the text typed on the SMS compose screen. assignment sets the full
 * contact list, and the Filter from getFilter scans that full list and then swaps in the matches
 * as the shown list. Each search is a case-insensitive substring match on name, number or sort
 * key, and publishResults also shows or hides the activity's R.id.list view depending on whether
 * anything matched.
 */
package emp.view.sms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信时按输入的文字查找手机联系人(姓名、号码或拼音排序键)
 */
public class NewSmsAdapter extends BaseAdapter implements Filterable {
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * allList is the search source, and list is what the adapter currently shows.
	 */
	private List<ContactBean> allList = new ArrayList<ContactBean>();
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private Filter filter;

	public NewSmsAdapter(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Both fields point at the same list until the first filter result replaces list, so every
	 * contact is shown until then.
	 */
	public void assignment(List<ContactBean> list) {
		this.allList = list;
		this.list = list;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_contact_item, parent, false);
		}
		ContactBean cb = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(cb.getDisplayName());
		((TextView) convertView.findViewById(R.id.number)).setText(cb.getPhoneNum());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<ContactBean> result = new ArrayList<ContactBean>();
					// Empty or whitespace-only input gives an empty result, so the list is hidden
					// rather than filled with all contacts.
					if (constraint != null && constraint.toString().trim().length() > 0) {
						// Lowercased once here, while contains lowercases each value. For example,
						// typing "ZH " becomes "zh" and matches a sort key starting "Zhang".
						String key = constraint.toString().trim().toLowerCase();
						for (ContactBean cb : allList) {
							if (contains(cb.getDisplayName(), key) || contains(cb.getPhoneNum(), key)
									|| contains(cb.getSortKey(), key)) {
								result.add(cb);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the main thread, so it can replace the shown list and touch views.
					list = (List<ContactBean>) results.values;
					notifyDataSetChanged();
					// 有匹配的联系人时显示写短信界面的查找列表
					if (ctx instanceof Activity) {
						View listView = ((Activity) ctx).findViewById(R.id.list);
						if (listView != null) {
							listView.setVisibility(results.count > 0 ? View.VISIBLE : View.GONE);
						}
					}
				}
			};
		}
		return filter;
	}

	/**
	 * A null field never matches.
	 */
	private static boolean contains(String value, String key) {
		return value != null && value.toLowerCase().contains(key);
	}
}
