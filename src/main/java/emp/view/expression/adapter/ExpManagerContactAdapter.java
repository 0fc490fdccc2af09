/*
 * Adapter that shows DXqmBean entries, each row with a title, a content line and a check icon. The
 * icon's on or off image comes from the static isSelected map, keyed by position. assignment
 * replaces the list and resets every position to false, and getView needs that, because it reads
 * an entry for each position it draws.
 */
package emp.view.expression.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.dxqm.entity.DXqmBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpManagerContactAdapter extends BaseAdapter {  
	private LayoutInflater mInflater;  
	private List<DXqmBean> sig_list;  
	private Context context; 
	
	/**
	 * Static flags keyed by position; each constructor or init call installs a new map that all
	 * instances then share.
	 */
	public static Map<Integer, Boolean> isSelected;  
	
	public ExpManagerContactAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);  
			sig_list = new ArrayList<DXqmBean>();  
			this.context = context;  
			isSelected = new HashMap<Integer, Boolean>(); 
	}  
	
	// 初始化isSelected的数据  
	private void init() {  
        // Fills false for indexes 0 to size-1 so every visible row has a flag.
        isSelected = new HashMap<Integer, Boolean>();  
        for (int i = 0; i < sig_list.size(); i++) {  
            isSelected.put(i, false);  
        } 
	}
	
	// 修改列表时使用  
	public void assignment(List<DXqmBean> sig_list) {  
			// The previous list is cleared before being dropped, which also empties it for any
			// other code still holding it.
			if (this.sig_list.size() > 0) {  
				this.sig_list.clear();  
			}  
			this.sig_list = sig_list;  
			this.init();  
	}  
	  
	/**
	 * add and remove do not touch isSelected; only assignment rebuilds the flags.
	 */
	public void add(DXqmBean info) {  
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
	public DXqmBean getItem(int position) {  
			return sig_list.get(position);  
	}  
	
	/**
	 * All rows report id 0, so callers identify items by position.
	 */
	@Override  
	public long getItemId(int position) {  
			return 0;  
	}
	 
	/**
	 * A recycled row brings its ViewHolder in its tag; a new row is inflated and its holder
	 * filled, then stored as the tag after binding.
	 */
	@Override  
	public View getView(final int position, View view, ViewGroup parent) { 
			ViewHolder viewHolder = null;  
			if (view == null) {  
					view = mInflater.inflate(R.layout.a_sig_manager_contact_list_child, parent, false);  
					viewHolder = new ViewHolder();  
					viewHolder.title = (TextView) view.findViewById(R.id.title);
					viewHolder.sig_content = (TextView) view.findViewById(R.id.sig_content);
					viewHolder.check = (ImageView) view.findViewById(R.id.check);
			} else {  
					viewHolder = (ViewHolder) view.getTag();  
			}
			final DXqmBean mDXqmBean = sig_list.get(position); 
			viewHolder.title.setText(mDXqmBean.getC_title());
			viewHolder.sig_content.setText(mDXqmBean.getC_content());
				
			if(isSelected.get(position).booleanValue()){
				viewHolder.check.setBackgroundResource(R.drawable.a_sig_check_btn_on);
			}else{
				viewHolder.check.setBackgroundResource(R.drawable.a_sig_check_btn_off);
			} 
		    view.setTag(viewHolder);  
		    return view;  
	} 
	
	/**
	 * Attaches to check a click listener whose onClick does nothing.
	 */
	public void addListener(View itemLayout, ImageView check, final DXqmBean info) {  
		
		check.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  

			}  
		});  
		
	}  
	 
	
	public final class ViewHolder {  
		public TextView title; 
		public TextView sig_content; 
		public ImageView check;
	} 
}
