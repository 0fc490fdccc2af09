/*
 * Adapter that shows BqTypeBean entries, each row with the type name and a check icon. The icon is
 * drawn from the static isSelected map, keyed by position. Unlike its sibling adapters, assignment
 * does not clear a list passed back to it, and add creates a flag for the new row. Both keep a
 * flag for every position that getView reads.
 */
package emp.view.expression.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.bqdx.model.BqTypeBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpManagerToSelectContactAdapter extends BaseAdapter {  
	private LayoutInflater mInflater;  
	private List<BqTypeBean> sig_list;  
	private Context context; 
	
	/**
	 * Static position-to-selected flags; the map created last by any instance is the one all
	 * instances read.
	 */
	public static Map<Integer, Boolean> isSelected;  
	
	public ExpManagerToSelectContactAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);  
			sig_list = new ArrayList<BqTypeBean>();  
			this.context = context;  
			isSelected = new HashMap<Integer, Boolean>(); 
	}  
	
	// 初始化isSelected的数据  
	private void init() {  
        // Sets every index from 0 to size-1 to false so each row starts unselected.
        isSelected = new HashMap<Integer, Boolean>();  
        for (int i = 0; i < sig_list.size(); i++) {  
            isSelected.put(i, false);  
        } 
	}
	
	// 修改列表时使用  
	public void assignment(List<BqTypeBean> sig_list) {  
			// Skips clearing when the current list is passed back, so reassigning it keeps its
			// items while still resetting every flag to false.
			if (this.sig_list != sig_list && this.sig_list.size() > 0) {  
				this.sig_list.clear();  
			}  
			this.sig_list = sig_list;  
			this.init();  
	}  
	  
	public void add(BqTypeBean info) {  
			sig_list.add(info);  
			// The new last index gets a false flag; for example, adding to a list of two entries
			// stores flag 2 = false, so getView can draw the row.
			isSelected.put(sig_list.size() - 1, false);  
	}  
	
	/**
	 * isSelected is left as it is, so the flags stay keyed by position while the items after index
	 * move down by one.
	 */
	public void remove(int index) {  
			sig_list.remove(index);  
	}  
	  
	@Override  
	public int getCount() {  
			return sig_list.size();  
	}  
	
	@Override  
	public BqTypeBean getItem(int position) {  
			return sig_list.get(position);  
	}  
	
	@Override  
	public long getItemId(int position) {  
			return 0;  
	}
	 
	/**
	 * Reuses the holder from a recycled row's tag or inflates a new row. It then binds the name
	 * and picks the on or off check image from the flag at this position.
	 */
	@Override  
	public View getView(final int position, View view, ViewGroup parent) { 
			ViewHolder viewHolder = null;  
			if (view == null) {  
					view = mInflater.inflate(R.layout.a_sig_manager_to_select_contact_list_child, parent, false);  
					viewHolder = new ViewHolder();  
					viewHolder.name = (TextView) view.findViewById(R.id.name);
					viewHolder.check = (ImageView) view.findViewById(R.id.check);
			} else {  
					viewHolder = (ViewHolder) view.getTag();  
			}
			final BqTypeBean mBqTypeBean = sig_list.get(position); 
			viewHolder.name.setText(mBqTypeBean.getC_type());
				
			if(isSelected.get(position).booleanValue()){
				viewHolder.check.setBackgroundResource(R.drawable.a_sig_check_btn_on);
			}else{
				viewHolder.check.setBackgroundResource(R.drawable.a_sig_check_btn_off);
			} 
		    view.setTag(viewHolder);  
		    return view;  
	} 
	
	/**
	 * Attaches to check a click listener whose onClick takes no action.
	 */
	public void addListener(View itemLayout, ImageView check, final BqTypeBean info) {  
		
		check.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  

			}  
		});  
		
	}  
	 
	
	public final class ViewHolder {   
		public TextView name; 
		public ImageView check;
	} 
}
