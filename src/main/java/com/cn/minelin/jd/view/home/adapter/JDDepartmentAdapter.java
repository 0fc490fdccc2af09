/*
 * Supplies departments to AlphaIndexAdapter. The only department-specific part here is getName,
 * which returns the department name shown in each row.
 */
package com.cn.minelin.jd.view.home.adapter;

import android.content.Context;

import com.cn.minelin.jd.view.ui.AlphaIndexAdapter;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.Department;

import java.util.List;

/**
 * 院系列表(按拼音首字母分组)
 */
public class JDDepartmentAdapter extends AlphaIndexAdapter<Department> {

	public JDDepartmentAdapter(Context context, List<Department> list, QuickAlphabeticBar alpha) {
		super(context, list, alpha);
	}

	@Override
	protected String getName(Department item) {
		return item.getDepartmentName();
	}
}
