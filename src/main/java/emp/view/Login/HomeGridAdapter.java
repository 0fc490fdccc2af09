/*
 * Grid adapter that shows each HomeMetroBean as a tile whose text and background come from the
 * bean, with the second label always hidden. Only replace refreshes the grid itself; after
 * assignment, add or remove, the caller must call notifyDataSetChanged.
 */
package emp.view.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<HomeMetroBean> list;
	public HomeGridAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		list=new ArrayList<HomeMetroBean>();
	}
	/**
	 * Uses the caller's list itself as the backing list, so later changes the caller makes to it
	 * show up here.
	 */
	public void assignment(List<HomeMetroBean> list){
		this.list=list;
	}
	public void replace(int position,HomeMetroBean bean){
		list.set(position, bean);
		this.notifyDataSetChanged();
	}
	public void add(HomeMetroBean bean){
		list.add(bean);
	}
	public void remove(int position){
		list.remove(position);
	}
	@Override
	public int getCount(){
		return list.size();
	}
	@Override
	public HomeMetroBean getItem(int position){
		return list.get(position);
	}
	@Override
	public long getItemId(int position){
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.login_home_page_metro, parent, false);
			holder=new ViewHolder();
			holder.view=(TextView)convertView.findViewById(R.id.textView2);
			holder.tv=(TextView)convertView.findViewById(R.id.tv_dredge);
		}else{
			// A reused view carries the holder stored as its tag at the end of its previous bind.
			holder=(ViewHolder)convertView.getTag();
		}
		holder.view.setBackgroundResource(list.get(position).getResId());
		holder.view.setText(list.get(position).getName());
		holder.tv.setVisibility(View.GONE);
		convertView.setTag(holder);
		return convertView;
	}
	
	public final class ViewHolder{
		public TextView view;
		public TextView tv;
	}
}
