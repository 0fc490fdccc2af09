package com.cn.minelin.jd.view.classcontacts.adapter;

import android.content.Context;

import com.cn.minelin.jd.view.ui.AlphaIndexAdapter;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.User;

import java.util.List;

/**
 * 班级通讯录(按拼音首字母分组)
 */
public class ClassContactsAdapter extends AlphaIndexAdapter<User> {

	public ClassContactsAdapter(Context context, List<User> list, QuickAlphabeticBar alpha) {
		super(context, list, alpha);
	}

	@Override
	protected String getName(User item) {
		return item.getNickName() != null ? item.getNickName() : item.getUserName();
	}

	@Override
	protected String sortKey(User item) {
		return item.getPinYin() != null && item.getPinYin().length() > 0 ? item
				.getPinYin().toLowerCase() : super.sortKey(item);
	}
}
