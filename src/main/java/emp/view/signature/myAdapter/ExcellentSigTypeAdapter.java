/*
 * Feeds a list view with FindJcqmTypeRespBean items, one row per item showing its name. It reuses
 * the row layout and text view of the excellent-signature content list. sig_list is swapped by
 * assignment or edited by add and remove, and callers must refresh the view themselves afterwards.
 * Rows are recycled through a ViewHolder held in the view tag.
 */
package emp.view.signature.myAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精文签名类型适配器
 */
public class ExcellentSigTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<FindJcqmTypeRespBean> sig_list;
	

	public ExcellentSigTypeAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.sig_list = new ArrayList<FindJcqmTypeRespBean>();
		this.context=context;
	}
	
	/**
	 * Keeps a reference to the given list; a null list makes getCount and getView throw.
	 */
	public void assignment(List<FindJcqmTypeRespBean> sig_list) {
		this.sig_list = sig_list;
	}

	public void add(FindJcqmTypeRespBean sig) {
		sig_list.add(sig);
	}
	public void remove(int position){
		sig_list.remove(position);
	}
	@Override
	public int getCount() {
		return sig_list.size();
	}


	@Override
	public FindJcqmTypeRespBean getItem(int position) {
		return sig_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Constant id 0 for every position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.a_sig_excellent_list_child, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.sig_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.content.setText(sig_list.get(position).getName());
		convertView.setTag(holder);
		

		return convertView;
	}

	public final class ViewHolder {
		public TextView  content;
	}

}
