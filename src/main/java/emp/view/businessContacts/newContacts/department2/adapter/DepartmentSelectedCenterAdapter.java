/*
 * Backs a checkbox list of employees, showing name, company and department on each row and
 * reporting every check or uncheck to the hosting DepartmentSelectedFragmentActivity through
 * OnCenterSelectedChanged. A row's checkbox state comes from checkedStates when the user has
 * touched that employee, and otherwise from the adapter-wide selectflag, so setSelectflag acts as
 * a select-all or clear-all that wipes individual overrides. getFilter narrows the shown list by a
 * substring of name or mobile, while allGroupArray keeps the full list, so each new filter starts
 * from all employees again.
 */
package emp.view.businessContacts.newContacts.department2.adapter;

import android.app.Activity;
import android.emp.bean.EnterpriseEmployeBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department2.DepartmentSelectedFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentSelectedCenterAdapter extends ArrayAdapter<EnterpriseEmployeBean> implements
		Filterable{
	 
	/**
	 * Default checked state for rows with no entry in checkedStates; it changes only through
	 * setSelectflag.
	 */
	private  boolean selectflag = false;
	/**
	 * Per-employee checkbox state set by user clicks; keyed by the bean object, so lookups depend
	 * on the bean's equals and hashCode.
	 */
	private final Map<EnterpriseEmployeBean, Boolean> checkedStates = new HashMap<EnterpriseEmployeBean, Boolean>();
	/**
	 * List currently displayed; it starts as the constructor list and is replaced by each filter
	 * result.
	 */
	private List<EnterpriseEmployeBean> groupArray;
	/**
	 * Unfiltered source read by performFiltering; it is not reassigned after construction.
	 */
	private List<EnterpriseEmployeBean> allGroupArray;
	private final Activity l_activity;
	public DepartmentSelectedCenterAdapter(Activity activity, int textViewResourceId, List<EnterpriseEmployeBean> objects) {
		super(activity, textViewResourceId, objects);
		l_activity = activity;
		groupArray = objects;
		allGroupArray = objects;
	}
	
 
	@Override
	public int getCount() {
		return groupArray.size();
	}
 
	@Override
	public EnterpriseEmployeBean getItem(int position) {
		return groupArray.get(position) ;
	}
 
	@Override
	public long getItemId(int position) {
		return groupArray.get(position).getN_id() ;
	}
	private static class ViewHolder {
	        TextView name;
	        TextView company;
	        TextView department;
	        CheckBox cb;
	    }
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag, so a recycled row
        // reuses its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.selected_center_fragment_adapter, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.department = (TextView) convertView.findViewById(R.id.department);
 
            holder.cb = (CheckBox) convertView.findViewById(R.id.demo_list_checkbox);
 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
		if(groupArray!=null&&groupArray.size()>0){
			EnterpriseEmployeBean ea = groupArray.get(position);
			if(ea!=null){
					holder.name.setText(""+getItem(position).getC_name());
					holder.company.setText(""+getItem(position).getC_companyname());
					holder.department.setText(""+getItem(position).getC_c_name());
					final EnterpriseEmployeBean e = getItem(position);
					// Detach the previous listener before setChecked; otherwise binding a recycled
					// view would report the new position's state as a user change for whichever
					// employee the view showed before.
					holder.cb.setOnCheckedChangeListener(null);
					Boolean checked = checkedStates.get(e);
					// Example: after setSelectflag(true), an untouched row shows checked; if the
					// user unchecks it, checkedStates holds false and the row stays unchecked when
					// scrolled back into view.
					holder.cb.setChecked(checked != null ? checked : selectflag);
					holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	 
			            @Override
			            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			            	// The override is recorded first so a later redraw keeps it, and then
			            	// the activity is notified.
			            	checkedStates.put(e, isChecked);
			            	changeSelected(isChecked, e);
			            }
			        });
			}
		}
 
		return convertView;
	}
 
	public boolean isSelectflag() {
		return selectflag;
	}


	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
		// Clearing the overrides makes every row follow the new flag on its next redraw; no
		// per-employee callback to the activity is made here.
		checkedStates.clear();
	}


	/**
	 * The cast requires the adapter to have been built with a DepartmentSelectedFragmentActivity,
	 * otherwise it throws ClassCastException.
	 */
	private void changeSelected(boolean isChecked,EnterpriseEmployeBean ep) {
		//如果选中，将这个ID加入到已选列表中
		if(isChecked){
			((DepartmentSelectedFragmentActivity)l_activity).OnCenterSelectedChanged(ep,true);
		}else{//否则，在已选列表中将这个ID删除
			((DepartmentSelectedFragmentActivity)l_activity).OnCenterSelectedChanged(ep,false);
		}  
	}

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
        	 
            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	// Only the displayed list is swapped; allGroupArray still holds every employee for
            	// the next filter.
            	groupArray = (ArrayList<EnterpriseEmployeBean>) results.values; // has the filtered values
                if (results.count > 0) {
                    notifyDataSetChanged();  // notifies the data with new filtered values
                } else {
                    // An empty result invalidates the data instead of only refreshing it.
                    notifyDataSetInvalidated();  // invalidates the data
                }
            }
 
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString();  // the value on which the search has to be made
                FilterResults results = new FilterResults();
 
                ArrayList<EnterpriseEmployeBean> contactList = new ArrayList<EnterpriseEmployeBean>(); // the filtered results
 
                if(allGroupArray != null && allGroupArray.size() != 0){
	                for(EnterpriseEmployeBean cb: allGroupArray) { // iterates over the complete list

	                		if(cb != null){
	                			String name = cb.getC_name();
	                			String mobile = cb.getC_mobile();
	                			// Entries whose name or mobile is null, empty or the literal text
	                			// "null" are skipped, even if they would match.
	                			if( name != null && !name.equals("") 
	                					&& !name.equals("null") && mobile != null
	                					&& !mobile.equals("") && !mobile.equals("null")){
	                				// Case-sensitive substring test on name or mobile: filtering
	                				// by "138" keeps a contact whose mobile is "13800001111", and
	                				// an empty constraint keeps every valid entry because
	                				// indexOf("") returns 0.
	                				if(cb.getC_name().indexOf(filterString)>-1 || cb.getC_mobile().indexOf(filterString)>-1){
	                					contactList.add(cb);
	                				}
	                			}
	                		}
	                }
                }
                 
                results.values = contactList;
                results.count = contactList.size();  
 
                return results;
            }
        };
        return filter;
    }
}
