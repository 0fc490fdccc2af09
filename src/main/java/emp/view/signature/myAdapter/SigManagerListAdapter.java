/*
 * Lists HzQzMessageBean entries in the shared signature row layout, putting each entry's QzName on
 * the fenlei_btn text view and its HzContent beside it. The list is swapped by assignment or
 * edited by add and remove, with no selection state. Callers refresh the view themselves. Rows are
 * recycled through a ViewHolder stored as the view tag.
 */
package emp.view.signature.myAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaza.communication.dxqm.entity.HzQzMessageBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 签名列表适配器
 */
public class SigManagerListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<HzQzMessageBean> sig_list;

	public SigManagerListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.sig_list = new ArrayList<HzQzMessageBean>();
		this.context = context;
	}

	/**
	 * Unlike the contact adapters, the old list is not cleared; the adapter simply starts reading
	 * the caller's list.
	 */
	public void assignment(List<HzQzMessageBean> sig_list) {
		this.sig_list = sig_list;
	}

	public void add(HzQzMessageBean sig) {
		sig_list.add(sig);
	}

	public void remove(int position) {
		sig_list.remove(position);
	}

	@Override
	public int getCount() {
		return sig_list.size();
	}

	@Override
	public HzQzMessageBean getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.a_sig_siglist_child,
					parent, false);
			holder = new ViewHolder();
			holder.gourp = (TextView) convertView.findViewById(R.id.fenlei_btn);
			holder.content = (TextView) convertView
					.findViewById(R.id.sig_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps text from its previous
		// position.
		holder.gourp.setText(sig_list.get(position).getQzName());
		holder.content.setText(sig_list.get(position).getHzContent());

		convertView.setTag(holder);

		return convertView;
	}

	/* 全部单击 */
	public void addListener(View convertView, TextView gourp_btn,
			final HzQzMessageBean temp) {

		gourp_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public final class ViewHolder {
		public TextView gourp;
		public TextView content;

	}

}
