/*
 * Shows employees in a list with one checkbox per row and narrows the list by text search. The
 * adapter keeps two references: allGroupArray, the full list given at construction, which the
 * filter always searches, and groupArray, the list currently shown, which publishResults replaces
 * with each filter result. Checkbox clicks are stored in checkedStates and passed on to the owning
 * DepartmentCreateFragmentActivity. Rows the user has not clicked show the select-all flag
 * instead.
 */
package emp.view.businessContacts.newContacts.department3.adapter;

import android.app.Activity;
import android.emp.bean.EnterpriseEmployeBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department3.DepartmentCreateFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带复选框的通讯录模糊查询adapter
 */
public class DepartmentCreateCenterAdapter extends ArrayAdapter<EnterpriseEmployeBean> implements Filterable {

	/**
	 * Must be a DepartmentCreateFragmentActivity, because changeSelected casts it to that type.
	 */
	private final Activity l_activity;

	private List<EnterpriseEmployeBean> groupArray;// 检索时使用的数组
	private List<EnterpriseEmployeBean> allGroupArray;
	private boolean selectflag = false;//是否全选标示
	/**
	 * Holds the state from the user's own clicks, keyed by employee bean; a missing entry means
	 * the row follows selectflag.
	 */
	private final Map<EnterpriseEmployeBean, Boolean> checkedStates = new HashMap<EnterpriseEmployeBean, Boolean>();

	public boolean isSelectflag() {
		return selectflag;
	}
	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
		// Clearing makes every row fall back to the new select-all value, so earlier single clicks
		// do not override a select-all or deselect-all.
		checkedStates.clear();
	}

    public DepartmentCreateCenterAdapter(Activity context,
                                         int resource, List<EnterpriseEmployeBean> vals) {
		super(context, resource, vals);

		this.l_activity = context;
		// Both fields start as the same list; only the shown list is swapped later by filtering.
		this.groupArray = vals;
		this.allGroupArray = vals;
	}

	@Override
	public int getCount() {
		// Counts the currently shown list, so after a filter the row count matches the result
		// rather than the full list.
		return groupArray.size();
	}

	@Override
	public EnterpriseEmployeBean getItem(int position) {
		return groupArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groupArray.get(position).getN_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.selected_center_fragment_adapter,null);// 列表中的每一项的布局
            holder = new  ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.department = (TextView) convertView.findViewById(R.id.department);
            holder.cb = (CheckBox) convertView.findViewById(R.id.demo_list_checkbox);

			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}

		if (groupArray != null && groupArray.size() > 0) {
            final EnterpriseEmployeBean ep = groupArray.get(position);

			if (ep != null) {

                holder.name.setText(getItem(position).getC_name()+"");
                holder.company.setText(getItem(position).getC_companyname() + "");
                holder.department.setText(getItem(position).getC_c_name() + "");

                final EnterpriseEmployeBean bean = getItem(position);//拿到这个员工

                final ViewHolder finalHolder = holder;
                // The listener is set on every bind because a recycled row may now show a
                // different employee; each new listener captures the current bean.
                holder.cb.setOnClickListener(new View.OnClickListener() {// 设置选择项的点击事件
                    @Override
                    public void onClick(View paramView) {
                        boolean ischecked = finalHolder.cb.isChecked();//拿到checkbox中的状态
                        // The click state is stored before telling the activity, so the row keeps
                        // its state when it scrolls out and is rebound.
                        checkedStates.put(bean, ischecked);

                        changeSelected(ischecked,bean);
                    }
                });
                Boolean state = checkedStates.get(bean);
                // setChecked does not fire the click listener, so restoring the state here neither
                // records nor reports a change.
                holder.cb.setChecked(state != null ? state : selectflag);// 根据全选标示设置checkbox的选中状态
			}
		}

		return convertView;
	}

	/*
	 *  把选中状态的变化通知给activity
	 *  参数ep是指 这个员工
	 *  */
    private void changeSelected(boolean isChecked, EnterpriseEmployeBean ep) {

        if(isChecked){
            //你选中了 记录一下谁；
            ((DepartmentCreateFragmentActivity)l_activity).OnCenterSelectedChanged(ep,true);
        }else{
            //返回一下谁
            ((DepartmentCreateFragmentActivity)l_activity).OnCenterSelectedChanged(ep,false);;
        }
	}

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Later getView, getCount and getItem calls read this result; an empty result
                // invalidates the list instead of only refreshing it.
                groupArray = (ArrayList<EnterpriseEmployeBean>) results.values;

                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            //该方法运行在工作线程，不能进行UI操作
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                //过滤的字符串
                String item = constraint.toString();
                FilterResults results = new FilterResults();
                ArrayList<EnterpriseEmployeBean> contactList = new ArrayList<EnterpriseEmployeBean>();

                // With no source data the filter returns an empty result with count 0.
                if (allGroupArray ==null || allGroupArray.size()==0){
                    results.values = contactList;
                    results.count = contactList.size();
                    return results;
                }

                for (EnterpriseEmployeBean bean : allGroupArray) {
                    if (bean == null)
                        continue;
                    //联系人的联系方式  手机或电话
                    String name = bean.getC_name();
                    String mobile = bean.getC_mobile();

                    // Employees lacking a name or a mobile, including the literal text "null",
                    // never appear in search results.
                    if (name == null || name.equals("") || name.equals("null")
                            || mobile == null || mobile.equals("")
                            || mobile.equals("null"))
                        continue;

                    // Case-sensitive substring match on name or mobile; for example "138" matches
                    // a mobile starting with 138, and an empty constraint matches every remaining
                    // employee because indexOf("") returns 0.
                    if (bean.getC_name().indexOf(item) > -1
                            || bean.getC_mobile().indexOf(item) > -1)
                        contactList.add(bean);
                    else
                        continue;
                }
                results.values = contactList;
                results.count = contactList.size();
                return results;
            }
        };

        return filter;
    }

    /**
     * Kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView name;
        TextView company;
        TextView department;
        CheckBox cb;
    }
}
