/*
 * Lists FindWbInfoBean links in the shared signature row layout. Each row shows the short URL when
 * present, otherwise the long one, and its fenlei_btn view carries the weibo image and opens the
 * shown link when clicked. getView binds the text first and then reads it back to build the click
 * listener, so the link opened is always the one displayed. The list is swapped by assignment or
 * edited by add, remove and removeAll, with callers refreshing the view.
 */
package emp.view.signature.myAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.dxmp.entity.FindWbInfoBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大信微博签名适配器
 */
public class SigWeiBoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<FindWbInfoBean> sig_list;
	

	public SigWeiBoAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.sig_list = new ArrayList<FindWbInfoBean>();
		this.context=context;
	}
	
	public void assignment(List<FindWbInfoBean> sig_list) {
		// The identity check stops a reassignment of the list already held from emptying it.
		if(this.sig_list != sig_list && this.sig_list.size()>0){
			this.sig_list.clear();
		}
		this.sig_list = sig_list;
	}

	public void add(FindWbInfoBean sig) {
		sig_list.add(sig);
	}
	public void remove(int position){
		sig_list.remove(position);
	}
	public void removeAll(){
		if(sig_list.size()>0){
			sig_list.clear();
		}
	}
	@Override
	public  int getCount() {
		return sig_list.size();
	}


	@Override
	public FindWbInfoBean getItem(int position) {
		return sig_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.a_sig_siglist_child, parent, false);
			holder = new ViewHolder();
			holder.gourp = (TextView) convertView.findViewById(R.id.fenlei_btn);
			holder.content = (TextView) convertView
					.findViewById(R.id.sig_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.gourp.setBackgroundResource(R.drawable.a_sig_weibo_image);
		// Only null falls back to the long URL; an empty short URL is non-null and is shown as is.
		if(sig_list.get(position).getShortUrl()==null){
			holder.content.setText(sig_list.get(position).getLongUrl());
		}else{
			holder.content.setText(sig_list.get(position).getShortUrl());	
		}
		convertView.setTag(holder);
		// A listener is installed on every bind, replacing the one a recycled row had, so the
		// button follows the row's current URL.
		addListener(convertView, holder.gourp,holder.content.getText().toString());

		return convertView;
	}
	
	/* 单击打开链接 */
	public void addListener(View convertView, TextView gourp_btn,final String url) {
		
		gourp_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent=new Intent("android.intent.action.VIEW");
				 Uri uriLink=Uri.parse(url);
				 intent.setData(uriLink);
				 context.startActivity(intent);
			}
		});
	}
	
	public final class ViewHolder {
		public TextView gourp;
		public TextView content;
		
	}

}
