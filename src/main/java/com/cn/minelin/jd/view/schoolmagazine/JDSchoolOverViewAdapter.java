/*
 * Reuses the advertorial list adapter unchanged for school overview entries, passing the context
 * and list straight through.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.content.Context;

import com.dorbebex.bean.SchoolMagazine;

import java.util.List;

/**
 * 学校概述列表, 行的样式与广告文列表相同
 */
public class JDSchoolOverViewAdapter extends JDAdvertorialAdapter {

	public JDSchoolOverViewAdapter(Context context, List<SchoolMagazine> lists) {
		super(context, lists);
	}
}
