/*
 * Feeds a grid with ServBean entries and shows each entry's name in a TextView inflated from the
 * login_home_page_metro layout. The list starts empty and belongs to the adapter until assignment
 * swaps in the caller's list. replace redraws the grid at once, while add and remove leave it
 * stale until notifyDataSetChanged is called. Row views are recycled through a ViewHolder stored
 * as each view's tag.
 */
package emp.view.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.login.model.ServBean;

import java.util.ArrayList;
import java.util.List;

public class OpenOperationGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ServBean> list;

	public OpenOperationGridAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		list = new ArrayList<ServBean>();
	}
	/**
	 * Keeps the caller's list object itself rather than a copy of its entries, and does not
	 * redraw; a null list makes getCount report zero.
	 */
	public void assignment(List<ServBean> ypmlist){
		this.list = ypmlist;
	}
	public void replace(int i, ServBean ypm){
		list.set(i, ypm);
		notifyDataSetChanged();
	}
	public void add(ServBean ypm){
		list.add(ypm);
	}
	public void remove (int i){
		list.remove(i);
	}

	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public ServBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its TextView; a recycled row already
		// carries its holder as its tag.
		if(convertView == null) {
			convertView = mInflater
					.inflate(R.layout.login_home_page_metro, parent, false);

			holder = new ViewHolder();
			holder.view = ((TextView) convertView.findViewById(R.id.textView2));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		ServBean pr = list.get(position);
		String codenum = pr.getC_code();
		String prtext = pr.getC_name();
		holder.view.setText(prtext);
		return convertView;
	}
	public final class ViewHolder {
		public TextView view;
	}

	/**
	 * Maps a service code to a drawable id and returns -1 for any code not listed, e.g. "DXZJHZ"
	 * gives new_dxhz and "ABC" gives -1.
	 */
	private int getResourceID(final String codename) {
		int res = -1;
		if (codename.equals("BQDX")){
			res = R.drawable.new_bqdx;
		}else if(codename.equals("DXQM")){
			res = R.drawable.new_dxqm;
		}else if(codename.equals("DXFHQ")){
			res = R.drawable.new_dxfhq;
		}else if(codename.equals("DXBG")){
			res = R.drawable.new_dxbg;
		}else if(codename.equals("DXZJHZ")){
			res = R.drawable.new_dxhz;
		}else if(codename.equals("DXZDYD")){
			res = R.drawable.new_zdyd;
		}else if(codename.equals("QYTXL")){
			res = R.drawable.new_qiyetongxunlu;
		}else if(codename.equals("KHTXL")){
			res = R.drawable.new_txlzs;
		}
		return res;
	}
}
