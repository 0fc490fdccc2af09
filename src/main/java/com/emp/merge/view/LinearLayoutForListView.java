/*
 * A CustomListView fixed to vertical orientation. setAdapter removes all child views before the
 * parent's setAdapter runs, so each new adapter starts from an empty layout.
 */
package com.emp.merge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

/**
 * 竖直排列适配器各项的布局, 用于放在 ScrollView 中的短列表 (每次设置适配器时重新排列)
 */
public class LinearLayoutForListView extends CustomListView {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	public void setAdapter(BaseAdapter adpater) {
		removeAllViews();
		super.setAdapter(adpater);
	}
}
