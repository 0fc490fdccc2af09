package emp.view.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;

/**
 * 手机联系人多选列表(按拼音首字母分组, 右侧字母索引)
 */
public class SelectContactsToSendAdapter extends BaseAdapter {
	/** 位置 -> 是否选中 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater inflater;
	private List<ContactBean> list;

	public SelectContactsToSendAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, list.get(i).isChecked() || list.get(i).getSelected() == 1);
			String letter = getAlpha(list.get(i).getSortKey());
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		if (alpha != null) {
			alpha.setAlphaIndexer(alphaIndexer);
		}
	}

	private static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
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
		TextView alphaView = (TextView) convertView.findViewById(R.id.alpha);
		String current = getAlpha(cb.getSortKey());
		if (position == 0 || !current.equals(getAlpha(list.get(position - 1).getSortKey()))) {
			alphaView.setVisibility(View.VISIBLE);
			alphaView.setText(current);
		} else {
			alphaView.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(cb.getDisplayName());
		((TextView) convertView.findViewById(R.id.number)).setText(cb.getPhoneNum());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
