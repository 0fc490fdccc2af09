/*
 * Lists DXqmBean entries in the shared signature row layout, with the content text on each row and
 * the fenlei_btn view styled by a mode fixed at construction. A flag of 1 gives that view the
 * weibo image background; any other value shows the entry's title there. The list is swapped by
 * assignment or edited by add and remove, and callers refresh the view themselves.
 */
package emp.view.signature.myAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.dxqm.entity.DXqmBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @说明 大信签名通用适配器
 */
public class SigTextAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<DXqmBean> sig_list;
	/**
	 * Read only in getView and never changed after construction, so all rows of one instance share
	 * a mode.
	 */
	private int flag = 0;

	public SigTextAdapter(Context context, int flag) {
		this.mInflater = LayoutInflater.from(context);
		this.sig_list = new ArrayList<DXqmBean>();
		this.context = context;
		this.flag = flag;
	}

	public void assignment(List<DXqmBean> sig_list) {
		if (this.sig_list.size() > 0) {
			this.sig_list.clear();
		}
		this.sig_list = sig_list;
	}

	public void add(DXqmBean sig) {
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
	public DXqmBean getItem(int position) {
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
		DXqmBean temp = sig_list.get(position);
		// In mode 1 the text of fenlei_btn is never set, so it shows whatever the layout gives it.
		if (flag == 1) {
			holder.gourp.setBackgroundResource(R.drawable.a_sig_weibo_image);
		} else {
			holder.gourp.setText(temp.getC_title());
		}
		holder.content.setText(temp.getC_content());

		convertView.setTag(holder);

		return convertView;
	}

	/* 单击 */
	public void addListener(View convertView, TextView gourp_btn,
			final DXqmBean temp) {

		// The title is concatenated to an empty string, so a null title shows as the text null.
		gourp_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "" + temp.getC_title(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final class ViewHolder {
		public TextView gourp;
		public TextView content;

	}

}
