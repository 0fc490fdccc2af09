/*
 * Two-level expandable list in which each OfficeInfoResposeBean is a group row and its branch
 * offices are child rows, both drawn with the platform's stock single-text layouts.
 */
package emp.view.businessContacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lansaza.communication.txl.model.OfficeInfoResposeBean;

/**
 * 企业通讯录首页：总公司（组）及其下属分公司/营业部（子项）
 */
public class BusinessContactsHomeAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final OfficeInfoResposeBean[] array;

	public BusinessContactsHomeAdapter(Context context, OfficeInfoResposeBean[] array) {
		this.inflater = LayoutInflater.from(context);
		// A null array becomes an empty one, so every count and lookup works on no data instead of
		// failing.
		this.array = array == null ? new OfficeInfoResposeBean[0] : array;
	}

	@Override
	public int getGroupCount() {
		return array.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A head office with a null branch array reports zero children.
		return array[groupPosition].getBranchOffices() == null ? 0 : array[groupPosition].getBranchOffices().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return array[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return array[groupPosition].getBranchOffices()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the office records, not positions, which is what hasStableIds returning
		// true depends on.
		return array[groupPosition].getHeadOfficeId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return array[groupPosition].getBranchOffices()[childPosition].getBranchOfficeId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The stock layout's root is itself a TextView, hence the direct cast below.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		// Label is the name plus the count in full-width brackets, e.g. a head office with count
		// 12 shows Name（12）.
		OfficeInfoResposeBean office = array[groupPosition];
		((TextView) convertView).setText(office.getHeadOfficeName() + "（" + office.getHeadOfficeCount() + "）");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(array[groupPosition].getBranchOffices()[childPosition].getBranchOfficeName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Branch rows are selectable so they can receive clicks.
		return true;
	}
}
