/*
 * Adapter for the messaging home list, one row per SMS conversation with contact name, snippet,
 * time, avatar and unread badge. The caller supplies rows through assignment and remove, neither
 * of which refreshes the view, so notifyDataSetChanged must follow. getName resolves numbers
 * through the static sHashMap cache shared by every instance, querying the phone lookup only on a
 * miss.
 */
package com.emp.merge.activity.message.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.ImageDownloader;
import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.message.model.Constant;

import emp.view.Login.R;
import emp.view.bean.SMSBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息首页: 系统短信会话列表
 */
public class MessageHomeAdapter extends BaseAdapter {
	/** 号码 -> 联系人姓名 的缓存 (多个界面共用) */
	public static final Map<String, String> sHashMap = new HashMap<String, String>();

	private Context ctx;
	private LayoutInflater inflater;
	private List<SMSBean> list = new ArrayList<SMSBean>();

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView date;
		TextView content;
		TextView unread;
	}

	public MessageHomeAdapter(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public void assignment(List<SMSBean> list) {
		this.list = list;
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SMSBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: views are looked up once when the row is inflated and reused through the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_home_adapter, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.n_title);
			holder.date = (TextView) convertView.findViewById(R.id.n_date);
			holder.content = (TextView) convertView.findViewById(R.id.n_content);
			holder.unread = (TextView) convertView.findViewById(R.id.unread_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SMSBean sb = list.get(position);
		String number = sb.getAddress();
		holder.title.setText(getName(number));
		holder.content.setText(sb.getMsg_snippet());
		holder.date.setText(sb.getDate() > 0 ? MsgUtil.getInstance().translateTime(sb.getDate()) : "");
		ImageDownloader.getInstance().download(number, holder.icon, ctx.getApplicationContext(), R.drawable.touxiang,
				ctx.getContentResolver());

		int unread = 0;
		// unread_count "3" gives 3; a null or non-numeric count falls back to 1 when read is "0",
		// else 0.
		try {
			unread = Integer.parseInt(sb.getUnread_count());
		} catch (Exception e) {
			unread = "0".equals(sb.getRead()) ? 1 : 0;
		}
		// The badge also needs read to be "0", so a read conversation hides it even with a
		// positive count.
		if (unread > 0 && "0".equals(sb.getRead())) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(String.valueOf(unread));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// 含敏感词的会话标红
		holder.content.setTextColor(isDanger(sb.getMsg_snippet()) ? 0xffff0000 : 0xff808080);
		return convertView;
	}

	private static boolean isDanger(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Any key from Constant.FIREWALL_INTERCEPT_KEY found as a substring marks the text;
			// null or empty text is never marked.
			for (String key : Constant.FIREWALL_INTERCEPT_KEY) {
				if (text.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}

	private String getName(String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		// Dropping a leading +86 makes "+8613800001111" and "13800001111" share one cache entry
		// and one lookup.
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		if (sHashMap.containsKey(number)) {
			return sHashMap.get(number);
		}
		// Falls back to the number itself; this fallback is cached too, so an unknown number is
		// not queried again.
		String name = number;
		Cursor cursor = null;
		try {
			// Looks the number up through the contacts phone_lookup URI, taking display_name from
			// the first match.
			cursor = ctx.getContentResolver().query(
					Uri.parse("content://com.android.contacts/phone_lookup/" + Uri.encode(number)),
					new String[] { "display_name" }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Nothing in this class removes entries, so a contact added or renamed later keeps its old
		// cached name.
		sHashMap.put(number, name);
		return name;
	}
}
