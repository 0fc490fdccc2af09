/*
 * List adapter for the normal signature home list, using its own row layout. Each row shows the
 * content and an icon chosen from the bean's type and then overridden when the state is 0 or 3. A
 * button bar appears only on the row whose index equals selectCount. The list is held by
 * reference, and the static isSelected map is rebuilt with one false entry per row whenever a list
 * is assigned.
 */
package com.emp.merge.businesssignature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cd.qyqm.model.GetQmListResponseBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessSigHomeNomalAdapter extends BaseAdapter {
	// 存使用过的签名List集合
	private List<GetQmListResponseBean> sig_list;
	private LayoutInflater mInflater;

	private Context context;
	/**
	 * -1 means no row shows its button bar; setSelectCount with a row index expands that row.
	 */
	private int selectCount = -1;
	/**
	 * One static map shared by all instances, and replaced on construction and on each assignment.
	 */
	public static Map<Integer, Boolean> isSelected;
	public List<GetQmListResponseBean> getSig_list() {
		return sig_list;
	}

	/**
	 * Swaps the list without rebuilding isSelected.
	 */
	public void setSig_list(List<GetQmListResponseBean> sig_list) {
		this.sig_list = sig_list;
	}

	public BusinessSigHomeNomalAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		sig_list = new ArrayList<GetQmListResponseBean>();
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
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
		// Size is tested before identity here. The outcome is the same: only a different,
		// non-empty old list gets cleared. A null argument fails later in init.
		if (sig_list.size() > 0 && sig_list != list) {
			sig_list.clear();
		}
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
		// Returns 0 for every position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.businesssig_a_sig_home_nomal_list_child, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.ll_btn = (LinearLayout) convertView.findViewById(R.id.ll_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GetQmListResponseBean gb = sig_list.get(position);
		// Null entries leave the reused view unchanged.
		if(gb != null){
			String context = gb.getContent();
			int l_type=gb.getType();
			// Types outside 0 to 2 keep the icon's previous visibility and image from the reused
			// view.
			switch(l_type){
			case 0:
				holder.check.setVisibility(View.GONE);
				break;
			case 1:
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setImageResource(R.drawable.new_signature_activity);
				break;
			case 2:
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setImageResource(R.drawable.new_signature_wap);
				break;
			}
			
			
			int l_state=gb.getState();
			// Applied after the type switch, so state 0 or 3 always shows new_signature_qz. For
			// example, type 0 with state 3 turns the hidden icon visible again.
			switch(l_state){
			case 0:
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setImageResource(R.drawable.new_signature_qz);
				break;
			case 3:
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setImageResource(R.drawable.new_signature_qz);
				break;
			}
			
			
			
			holder.title.setText(context);
			// Reset to hidden on every bind so a reused view cannot keep another row's open bar.
			holder.ll_btn.setVisibility(View.GONE);
			if(selectCount == position){
				holder.ll_btn.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public LinearLayout ll_btn;
		public ImageView check;
	}
}
