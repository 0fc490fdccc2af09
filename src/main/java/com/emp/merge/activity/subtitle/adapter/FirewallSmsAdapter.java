/*
 * Shows intercepted messages held as HoldUpBean items, each row giving number, time and content,
 * with a button bar that appears and unfolds the content to many lines when the row's flag in the
 * static isSelected map is true. The bar's three buttons act on the row's message: delete marks
 * the record deleted through FireWallProvider and drops it from the list, report sends it to the
 * server through ConnectionTool and marks it reported on success, and more opens a four-entry
 * dialog to add a number rule, restore the message to the phone inbox or start adding a contact.
 * isSelected is static, so it is shared by every instance and rebuilt by each constructor call.
 */
package com.emp.merge.activity.subtitle.adapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MsgUtil;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;

import emp.view.Login.R;
import emp.view.firewall.bean.HoldUpBean;
import emp.view.firewall.database.FireWallProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防火墙短信适配器
 * 
 */
public class FirewallSmsAdapter extends BaseAdapter
{
	private List<HoldUpBean> list;
	private Context ctx;
	private LayoutInflater inflater;

	/**
	 * 记录每一项是否展开（显示操作按钮）
	 */
	public static Map<Integer, Boolean> isSelected;

	/**
	 * Labels in the same order as the switch cases in showListDialog; reordering them changes
	 * which action each label triggers.
	 */
	private String[] newtan = { "将号码加入黑名单", "将号码加入白名单", "恢复到手机收件箱",
			"将号码加入通讯录" };
	/**
	 * Used only by reportIt, to turn the message time into the text sent to the server.
	 */
	private SimpleDateFormat formatter;

	public FirewallSmsAdapter(Context context, List<HoldUpBean> list)
	{
		super();
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Fills one false entry for each index of the initial list; getView unboxes the entry for
		// its position, so every shown position needs one.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++)
		{
			isSelected.put(i, false);
		}
	}

	/**
	 * 将新的list 赋值给原list.
	 */
	public void assignment(List<HoldUpBean> list)
	{
		// Only swaps the reference: isSelected is not rebuilt and the view is not refreshed, so
		// the caller must handle both.
		this.list = list;
	}

	/**
	 * 向list追加一项
	 */
	public void add(HoldUpBean gb)
	{

		// Does not notify; the caller must call notifyDataSetChanged.
		this.list.add(gb);
	}

	/**
	 * 按位置从list删除一项
	 */
	public void remove(int position)
	{
		// Removes by index, shifting later items down; the delete and restore actions call
		// notifyDataSetChanged right after it.
		this.list.remove(position);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// The holder is stored in the tag at the end of every bind, so a recycled view always
		// carries one.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.firewall_sms_adapter,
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
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final HoldUpBean hub = list.get(position);

		holder.phone_num.setText(hub.getPhoneNum());
		try
		{
			// Formatting failures are only printed, and the date view keeps whatever text it held.
			holder.date.setText(MsgUtil.getInstance().translateTime(
					list.get(position).getDate()));
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		// An expanded row shows the button bar and wraps the content; a collapsed row hides the
		// bar and cuts the content to one line.
		if (isSelected.get(position))
		{
			holder.btnll.setVisibility(View.VISIBLE);
			holder.content.setSingleLine(false);
			holder.content.setText(hub.getContent());
		}
		else
		{
			holder.btnll.setVisibility(View.GONE);
			holder.content.setSingleLine(true);
			holder.content.setText(hub.getContent());
		}

		// Listeners are attached on every bind so they capture this row's bean and position
		// instead of those of the row the view showed before.
		addListener(holder.del, holder.report, holder.more, hub, position);
		convertView.setTag(holder);

		return convertView;
	}

	private static class ViewHolder
	{
		LinearLayout btnll;
		TextView phone_num;
		TextView date;
		TextView content;

		TextView del;
		TextView report;
		TextView more;
	}

	public void addListener(TextView del, TextView report, TextView more,
			final HoldUpBean gb, final int position)
	{
		del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtil.showDeleteMsgAlertDialog(ctx, "操作提示",
						"您确定要删除吗?", new ResponseCallback()
						{

							@Override
							public void onFinished(Object object)
							{
								// Soft delete: the record stays in the provider with is_delete set
								// to 1, and only the in-memory item is removed.
								ContentValues values = new ContentValues();
								values.put("is_delete", 1);
								String[] WhereParams = new String[] { gb
										.getId() + "" };
								ctx.getContentResolver().update(
										FireWallProvider.CONTENT_URI1, values,
										"_id = ?",
										WhereParams);
								FirewallSmsAdapter.this.remove(position);
								FirewallSmsAdapter.this.notifyDataSetChanged();
							}
						});
			}
		});
		report.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// Building or sending the report can throw, e.g. when ctx is not an Activity;
					// such errors are only printed.
					reportIt(gb);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});
		more.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showListDialog(newtan, gb, position);
			}
		});
	}

	/**
	 * 显示Dialog列表
	 * 
	 * @param items
	 */
	private void showListDialog(final String[] items, final HoldUpBean gb,
			final int position)
	{
		AlertDialog.Builder listDialog = new AlertDialog.Builder(ctx);
		listDialog.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				// The first two entries insert a number rule whose hold_up_rule value is "5" or
				// "1" respectively.
				case 0:
					addDataBase(gb.getPhoneNum(), "5");
					break;
				case 1:
					addDataBase(gb.getPhoneNum(), "1");
					break;
				case 2:
					// Restore copies the message into the phone inbox, then soft-deletes it here
					// exactly as the delete button does.
					saveMess(gb.getPhoneNum(), gb.getContent());
					ContentValues values = new ContentValues();
					values.put("is_delete", 1);

					String[] WhereParams = new String[] { gb.getId() + "" };
					ctx.getContentResolver().update(
							FireWallProvider.CONTENT_URI1, values,
							"_id = ?", WhereParams);

					FirewallSmsAdapter.this.remove(position);
					notifyDataSetChanged();
					Toast.makeText(ctx, "已恢复到手机收件箱", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Intent intent = new Intent(Intent.ACTION_INSERT,
							ContactsContract.Contacts.CONTENT_URI);
					// The number is passed to the contact editor under the "phone" extra.
					intent.putExtra("phone", gb.getPhoneNum());
					ctx.startActivity(intent);
				default:
					break;
				}
			}
		});
		listDialog.show();
	}

	private void saveMess(String address, String body)
	{
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		// Only address and body are given; every other column of the new inbox row is left to the
		// SMS provider.
		ctx.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	private void addDataBase(String phoneNum, String color)
	{

		// 防止重复添加同一个号码
		Cursor cursor = ctx.getContentResolver().query(
				FireWallProvider.CONTENT_URI2,
				null,
				"judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = "
						+ color, new String[] { String.valueOf(phoneNum) }, null);
		// A null cursor is handled like an empty result, so the rule is still inserted; in both
		// branches the cursor is closed.
		if (cursor == null || cursor.getCount() == 0)
		{
			if (cursor != null)
			{
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("hold_up_rule", color);
			values.put("judge_condition", phoneNum);
			values.put("is_delete", 0);
			values.put("is_cloud", 0);

			ctx.getContentResolver().insert(FireWallProvider.CONTENT_URI2,
					values);
			// The literal 1 equals Toast.LENGTH_LONG.
			Toast.makeText(ctx, "添加成功", 1).show();
		}
		else
		{
			Toast.makeText(ctx, "添加失败，此号码已存在", 1).show();
			cursor.close();
		}

	}

	/**
	 * 举报该短信，成功后标记为已举报
	 */
	private void reportIt(final HoldUpBean hub) throws Exception
	{
		final SendFhqMessageBean sfmb = new SendFhqMessageBean();
		sfmb.setUserNum(UserSession.USER_NAME);
		sfmb.setMobile(hub.getPhoneNum());
		sfmb.setMessage(hub.getContent());
		// getDate is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in the
		// device's default time zone.
		final Date date = new Date(hub.getDate());
		final String time = formatter.format(date);
		sfmb.setTime(time);
		// ctx is cast to Activity here, so reporting needs the adapter to be built with an
		// Activity.
		ConnectionTool.connRetObj((Activity) ctx, "sendFhqMessage",
				"信息读取中...", sfmb, DescsBean.class, new ConnCallBack()
				{
					@Override
					public void success(Object obj) throws Exception
					{
						DescsBean db = (DescsBean) obj;
						// A desc of 0 is the only value treated as success; only then is is_report
						// set, with the id joined into the selection string.
						if (db.getDesc() == 0)
						{
							Toast.makeText(ctx, "举报成功", 0).show();

							ContentValues values = new ContentValues();
							values.put("is_report", "1");
							ctx.getContentResolver().update(
									FireWallProvider.CONTENT_URI1, values,
									" _id = " + hub.getId(), null);

						}
						else
						{
							Toast.makeText(ctx, "举报失败", 0).show();
						}
					}

					@Override
					public void isNull(Context context)
					{
					}

					@Override
					public void error()
					{
						Toast.makeText(ctx, R.string.conn_date_err, 0).show();
					}

				});

	}

}
