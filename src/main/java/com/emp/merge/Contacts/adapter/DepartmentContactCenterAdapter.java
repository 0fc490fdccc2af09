/*
 * Adapter for phone contacts grouped by the first letter of each sort key, with call and SMS
 * buttons on each row and a name-or-number search. allList is the fixed source for every search,
 * while list holds the rows shown, replaced by each filter result. Letter headers appear on the
 * first row of each letter, so the input should already be sorted by sort key.
 */
package com.emp.merge.Contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.emp.util.IntentUtil;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人列表：按首字母分段，呼叫、短信，按姓名或号码检索
 */
public class DepartmentContactCenterAdapter extends BaseAdapter implements Filterable {

	protected final Context context;
	private final List<ContactBean> allList;
	/**
	 * Starts as allList and is replaced by each filter result in publishResults.
	 */
	private List<ContactBean> list;

	public DepartmentContactCenterAdapter(Context context, int resource, List<ContactBean> list,
			QuickAlphabeticBar alpha) {
		this.context = context;
		this.allList = list == null ? new ArrayList<ContactBean>() : list;
		this.list = allList;
		// Maps each letter to the first position where it appears; sort keys "an", "Bo", "bx",
		// "9x" give A→0, B→1, #→3.
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < allList.size(); i++) {
			String letter = getAlpha(allList.get(i).getSortKey());
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		if (alpha != null) {
			alpha.setAlphaIndexer(alphaIndexer);
		}
	}

	/** sortKey 的首字母（大写），不是字母时为 # */
	private static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		// Trims and upper-cases the first character, so " bob" and "Bob" both give B; digits and
		// letters outside A-Z give #.
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getContactId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_new_list_item, parent, false);
		}
		final ContactBean cb = list.get(position);
		TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
		String letter = getAlpha(cb.getSortKey());
		// A header shows when the letter differs from the row above; for keys "an", "Bo", "bx" it
		// shows A on row 0, B on row 1 and none on row 2. Both branches set visibility because
		// rows are recycled.
		if (position == 0 || !letter.equals(getAlpha(list.get(position - 1).getSortKey()))) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		} else {
			alpha.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(cb.getDisplayName());
		((TextView) convertView.findViewById(R.id.number)).setText(cb.getPhoneNum());
		View call = convertView.findViewById(R.id.iv_call);
		call.setVisibility(View.VISIBLE);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cb.getPhoneNum())));
			}
		});
		ImageView sms = (ImageView) convertView.findViewById(R.id.iv_sms);
		sms.setVisibility(View.VISIBLE);
		sms.setImageResource(R.drawable.new_sms);
		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ContactBean> to = new ArrayList<ContactBean>();
				to.add(cb);
				Map<String, String> map = new HashMap<String, String>();
				// The new-message screen receives this one contact as a JSON array under "list"
				// and an empty "content"; the cast needs context to be an Activity.
				map.put("list", new Gson().toJson(to));
				map.put("content", "");
				IntentUtil.intentSysDefault((Activity) context, MessageCreateActivity.class, map);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Case-sensitive substring match on name or number; a null constraint becomes "",
				// which keeps every row with a non-null name or number. Key "138" matches number
				// "13800001111".
				String key = constraint == null ? "" : constraint.toString();
				List<ContactBean> found = new ArrayList<ContactBean>();
				for (ContactBean cb : allList) {
					if ((cb.getDisplayName() != null && cb.getDisplayName().contains(key))
							|| (cb.getPhoneNum() != null && cb.getPhoneNum().contains(key))) {
						found.add(cb);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the filtered rows; allList is untouched, so clearing the search brings
				// every row back.
				list = results.values == null ? Collections.<ContactBean> emptyList() : (List<ContactBean>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
