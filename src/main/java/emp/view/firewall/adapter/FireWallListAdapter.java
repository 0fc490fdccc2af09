/*
 * Lists rule conditions for the black, white and keyword lists, with a checkbox on each row. Check
 * state is kept in a static map keyed by position, reset to false for every row on construction.
 * getView copies that state onto each row it binds.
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
import emp.view.firewall.bean.HoldUpRuleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单、白名单、关键字列表
 */
public class FireWallListAdapter extends BaseAdapter {

	// 各条目的选中状态
	public static Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private List<HoldUpRuleBean> list;

	public FireWallListAdapter(Context context, List<HoldUpRuleBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The map is static and replaced by each new adapter, so only the newest adapter's
		// selections survive.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void remove(int position) {
		// Removes only from the backing list, so every later row moves up one index. It neither
		// calls notifyDataSetChanged nor changes isSelected.
		list.remove(position);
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
			convertView = inflater.inflate(R.layout.b_fw_firewall_list_item, parent, false);
			holder = new ViewHolder();
			holder.condition = (TextView) convertView.findViewById(R.id.judge_condition);
			holder.check = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.condition.setText(list.get(position).getJudge_condition());
		Boolean checked = isSelected.get(position);
		// A position with no entry in the map is shown unchecked.
		holder.check.setChecked(checked != null && checked);
		return convertView;
	}

	private static class ViewHolder {
		TextView condition;
		CheckBox check;
	}
}
