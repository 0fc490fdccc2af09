/*
 * Staff list for the contact picker: rows come from the parent adapter, then the call button is
 * hidden and the SMS icon becomes a checkbox mirroring each person's checked flag.
 */
package com.emp.merge.Contacts.adapter;

import android.content.Context;
import android.emp.bean.EnterpriseEmployeBean;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import emp.view.Login.R;
import emp.view.ui.QuickAlphabeticBar2;

import java.util.List;

/**
 * 选择联系人时的人员列表：每行显示是否已选中
 */
public class DepartmentChooseCenterAdapter extends DepartmentCenterAdapter {

	public DepartmentChooseCenterAdapter(Context context, int resource, List<EnterpriseEmployeBean> list,
			QuickAlphabeticBar2 alpha) {
		super(context, resource, list, alpha);
	}

	@Override
	public EnterpriseEmployeBean getItem(int position) {
		return (EnterpriseEmployeBean) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.iv_call).setVisibility(View.INVISIBLE);
		ImageView check = (ImageView) view.findViewById(R.id.iv_sms);
		check.setVisibility(View.VISIBLE);
		check.setImageResource(getItem(position).isChecked() ? R.drawable.ic_checkbox_checked
				: R.drawable.ic_checkbox_unchecked);
		// setOnClickListener makes a view clickable even for a null listener, so
		// setClickable(false) has to follow it; the tap then reaches the list item click, which
		// toggles the selection.
		check.setOnClickListener(null);
		check.setClickable(false);
		return view;
	}
}
