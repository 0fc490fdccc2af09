/*
 * Shows SMS messages in a list, inflating each row from the layout ID carried by the message
 * itself, so incoming and outgoing bubbles can use different layouts. The list passed in is used
 * directly, and add appends to it.
 */
package emp.view.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.bean.MessageBean;

import java.util.List;

/**
 * 短信会话(旧版聊天界面)的Adapter: 每条短信按其 layoutID 显示为对方/自己的气泡
 */
public class MessageBoxListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater vi;
	private List<MessageBean> mbList;

	public MessageBoxListAdapter(Context context, List<MessageBean> coll) {
		ctx = context;
		vi = LayoutInflater.from(context);
		mbList = coll;
	}

	public void add(MessageBean mb) {
		mbList.add(mb);
	}

	@Override
	public int getCount() {
		return mbList.size();
	}

	@Override
	public Object getItem(int position) {
		return mbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean mb = mbList.get(position);
		// A new wrapper is built for every row and convertView is ignored, so each message always
		// gets its own layout even when neighbouring rows differ.
		LinearLayout father = new LinearLayout(ctx);
		vi.inflate(mb.getLayoutID(), father, true);
		((TextView) father.findViewById(R.id.messagedetail_row_text)).setText(mb.getText());
		((TextView) father.findViewById(R.id.messagedetail_row_date)).setText(mb.getDate());
		// Only some layouts contain this checkbox, so it is hidden only when it is present.
		ImageView check = (ImageView) father.findViewById(R.id.item_checked);
		if (check != null) {
			check.setVisibility(View.GONE);
		}
		return father;
	}
}
