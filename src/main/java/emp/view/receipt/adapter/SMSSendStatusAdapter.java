/*
 * Adds nothing to its parent: the context and the list of status beans pass straight through, so
 * both lists render identically.
 */
package emp.view.receipt.adapter;

import android.content.Context;

import com.emp.merge.activity.subtitle.adapter.SMSReceiptStatusAdapter;
import com.lansaza.communication.dxhz.model.StateBean;

import java.util.List;

/**
 * 旧版短信回执的发送状态列表: 与新版回执状态列表相同
 */
public class SMSSendStatusAdapter extends SMSReceiptStatusAdapter {

	public SMSSendStatusAdapter(Context context, List<StateBean> list) {
		super(context, list);
	}
}
