package com.cn.minelin.jd.view.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 防打扰时段的时间选择, 与 emp.view.firewall.ui.TimePicker 相同:
 * 时间改变时发送 "SENDTIME" 广播, 键为控件的 tag ("begin"/"end"), 值为 "HH:mm"
 */
public class TimePicker extends emp.view.firewall.ui.TimePicker {

	/**
	 * XML-only constructor; the broadcast behaviour described above lives in the parent.
	 */
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
