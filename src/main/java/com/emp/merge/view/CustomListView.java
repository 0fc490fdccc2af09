/*
 * Lays out one child per adapter item in a plain LinearLayout. It asks the adapter for each view
 * once, with no convert view or parent, and adds the views in position order. Binding happens in
 * setAdapter, and later data changes are not shown unless bindAdapterToLinearLayout is called
 * again. The listener setters only store their listeners.
 */
package com.emp.merge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class CustomListView extends LinearLayout {
	private BaseAdapter listAdapter 			= null;
	private OnClickListener onClickListener		= null;
	private OnTouchListener onTouchListener 	= null;
	private View v 								= null;
	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 通过适配器动态添加view
	 */
	public void bindAdapterToLinearLayout() {
		int len = 0;
		if(listAdapter!=null)len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			v = listAdapter.getView(i, null, null);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			v.setHorizontalFadingEdgeEnabled(true);
			v.setHorizontalScrollBarEnabled(true);
			v.setId(i);
			// Children from an earlier bind are not removed, so a second bind inserts a new set at
			// indexes 0 to count-1, ahead of the old views.
			addView(v, i);
		} 
		if(listAdapter!=null)listAdapter.notifyDataSetChanged();
	}

	public BaseAdapter getAdpater() {
		return listAdapter;
	}

	public void setAdapter(BaseAdapter adpater) {
		this.listAdapter = adpater;
		bindAdapterToLinearLayout();
	}

	public OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
}
