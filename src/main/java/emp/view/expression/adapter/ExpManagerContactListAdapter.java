/*
 * Adapter that lists LxrfindBean entries, each row showing the contact name and the expression
 * names, with no selection state. assignment keeps the caller's list by reference rather than
 * copying it. Changes the caller makes to that list therefore appear here once the view is
 * refreshed.
 */
package emp.view.expression.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.bqdx.model.LxrfindBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

public class ExpManagerContactListAdapter extends BaseAdapter {  
	private LayoutInflater mInflater;  
	private List<LxrfindBean> sig_list;  
	private Context context;   
	
	public ExpManagerContactListAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);  
			sig_list = new ArrayList<LxrfindBean>();  
			this.context = context;  
	}  
	
	
	// 修改列表时使用  
	public void assignment(List<LxrfindBean> sig_list) {  
			// Neither this method nor add or remove calls notifyDataSetChanged, so the caller must
			// do so for the list to redraw.
			this.sig_list = sig_list;   
	}  
	  
	public void add(LxrfindBean info) {  
			sig_list.add(info);  
	}  
	
	public void remove(int index) {  
			sig_list.remove(index);  
	}  
	  
	@Override  
	public int getCount() {  
			return sig_list.size();  
	}  
	
	@Override  
	public LxrfindBean getItem(int position) {  
			return sig_list.get(position);  
	}  
	
	/**
	 * Every row reports id 0, so position is the only way to tell items apart.
	 */
	@Override  
	public long getItemId(int position) {  
			return 0;  
	}
	 
	/**
	 * Inflates a new row with its ViewHolder or reuses the holder from a recycled row's tag, then
	 * binds both texts from the bean at this position.
	 */
	@Override  
	public View getView(final int position, View view, ViewGroup parent) { 
			ViewHolder viewHolder = null;  
			if (view == null) {  
					view = mInflater.inflate(R.layout.expression_ma_contact_list_item, parent, false);  
					viewHolder = new ViewHolder();
					viewHolder.contactname = (TextView) view.findViewById(R.id.contactname);
					viewHolder.exname = (TextView) view.findViewById(R.id.exname);
			} else {  
					viewHolder = (ViewHolder) view.getTag();  
			} 
			viewHolder.contactname.setText(sig_list.get(position).getLxrName());
			viewHolder.exname.setText(sig_list.get(position).getBqName());	
		    view.setTag(viewHolder);  
		    return view;  
	} 
	
	/**
	 * Gives gourp_btn a click listener whose onClick takes no action.
	 */
	public void addListener(View itemLayout, TextView gourp_btn, final LxrfindBean info) {  
		
		gourp_btn.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  

			}  
		});  
		
	}
	
	public final class ViewHolder {   
		public TextView contactname;
		public TextView exname;
	} 
}
