/*
 * Lists intercepted SMS messages stored in the hold_up_sms table of FireWallProvider. getView
 * binds each HoldUpBean to a row, and the row's flag in the static isSelected map decides whether
 * its button bar and full text show. Each row's buttons act on that bean and its position: delete
 * hides the row by setting is_delete, report sends it to the server through ConnectionTool, and
 * more opens a menu. The menu can copy or forward the text, restore it to the phone inbox, add the
 * number as a hold_up_rules row, or open the contact editor. add, remove and the buttons change
 * the caller's list in place.
 */
package emp.view.firewall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;

import emp.view.Login.R;
import emp.view.firewall.bean.HoldUpBean;
import emp.view.firewall.database.FireWallProvider;
import emp.view.sms.NewSMSActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireWallHoldUpSmsAdapter extends BaseAdapter {

	// 用来控制各条目是否展开
	public static Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private List<HoldUpBean> list;
	/**
	 * Labels for the more menu. Their order fixes the index values in the switch of
	 * showListDialog, so reordering them changes which action each label runs.
	 */
	private String[] newtan = { "复制本条信息", "转发本条信息", "将号码加入黑名单", "将号码加入白名单", "恢复到手机收件箱", "将号码加入通讯录" };
	private SimpleDateFormat formatter; // 时间格式设置;
	private Context ctx;

	public FireWallHoldUpSmsAdapter(Context context, List<HoldUpBean> list) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// Shared by getView, for the row date, and by reportIt, for the time string sent to the
		// server.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged to redraw, and
	 * isSelected is not resized.
	 */
	public void assignment(List<HoldUpBean> list){
		this.list = list;
	}
	
	public void add(HoldUpBean bean){
		list.add(bean);
	}
	
	public void remove(int position){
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
		// The id is the position, so it shifts when remove drops an earlier item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are found only when no recycled row is passed in. The holder is stored as
		// the tag at the end of the method, so the next reuse of this view gets it back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.b_fw_holdupsms_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.btnll = (LinearLayout) convertView.findViewById(R.id.btnll);
			holder.phone_num = (TextView) convertView
					.findViewById(R.id.phone_num);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			holder.report = (TextView) convertView.findViewById(R.id.report);
			holder.more = (TextView) convertView.findViewById(R.id.more);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final HoldUpBean hub = list.get(position);
		// getDate is read as milliseconds since the epoch, which is what the Date(long)
		// constructor takes.
		Date date = new Date(hub.getDate());
		holder.phone_num.setText(hub.getPhoneNum());
		holder.date.setText(formatter.format(date));
		// An expanded row shows the button bar and wraps the content. A collapsed row hides the
		// bar and cuts the content to one line.
		if (isSelected.get(position)) {
			holder.btnll.setVisibility(View.VISIBLE);
			holder.content.setSingleLine(false);
			holder.content.setText(hub.getContent());
		} else {
			holder.btnll.setVisibility(View.GONE);
			holder.content.setSingleLine(true);
			holder.content.setText(hub.getContent());
		}
		// Listeners are bound again on every call because a recycled row's buttons still hold the
		// previous bean and position.
		addListener(holder.del, holder.report, holder.more, hub,position);
		convertView.setTag(holder);
		return convertView;
	}

	public void addListener(TextView del, TextView report, TextView more,final HoldUpBean gb,final int position) {
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is a soft delete: the row stays in hold_up_sms with is_delete set to 1. The
				// item at this position is then dropped from the in-memory list and the list is
				// redrawn.
				ContentValues values = new ContentValues();
				values.put("is_delete", 1);
				String[] WhereParams = { String.valueOf(gb.getId()) };
				ctx
						.getContentResolver()
						.update(FireWallProvider.CONTENT_URI1, values, "_id = ?", WhereParams);
				remove(position);
				notifyDataSetChanged();
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // An exception from reportIt, including a failed cast of ctx to Activity, is only
				 // printed.
				 try {
					reportIt(gb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDialog(newtan, gb,position);
			}
		});
	}

	private void showListDialog(String[] arg,
			final HoldUpBean gb,final int position) {
		new AlertDialog.Builder(ctx).setItems(arg,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped label in newtan.
						switch (which) {
						case 0:
							ClipboardManager cmb = (ClipboardManager) ctx
									.getSystemService(ctx.CLIPBOARD_SERVICE);
							cmb.setText(gb.getContent());
							Toast.makeText(ctx, "已复制文本", Toast.LENGTH_SHORT)
									.show();
							break;
						case 1:
							UserSession.CHECK = false;
							Intent intent1 = new Intent(ctx,
									NewSMSActivity.class);
							intent1.putExtra("content", gb.getContent());
							// FLAG_ACTIVITY_CLEAR_TOP reuses a NewSMSActivity already in the task
							// and closes the activities above it.
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ctx.startActivity(intent1);
							break;
						case 2:
							// This adds the sender to hold_up_rules with rule value 5 for the
							// blacklist entry. The whitelist entry below uses 1.
							addDataBase(gb.getPhoneNum(), "5");
							break;
						case 3:
							addDataBase(gb.getPhoneNum(), "1");
							break;
						case 4:
							// 恢复拦截短信
							saveMess(gb.getPhoneNum(), gb.getContent());
							ContentValues values = new ContentValues();
							values.put("is_delete", 1);
							String[] WhereParams = { String.valueOf(gb.getId()) };
							ctx
									.getContentResolver()
									.update(FireWallProvider.CONTENT_URI1, values, "_id = ?", WhereParams);
							remove(position);
							notifyDataSetChanged();
							Toast.makeText(ctx, "已恢复到手机收件箱",Toast.LENGTH_SHORT).show();
							break;
						case 5:
							Intent intent = new Intent(Intent.ACTION_INSERT,
									ContactsContract.Contacts.CONTENT_URI);
							// The "phone" extra is the key the contacts insert screen reads to
							// prefill the number.
							intent.putExtra("phone", gb.getPhoneNum());
							ctx.startActivity(intent);
							break;
						}
					}
				}).show();
	}

	/**
	 * Inserts a message into the system SMS inbox with only the address and body columns set.
	 */
	private void saveMess(String address, String body) {
		ContentValues values = new ContentValues();
		// 发件人
		values.put("address", address);
		// 短信内容
		values.put("body", body);
		ctx.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	/**
	 * Inserts a rule only if no row that is not deleted and not from the cloud already has this
	 * number and this rule value. For example, a number already on the blacklist (5) shows the
	 * failure toast when blacklisted again, but whitelisting it (1) still inserts, because the
	 * rule value differs.
	 */
	private void addDataBase(String phoneNum, String color) {
		Cursor c = ctx.getContentResolver().query(FireWallProvider.CONTENT_URI2,
				null,
				" judge_condition = ?"
						+ " and is_delete = 0 and is_cloud = 0 and"
						+ " hold_up_rule = " + color,
				new String[] { String.valueOf(phoneNum) }, null);
		// A null cursor is treated the same as no match.
		if (c == null || c.getCount() == 0) {
			ContentValues con2 = new ContentValues();
			con2.put("hold_up_rule", color);
			con2.put("judge_condition", phoneNum);
			con2.put("is_delete", 0);
			con2.put("is_cloud", 0);
			ctx.getContentResolver().insert(FireWallProvider.CONTENT_URI2,
					con2);
			Toast.makeText(ctx, "添加成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(ctx, "添加失败，此号码已存在", Toast.LENGTH_LONG).show();
			c.close();
		}
	}

	/**
	 * Builds a report from the session user name, the sender, the text and the formatted receive
	 * time, and sends it as "sendFhqMessage". ctx must be an Activity for the cast to succeed.
	 */
	private void reportIt(final HoldUpBean hub) throws Exception {
		SendFhqMessageBean sfmb = new SendFhqMessageBean();
		sfmb.setUserNum (UserSession.USER_NAME);
		sfmb.setMobile(hub.getPhoneNum());
		sfmb.setMessage(hub.getContent());
		Date date = new Date(hub.getDate());
		String time = formatter.format(date);
		sfmb.setTime(time);
		
		ConnectionTool.connRetObj((Activity) ctx,
				"sendFhqMessage", "信息读取中...", sfmb,
				DescsBean.class,new ConnCallBack() {
					
			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = ((DescsBean) obj);
				// A desc of 0 counts as success. The message's row then gets is_report set to "1",
				// so the report is remembered in the database.
				if (db.getDesc() == 0) {
					Toast.makeText(ctx, "举报成功", Toast.LENGTH_SHORT).show();
					ContentValues values = new ContentValues();
					values.put("is_report", "1");
					ctx.getContentResolver().update(FireWallProvider.CONTENT_URI1,
							values, " _id = " + hub.getId(), null);
				} else {
					Toast.makeText(ctx, "举报失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void error() {
				Toast.makeText(ctx, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void isNull(Context context) {
			}	
		});
	}

	/**
	 * Caches the child views of one row so getView does not look them up again when the row is
	 * reused.
	 */
	private static class ViewHolder {
		LinearLayout btnll;
		TextView phone_num;
		TextView date;
		TextView content;
		TextView del;
		TextView report;
		TextView more;
	}

}
