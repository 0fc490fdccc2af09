/*
 * Busy reply list whose entries can be removed by position from the list the base adapter holds.
 */
package emp.view.autoanswer.adapter;

import android.content.Context;

/**
 * 我的忙时应答语（可删除）
 */
public class CustomBusyAnswerAdapter extends CommonBusyAnswerAdapter {

	public CustomBusyAnswerAdapter(Context context) {
		super(context);
	}

	public void remove(int position) {
		items.remove(position);
	}
}
