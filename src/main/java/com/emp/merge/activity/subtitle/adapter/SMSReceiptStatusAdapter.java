/*
 * Binds a list of StateBean receipt records to rows that show a phone number, a formatted time,
 * and a success or failure icon with a label. The list is held by reference, so add, remove and
 * assignment change what getCount and getView see at once. None of them redraw the list, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emp.merge.activity.message.MsgUtil;
import com.lansaza.communication.dxhz.model.StateBean;

import emp.view.Login.R;

import java.util.List;

/**
 * 短信回执状态列表适配器
 */
public class SMSReceiptStatusAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private List<StateBean> list;

	public SMSReceiptStatusAdapter(Context context, List<StateBean> list) {
		this.ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	public void assignment(List<StateBean> list) {
		this.list = list;
	}

	public void add(StateBean bean) {
		list.add(bean);
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an item's id changes whenever add or remove shifts
		// the rows before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is given; a recycled view carries its
		// ViewHolder in its tag, which the end of every call sets.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sms_receipt_status_adapter,
					parent, false);
			holder = new ViewHolder();
			holder.phonenum = (TextView) convertView.findViewById(R.id.phonenum);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.status_iamge = (TextView) convertView
					.findViewById(R.id.status_image);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.date = (TextView) convertView.findViewById(R.id.date);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StateBean sb = list.get(position);
		holder.phonenum.setText(sb.getMobile());

		// The stored time string is parsed to a long and then reformatted. A parse failure is only
		// logged, and the time view keeps whatever text a recycled row last showed.
		try {
			holder.time.setText(MsgUtil
					.getInstance()
					.translateTime(
							MsgUtil.getInstance()
									.stringDateToLong(sb.getTime())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only state 1 counts as delivered; every other value, including 0 or an unknown code,
		// shows the failure icon and text.
		if (sb.getState() == 1) {
			holder.status_iamge.setBackgroundResource(R.drawable.sms_receipt_ok);
			holder.status.setText("发送成功");
		} else {
			holder.status_iamge
					.setBackgroundResource(R.drawable.sms_receipt_fail);
			holder.status.setText("发送失败");
		}

		convertView.setTag(holder);

		return convertView;
	}

	private static class ViewHolder {
		TextView phonenum;
		TextView status;
		TextView status_iamge;
		TextView time;
		TextView date;
	}
}
