/*
 * Backs the address-book ListView. It holds contacts, groups them under the uppercase first letter
 * of their pinyin name, and gives each row call and SMS buttons. The constructor maps each first
 * letter to the first position that uses it and hands the map to the QuickAlphabeticBar. getView
 * shows a letter header only where the letter differs from the previous row's. getFilter narrows
 * the shown list by substring match on name, pinyin or phone, searching allUserList rather than
 * the shown list.
 */
package com.cn.minelin.jd.view.numbertong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.cn.minelin.jd.view.util.ToPinYin;
import com.dorbebex.bean.SchoolAddressBook;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class NumberToolsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SchoolAddressBook> list;
	/**
	 * Starts as the same object as list, so add, remove and clear affect both until a filter
	 * result replaces list with a new ArrayList.
	 */
	private List<SchoolAddressBook> allUserList;

	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private Context ctx;

	public NumberToolsAdapter(Context context, List<SchoolAddressBook> list, QuickAlphabeticBar alpha) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		allUserList = list;
		alphaIndexer = new HashMap<String, Integer>();
		// Replaced below by an array sized to the number of distinct letters.
		sections = new String[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				String name = getAlpha(ToPinYin.getPinYin(list.get(i).getAddressName()));
				// Only the first position per letter is kept; e.g. pinyin Li, Liu, Wang at
				// positions 0, 1, 2 gives L→0 and W→2.
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Natural string order puts "#" before A–Z.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);

		alpha.setAlphaIndexer(alphaIndexer);
	}

	public void assignment(List<SchoolAddressBook> list) {
		this.list = list;
	}

	public void add(SchoolAddressBook bean) {
		list.add(bean);
	}

	public void addList(List<SchoolAddressBook> addList) {
		list.addAll(addList);
	}

	public void remove(int position) {
		list.remove(position);
	}

	public void clear() {
		list.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder built here is stored with setTag at the end of getView, so recycled views
			// get it back through getTag.
			convertView = inflater.inflate(R.layout.number_tools_item, parent, false);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.callIcon = (ImageView) convertView.findViewById(R.id.call_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SchoolAddressBook mSchoolAddressBook = list.get(position);
		holder.name.setText(mSchoolAddressBook.getAddressName());
		holder.number.setText(mSchoolAddressBook.getAddressPhone());
		String currentStr = "";
		String previewStr = "";
		try {
			currentStr = getAlpha(ToPinYin.getPinYin(mSchoolAddressBook.getAddressName()));
			// The first row compares against " ", which getAlpha never returns, so it shows its
			// header unless the pinyin call throws.
			if (position - 1 >= 0) {
				previewStr = getAlpha(ToPinYin.getPinYin(list.get(position - 1).getAddressName()));
			} else {
				previewStr = " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A header appears at each letter change, e.g. previous "L" and current "W" shows "W"; a
		// second "L" row in a row hides it.
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		// Listeners are set on every bind so a recycled row acts on its current contact.
		addListener(holder.callIcon, holder.msgIcon, mSchoolAddressBook, position);
		convertView.setTag(holder);
		return convertView;
	}

	public void addListener(ImageView callIcon, ImageView msgIcon, final SchoolAddressBook mSchoolAddressBook, int position) {
		callIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call directly, while the SMS button uses ACTION_SENDTO
				// with an smsto URI to open a messaging app.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mSchoolAddressBook.getAddressPhone()));
				ctx.startActivity(intent);
			}
		});
		msgIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:" + mSchoolAddressBook.getAddressPhone()));
				ctx.startActivity(intent);
			}
		});
	}

	/**
	 * Maps pinyin to a section key: null, blank or a non-Latin first character give "#", otherwise
	 * the uppercase first letter, e.g. "  zhang" gives "Z".
	 */
	private String getAlpha(String str) {
		String sortStr;
		if (str == null) {
			sortStr = "#";
		} else if (str.trim().length() == 0) {
			sortStr = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				sortStr = (c + "").toUpperCase();
			} else {
				sortStr = "#";
			}
		}
		return sortStr;
	}

	private static class ViewHolder {
		TextView alpha;

		TextView name;

		TextView number;

		ImageView msgIcon;

		ImageView callIcon;
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the shown list with the filtered copy; with no matches the list is
				// empty and the view is invalidated.
				list = (ArrayList<SchoolAddressBook>) results.values; // has the filtered values
				if (results.count > 0) {
					notifyDataSetChanged(); // notifies the data with new filtered values
				} else {
					notifyDataSetInvalidated(); // invalidates the data
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence s) {
				// Name and phone match case-sensitively, pinyin is lowercased first, so "li"
				// matches a contact whose pinyin contains "li".
				String str = s.toString();
				FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
				ArrayList<SchoolAddressBook> contactList = new ArrayList<SchoolAddressBook>(); // Filters the list as per string
				if (allUserList != null && allUserList.size() != 0) {
					try {
						for (SchoolAddressBook cb : allUserList) {
							if ((cb.getAddressName().indexOf(str) > -1) || (ToPinYin.getPinYin(cb.getAddressName()).toLowerCase().indexOf(str) > -1)
									|| (cb.getAddressPhone().indexOf(str) > -1)) {
								contactList.add(cb);
							}
						}
					} catch (Exception e) {

						// An exception ends the scan, and contacts matched before it are still
						// returned.
						e.printStackTrace();
					}
				}
				results.values = contactList; // sets the filtered results
				results.count = contactList.size(); // sets the count as per the size of list
				return results;
			}
		};

		return filter;
	}
}
