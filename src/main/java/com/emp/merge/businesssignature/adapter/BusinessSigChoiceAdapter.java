/*
 * Adapter for a list of signatures where each row shows the content and a checkbox. Checked rows
 * collect their beans in del_list, which callers read through getDel_list. Each row's checkbox is
 * set from del_list membership rather than from view state, so rows stay correct when list views
 * reuse their item views.
 */
package com.emp.merge.businesssignature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cd.qyqm.model.GetQmListResponseBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessSigChoiceAdapter extends BaseAdapter {
	// 存使用过的签名List集合
	private List<GetQmListResponseBean> sig_list;
	private LayoutInflater mInflater;

	private Context context;
	/**
	 * Starts at -1 and is only stored and returned here; getView does not read it.
	 */
	private int selectCount = -1;
	/**
	 * Static, so it is shared by every instance. Each new adapter and each call to assignment
	 * replace it with a fresh map.
	 */
	public static Map<Integer, Boolean> isSelected;
	private List<GetQmListResponseBean> del_list;

	public BusinessSigChoiceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		sig_list = new ArrayList<GetQmListResponseBean>();
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		del_list = new ArrayList<GetQmListResponseBean>();
	}

	public List<GetQmListResponseBean> getDel_list() {
		return del_list;
	}

	/**
	 * Stores the given list by reference, so later checkbox changes add to and remove from the
	 * caller's list.
	 */
	public void setDel_list(List<GetQmListResponseBean> del_list) {
		this.del_list = del_list;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	// 初始化 设置所有item都为未选择
	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < sig_list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void assignment(List<GetQmListResponseBean> list) {
		// The old list is cleared only when it is a different object and non-empty. Because lists
		// are kept by reference, this empties a list a caller may still hold. list must be
		// non-null, or init fails on size().
		if (sig_list != list && sig_list.size() > 0) {
			sig_list.clear();
		}
		// add and remove below change this same list object.
		sig_list = list;
		init();
	}

	public void add(GetQmListResponseBean bean) {
		sig_list.add(bean);
	}

	public void remove(int position) {
		sig_list.remove(position);
	}

	public int getCount() {
		return sig_list.size();
	}

	public GetQmListResponseBean getItem(int position) {
		return sig_list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.businesssig_a_sig_choice_list_child, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GetQmListResponseBean gb = sig_list.get(position);
		if(gb != null){
			String context = gb.getContent();
			holder.title.setText(context);
			
			// The listener is replaced before setChecked runs. A reused view's old listener, bound
			// to a different bean, would otherwise react to this call and change del_list for the
			// wrong row.
			holder.check
			.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				// 随着checkbox改变，del_list中的值也改变
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// contains guards against adding the same bean twice. Membership uses the
						// bean's equals.
						if(!del_list.contains(gb)){
							del_list.add(gb);
						}
					} else {
						if(del_list.contains(gb)){
							del_list.remove(gb);
						}
					}
				}
			});
			// This fires the new listener with the value del_list already holds, so the list does
			// not change.
			holder.check.setChecked(del_list.contains(gb));
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public CheckBox check;
	}
}
