/*
 * Lists talk groups with their member counts, shows action buttons on the one selected row, and
 * filters by group name. The full list is kept apart from the shown list so each filter pass
 * searches every group. Publishing a result swaps the shown list and clears the selection.
 */
package emp.view.businessContacts.newAdapter;

import android.app.Activity;
import android.emp.bean.EnterpriseTalkGroupBean;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业对话组列表：选中的一行显示邮件、短信、管理、重命名按钮，按组名检索
 */
public class EnterpriseContactsTalkGroupHomeAdapter extends BaseAdapter implements Filterable {

	private final Activity activity;
	private final List<EnterpriseTalkGroupBean> allList;
	private List<EnterpriseTalkGroupBean> list;
	/**
	 * -1 means no row is selected; it is compared with positions in the shown list.
	 */
	private int selectItem = -1;

	public EnterpriseContactsTalkGroupHomeAdapter(Activity activity, List<EnterpriseTalkGroupBean> list) {
		this.activity = activity;
		this.allList = list;
		this.list = list;
	}

	/** 设置选中的一行 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.zz_ec_forum_item, parent, false);
		}
		EnterpriseTalkGroupBean group = list.get(position);
		// A null member list counts as zero, e.g. a group named Sales shows Sales（0人）.
		int count = group.getEmployeeList() == null ? 0 : group.getEmployeeList().size();
		((TextView) convertView.findViewById(R.id.name)).setText(group.getGroup_name() + "（" + count + "人）");
		boolean selected = position == selectItem;
		convertView.setSelected(selected);
		// Rows are recycled, so the buttons are set visible or gone each time, or a reused row
		// could keep another row's buttons.
		convertView.findViewById(R.id.ll_actions).setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null constraint becomes an empty key, and contains("") is true, so clearing
				// the search shows every group with a non-null name.
				String key = constraint == null ? "" : constraint.toString();
				List<EnterpriseTalkGroupBean> found = new ArrayList<EnterpriseTalkGroupBean>();
				for (EnterpriseTalkGroupBean group : allList) {
					// Case-sensitive substring match; groups with a null name never match.
					if (group.getGroup_name() != null && group.getGroup_name().contains(key)) {
						found.add(group);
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
				list = (List<EnterpriseTalkGroupBean>) results.values;
				// Positions change after filtering, so the old selection would point at a
				// different group.
				selectItem = -1;
				notifyDataSetChanged();
			}
		};
	}
}
