/*
 * Flat list of departments; each row is the department name in the platform's single-text layout.
 */
package emp.view.businessContacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.txl.model.DepartmentInfoResposeBean;

/**
 * 营业部下的部门列表
 */
public class BussinessDepartmentAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final DepartmentInfoResposeBean[] array;

	public BussinessDepartmentAdapter(Context context, DepartmentInfoResposeBean[] array) {
		this.inflater = LayoutInflater.from(context);
		// Null becomes an empty array, so the list shows nothing rather than failing.
		this.array = array == null ? new DepartmentInfoResposeBean[0] : array;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		// Department id instead of position, so click callbacks receive that id.
		return array[position].getDepartmentId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The stock layout's root is a TextView, which the cast below depends on.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(array[position].getDepartmentName());
		return convertView;
	}
}
