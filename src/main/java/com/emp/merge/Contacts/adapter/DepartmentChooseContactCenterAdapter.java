/*
 * Phone-contact list for the contact picker: each row from DepartmentContactCenterAdapter has its
 * call button hidden and its SMS icon turned into a checked or unchecked box.
 */
package com.emp.merge.Contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.util.List;

/**
 * 选择联系人时的手机联系人列表：每行显示是否已选中
 */
public class DepartmentChooseContactCenterAdapter extends DepartmentContactCenterAdapter {

	public DepartmentChooseContactCenterAdapter(Context context, int resource, List<ContactBean> list,
			QuickAlphabeticBar alpha) {
		super(context, resource, list, alpha);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Must run after super.getView, which makes the call button visible again on every row it
		// binds; the listener and clickable lines follow the same order as the staff version.
		view.findViewById(R.id.iv_call).setVisibility(View.INVISIBLE);
		ImageView check = (ImageView) view.findViewById(R.id.iv_sms);
		check.setImageResource(getItem(position).isChecked() ? R.drawable.ic_checkbox_checked
				: R.drawable.ic_checkbox_unchecked);
		check.setOnClickListener(null);
		check.setClickable(false);
		return view;
	}
}
