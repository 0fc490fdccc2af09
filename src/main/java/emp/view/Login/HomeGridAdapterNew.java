/*
 * Grid adapter for home tiles in which each HomeMetroBean sets the tile background. The tile named
 * "防火墙" shows a badge with RexseeSMS.unreadDangerSmsCount when that count is above zero. The label
 * tv is shown only for beans whose flag is 0. The list handling matches a plain adapter: replace
 * refreshes the grid, while assignment, add and remove leave the refresh to the caller.
 */
package emp.view.Login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import emp.view.util.RexseeSMS;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapterNew extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HomeMetroBean> list;

	public HomeGridAdapterNew(Context context) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<HomeMetroBean>();
	}

	public void assignment(List<HomeMetroBean> list) {
		this.list = list;
	}

	public void replace(int position, HomeMetroBean bean) {
		list.set(position, bean);
		this.notifyDataSetChanged();
	}

	public void add(HomeMetroBean bean) {
		list.add(bean);
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeMetroBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.login_home_page_metro_new,
					parent, false);
			holder = new ViewHolder();
			holder.view = (TextView) convertView.findViewById(R.id.textView2);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_dredge);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.item_icon_layout = convertView
					.findViewById(R.id.item_icon_layout);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			Log.e(HomeGridAdapterNew.class.getSimpleName(),
					"unreadDangerSmsCount= "
							+ RexseeSMS.unreadDangerSmsCount);
			// The count is read from a static field at bind time, so a new value appears only when
			// the grid redraws this tile, for example after notifyDataSetChanged.
			if ("防火墙".equals(list.get(position).getName())) {
				if (RexseeSMS.unreadDangerSmsCount > 0) {
					holder.item_icon_layout.setVisibility(View.VISIBLE);
					holder.count.setText(RexseeSMS.unreadDangerSmsCount + "");
				} else {
					holder.item_icon_layout.setVisibility(View.GONE);
				}
			} else {
				holder.item_icon_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.rl.setBackgroundResource(list.get(position).getResId());
		// tv is hidden first and shown again only for flag 0, because a reused view may still be
		// showing it from an earlier bean.
		holder.tv.setVisibility(View.GONE);
		if (list.get(position).getFlag() == 0) {
			holder.tv.setVisibility(View.VISIBLE);
		}
		convertView.setTag(holder);
		return convertView;
	}

	public final class ViewHolder {
		public TextView view, count;
		public View item_icon_layout;
		public RelativeLayout rl;
		public TextView tv;
	}
}
