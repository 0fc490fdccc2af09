/*
 * Feeds the firewall home grid from a list of FireWallHomeBean, one cell per interception mode,
 * showing its background, its name and an on label. The list starts empty. assignment swaps in a
 * whole new list without refreshing the grid. replace swaps a single cell and refreshes the grid
 * at once.
 */
package emp.view.firewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.firewall.bean.FireWallHomeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 防火墙首页宫格：各拦截模式及其开启状态
 */
public class FireWallGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FireWallHomeBean> list;

	public FireWallGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<FireWallHomeBean>();
	}

	public void assignment(List<FireWallHomeBean> list) {
		// Keeps the caller's list itself, not a copy, and does not notify, so the caller must
		// refresh or attach the adapter afterwards.
		this.list = list;
	}

	public void replace(int position, FireWallHomeBean bean) {
		// position must be within the list, or List.set throws IndexOutOfBoundsException.
		list.set(position, bean);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FireWallHomeBean getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.b_fw_home_grid_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.fw_grid_name);
			holder.state = (TextView) convertView.findViewById(R.id.fw_grid_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FireWallHomeBean bean = list.get(position);
		// The background is set on every bind, so a recycled cell never keeps the previous mode's
		// image.
		convertView.setBackgroundResource(bean.getDrawable());
		holder.name.setText(bean.getName());
		// Only isOpen equal to 1 shows the label; any other value leaves it blank.
		holder.state.setText(bean.getIsOpen() == 1 ? "已开启" : "");
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView state;
	}
}
