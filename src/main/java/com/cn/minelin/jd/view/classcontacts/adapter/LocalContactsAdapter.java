package com.cn.minelin.jd.view.classcontacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn.minelin.jd.view.classcontacts.bean.ContactBean;
import com.cn.minelin.jd.view.ui.AlphaIndexAdapter;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.lansaza.jiaodian.cxb.R;

import java.util.HashMap;
import java.util.List;

/**
 * 手机通讯录(可多选), isSelected 记录每行是否选中
 */
public class LocalContactsAdapter extends AlphaIndexAdapter<ContactBean> {

	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public LocalContactsAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		super(context, list, alpha);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	protected String getName(ContactBean item) {
		return item.getDisplayName();
	}

	@Override
	protected void bind(View row, ContactBean item, int position) {
		TextView number = (TextView) row.findViewById(R.id.number);
		number.setVisibility(View.VISIBLE);
		number.setText(item.getPhoneNum());
		CheckBox check = (CheckBox) row.findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
	}
}
