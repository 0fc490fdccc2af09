/*
 * The constructor registers the picker as its own time listener, so replacing that listener
 * through setOnTimeChangedListener stops the broadcasts.
 */
package emp.view.firewall.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

/**
 * 时段选择控件：时间改变时发送 "SENDTIME" 广播，
 * 附带的键取自控件的 tag（布局中为 "begin" 或 "end"），值为 "HH:mm"
 */
public class TimePicker extends android.widget.TimePicker implements android.widget.TimePicker.OnTimeChangedListener {

	public static final String ACTION = "SENDTIME";

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTimeChangedListener(this);
	}

	/**
	 * 是否显示上午/下午（不显示时为24小时制）
	 */
	public void setAMPMVisible(boolean visible) {
		setIs24HourView(!visible);
	}

	@Override
	public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute) {
		// Without a tag there is no key for the extra, so nothing is sent.
		if (getTag() == null) {
			return;
		}
		Intent intent = new Intent(ACTION);
		// setPackage limits delivery to receivers inside this app's package.
		intent.setPackage(getContext().getPackageName());
		// The hour and minute are zero-padded, so 9:05 is sent as "09:05".
		intent.putExtra(getTag().toString(), String.format("%02d:%02d", hourOfDay, minute));
		getContext().sendBroadcast(intent);
	}
}
