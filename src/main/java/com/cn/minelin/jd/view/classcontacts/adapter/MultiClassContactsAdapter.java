package com.cn.minelin.jd.view.classcontacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.User;
import com.lansaza.jiaodian.cxb.R;

import java.util.HashMap;
import java.util.List;

/**
 * 可多选的班级通讯录, isSelected 记录每行是否选中
 */
public class MultiClassContactsAdapter extends ClassContactsAdapter {

	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public MultiClassContactsAdapter(Context context, List<User> list, QuickAlphabeticBar alpha) {
		super(context, list, alpha);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	protected void bind(View row, User item, int position) {
		CheckBox check = (CheckBox) row.findViewById(R.id.check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
	}
}
