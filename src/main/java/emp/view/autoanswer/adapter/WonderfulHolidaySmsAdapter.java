/*
 * A list adapter that shows the auto-answer message of each AutoAnswerContactsBean as one text
 * row. Callers fill or change the list through assignment, add, remove and removeAll. None of
 * these calls notifyDataSetChanged, so a bound list view only redraws after the caller does that.
 */
package emp.view.autoanswer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 节日祝福
 */
public class WonderfulHolidaySmsAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Starts as an empty list so getCount works before any data is assigned.
	 */
	private List<AutoAnswerContactsBean> items;

	public WonderfulHolidaySmsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		items = new ArrayList<AutoAnswerContactsBean>();
		this.context = context;
	}
	public void assignment(List<AutoAnswerContactsBean> beans){
		// Keeps the caller's list itself, not a copy, so later add, remove and removeAll calls
		// change that same list.
		items = beans;
	}
	
	public void add(AutoAnswerContactsBean bean){
		items.add(bean);
	}
	
	public void remove(int position){		
		this.items.remove(position);
	}
	public void removeAll(){
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AutoAnswerContactsBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.z_aa_common_busy_answer_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView)convertView.findViewById(R.id.sig_content);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The holder is stored as the view's tag here, and a recycled convertView reads it back in
		// the else branch above.
		if (items.get(position) != null) {
			holder.content.setText(items.get(position).getAutoAnswerMessage());
			convertView.setTag(holder);
		}
		
		return convertView;
	}
	
	public final class ViewHolder{
		public TextView content;//内容
	}
	
}
