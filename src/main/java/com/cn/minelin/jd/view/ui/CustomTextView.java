/*
 * Adds no behavior to TextView; only the layout-inflation constructor is provided.
 */
package com.cn.minelin.jd.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天气泡里的消息文字
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
