/*
 * Sorts items by a pinyin sort key, groups rows under the key's first letter and filters them by
 * name or key. The constructor computes each key once into a map, sorts a private copy of the
 * items, records the first position of each letter and hands that index to the alphabet bar.
 * getView shows a letter header only on the first row of each letter group. The filter swaps the
 * visible list while the sorted full list stays intact. Subclasses supply getName and may override
 * bind and sortKey.
 */
package com.cn.minelin.jd.view.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cn.minelin.jd.view.util.ToPinYin;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按拼音首字母排序、分组并可检索的列表(城市、院系、同学、手机联系人);
 * 行布局 jd_alpha_list_item: 首字母标题 alpha + 名称 name, 子类再绑定其余控件
 */
public abstract class AlphaIndexAdapter<T> extends BaseAdapter implements Filterable {

	protected final Context ctx;
	protected final LayoutInflater inflater;
	protected List<T> list;
	private final List<T> allList;
	/**
	 * Keys are computed once per item and looked up through equals and hashCode, so items that are
	 * equal share one key.
	 */
	private final HashMap<T, String> keys = new HashMap<T, String>();

	public AlphaIndexAdapter(Context context, List<T> items, QuickAlphabeticBar alpha) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		// A copy, so sorting never reorders the caller's list; a null items list gives an empty
		// adapter.
		allList = new ArrayList<T>(items == null ? new ArrayList<T>() : items);
		for (T t : allList) {
			keys.put(t, sortKey(t));
		}
		Collections.sort(allList, new Comparator<T>() {
			public int compare(T a, T b) {
				return keys.get(a).compareTo(keys.get(b));
			}
		});
		list = allList;
		// Maps each letter to its first index in sorted order; example: keys anhui, baoding,
		// beijing give A to 0 and B to 1. The indices refer to the full sorted list, not to a
		// filtered one.
		HashMap<String, Integer> indexer = new HashMap<String, Integer>();
		for (int i = 0; i < allList.size(); i++) {
			String letter = letter(allList.get(i));
			if (!indexer.containsKey(letter)) {
				indexer.put(letter, i);
			}
		}
		if (alpha != null) {
			alpha.setAlphaIndexer(indexer);
		}
	}

	/** 列表显示的名称 */
	protected abstract String getName(T item);

	/** 绑定行里除首字母和名称以外的控件 */
	protected void bind(View row, T item, int position) {
	}

	/** 排序用的拼音, 默认由名称转换 */
	protected String sortKey(T item) {
		// If pinyin conversion throws, falls back to the raw name, or to an empty string for a
		// null name.
		try {
			return ToPinYin.getPinYin(getName(item));
		} catch (Exception e) {
			return getName(item) == null ? "" : getName(item);
		}
	}

	/**
	 * Returns the uppercased first non-blank character of the key when it is A to Z, else "#";
	 * example: key " zhang" gives "Z", and key "3g" gives "#".
	 */
	private String letter(T item) {
		String key = keys.get(item);
		if (key == null || key.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(key.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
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
		// Recycled rows keep old state, so every field must be set on each call, which is why the
		// header is hidden explicitly in the else branch.
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.jd_alpha_list_item, parent, false);
		T item = list.get(position);
		TextView alphaView = (TextView) row.findViewById(R.id.alpha);
		String current = letter(item);
		// Compares with the previous row of the current, possibly filtered, list, so headers stay
		// correct after filtering.
		if (position == 0 || !current.equals(letter(list.get(position - 1)))) {
			alphaView.setVisibility(View.VISIBLE);
			alphaView.setText(current);
		} else {
			alphaView.setVisibility(View.GONE);
		}
		((TextView) row.findViewById(R.id.name)).setText(getName(item));
		bind(row, item, position);
		return row;
	}

	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence s) {
				// Lowercases the query to match the lowercase pinyin keys; an empty query matches
				// every item, since indexOf of an empty string is 0.
				String str = s == null ? "" : s.toString().toLowerCase();
				List<T> found = new ArrayList<T>();
				for (T t : allList) {
					String name = getName(t) == null ? "" : getName(t);
					if (name.toLowerCase().indexOf(str) > -1 || keys.get(t).indexOf(str) > -1) {
						found.add(t);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence s, FilterResults results) {
				// The filter builds a new list off the UI thread; publishing replaces the visible
				// list and redraws.
				list = (List<T>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
