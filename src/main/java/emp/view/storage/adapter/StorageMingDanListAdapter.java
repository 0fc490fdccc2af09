/*
 * Lists mobile numbers from FindBlackListBean items with a checkbox on each row. The static
 * isSelected map is rebuilt with every position set to false whenever an adapter is created, and
 * getView reads each checkbox state from it by position. remove deletes from the backing list
 * only, leaving the map unchanged.
 */
package emp.view.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lansaza.communication.publicService.model.FindBlackListBean;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信保管名单列表（黑名单、白名单、关键字）
 */
public class StorageMingDanListAdapter extends BaseAdapter {

	// 各条目的选中状态
	public static Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private List<FindBlackListBean> list;

	public StorageMingDanListAdapter(Context context, List<FindBlackListBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// Every position starts unticked, regardless of any earlier adapter.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void remove(int position) {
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
		// Looks up the child views once per inflated row and caches them in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_storage_mingdan_list_item, parent, false);
			holder = new ViewHolder();
			holder.mobile = (TextView) convertView.findViewById(R.id.mingdan_mobile);
			holder.check = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mobile.setText(list.get(position).getMobile());
		// A position missing from the map counts as unticked.
		Boolean checked = isSelected.get(position);
		holder.check.setChecked(checked != null && checked);
		return convertView;
	}

	private static class ViewHolder {
		TextView mobile;
		CheckBox check;
	}
}
