/*
 * Shows BqTypeBean entries as selectable rows: each row prints the entry's type text, and its
 * background and check icon come from the static isSelected map, keyed by row position. assignment
 * installs a new list and rebuilds the map with false for every index, so all rows start
 * unselected. Selection is changed from outside by writing into isSelected and refreshing the
 * view. Because the map is static, every instance shares one, and constructing another adapter
 * replaces it with an empty map.
 */
package emp.view.signature.myAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaza.communication.bqdx.model.BqTypeBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大信签名联系人
 */
public class SigContactAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<BqTypeBean> sig_list;
	/**
	 * Keys must match sig_list indexes; add and remove do not update this map.
	 */
	public static Map<Integer, Boolean> isSelected;// 定义一个map初始化设置每个Checkbox的状态

	public SigContactAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.sig_list = new ArrayList<BqTypeBean>();
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
	}

	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < sig_list.size(); i++) {
			isSelected.put(i, false);// 初始化每个checkbox为未选中状态
		}
	}

	/**
	 * Empties the previously held list before taking the new one, so any other holder of the old
	 * list sees it cleared.
	 */
	public void assignment(List<BqTypeBean> sig_list) {
		if (this.sig_list.size() > 0) {
			this.sig_list.clear();
		}
		this.sig_list = sig_list;
		init();
	}

	public void add(BqTypeBean sig) {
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
	public BqTypeBean getItem(int position) {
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
					R.layout.a_sig_contact_list_child, parent, false);
			holder = new ViewHolder();
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BqTypeBean temp = sig_list.get(position);

		holder.title.setText(temp.getC_type());

		// Unboxing a missing entry throws NullPointerException, so every shown position needs a
		// map value; a row appended by add after assignment has none.
		if (isSelected.get(position)) {
			holder.rl.setBackgroundResource(R.drawable.a_sig_person_list_btn_on);
			holder.check.setBackgroundResource(R.drawable.a_sig_check_btn_on);
		} else {
			holder.rl.setBackgroundResource(R.drawable.a_sig_person_list_btn_off);
			holder.check
					.setBackgroundResource(R.drawable.a_sig_check_btn_off);
		}

		convertView.setTag(holder);

		return convertView;
	}

	/* 联系人选取 */
	public void addListener(View convertView, ImageView check,
			final BqTypeBean temp) {

		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public final class ViewHolder {
		public RelativeLayout rl;// 设置背景
		public TextView title;
		public ImageView check;// 选中状态
	}

}
