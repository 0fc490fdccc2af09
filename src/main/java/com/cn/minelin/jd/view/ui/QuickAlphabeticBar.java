/*
 * Exposes the shared alphabet index bar in this package with the inflation constructor unchanged;
 * AlphaIndexAdapter feeds it letter positions.
 */
package com.cn.minelin.jd.view.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 联系人列表的字母索引条，与 emp.view.ui.QuickAlphabeticBar 相同
 */
public class QuickAlphabeticBar extends emp.view.ui.QuickAlphabeticBar {

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
