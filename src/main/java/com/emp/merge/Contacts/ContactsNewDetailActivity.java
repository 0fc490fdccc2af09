/*
 * Shows one enterprise contact decoded from a JSON "persondata" intent extra, with call, SMS and
 * email buttons and a drop-down menu. The menu can send the contact as text, add the mobile number
 * to the local firewall blacklist, refuse deletion, or report the number to the server.
 * Blacklisting needs the session's "DXFHQ" service entry to show the firewall enabled. The
 * blacklist and a successful report both write to FireWallProvider. Without the extra, eb stays
 * null, and only the back and menu buttons are wired.
 */
package com.emp.merge.Contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.emp.HttpAsyncImageLoader;
import android.emp.PopMenu2;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.MyDateUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.login.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;
import com.lansaza.communication.login.model.ServBean;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.firewall.database.FireWallProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsNewDetailActivity extends BaseActivity {

	RelativeLayout sms_sign_rl;
	ImageView touxiang2;
	/**
	 * Used by setViewImage to fetch the avatar asynchronously.
	 */
	private HttpAsyncImageLoader imageLoader = new HttpAsyncImageLoader();
	private EnterpriseEmployeBean eb;
	private Button btn_send,btn_bc_home;
	private PopMenu2 popmenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contacts_new_detail2);
		// eb is assigned only when the extra is present. init checks it before filling any detail
		// views.
		if (getIntent().getStringExtra("persondata") != null) {
			String data = getIntent().getStringExtra("persondata");
			Gson gson = new Gson();
			Type listRet = new TypeToken<EnterpriseEmployeBean>() {
			}.getType();
			eb = gson.fromJson(data, listRet);
		}
		init();
	}

	private void init() {
		// Despite its id, this button acts as back and just finishes the activity.
		Button btn_return = (Button) findViewById(R.id.btn_send);
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		popmenu = new PopMenu2(this);
		// The label order fixes the positions 0–3 that popmenuItemClickListener switches on.
		popmenu.addItems(new Integer[] { R.drawable.extra_modify,
				R.drawable.extra_delete }, new String[] { "发送该名片", "加入黑名单",
				"删除", "举报" });
		popmenu.setOnItemClickListener(popmenuItemClickListener);
		
		Button btn_home = (Button) findViewById(R.id.btn_bc_home);
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popmenu.showAsDropDown(v);
			}
		});
		
		
		if (eb != null) {

			touxiang2 = (ImageView) findViewById(R.id.touxiang2);
			// The avatar is loaded only for a non-empty photo URL; otherwise the layout's default
			// image stays.
			if (eb.getB_photo() != null && !"".equals(eb.getB_photo())) {
				setViewImage(touxiang2, eb.getB_photo());
			}

			final String name = eb.getC_name();
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(name);

			final String group_name = eb.getC_c_name();

			final String call = eb.getC_mobile();
			TextView tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
			tv_call_phone.setText(call);

			final String email = eb.getC_mail();
			TextView tv_email = (TextView) findViewById(R.id.tv_email);
			tv_email.setText(email);

			TextView tv_group = (TextView) findViewById(R.id.tv_group);
			tv_group.setText(group_name);

			ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
			iv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// ACTION_CALL places the call directly rather than opening the dialer.
						// Failures, such as a missing call permission, are caught and only logged.
						Intent intent0 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
						startActivity(intent0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			ImageView iv_sms = (ImageView) findViewById(R.id.iv_sms);
			iv_sms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Builds a one-entry contact list, serializes it to JSON under "list", and
						// passes an empty "content" to the message composer.
						List<ContactBean> selectContactList = new ArrayList<ContactBean>();
						ContactBean cb = new ContactBean();
						cb.setDisplayName(eb.getC_name());
						cb.setPhoneNum(eb.getC_mobile());
						selectContactList.add(cb);
						Gson gson = new Gson();
						String data = gson.toJson(selectContactList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("list", data);
						map.put("content", "");
						IntentUtil.intentSysDefault(ContactsNewDetailActivity.this, MessageCreateActivity.class, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			ImageView iv_email = (ImageView) findViewById(R.id.iv_email);
			iv_email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent testintent = new Intent(Intent.ACTION_SEND);
						// EXTRA_EMAIL takes a String array of recipients. The message/rfc822 type
						// limits the chooser to mail-capable apps.
						String[] tos = { eb.getC_mail() };
						testintent.putExtra(Intent.EXTRA_EMAIL, tos); // 接收人
						testintent.putExtra(Intent.EXTRA_TEXT, ""); // 正文
						testintent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
						testintent.setType("message/rfc822"); // 设置邮件格式
						startActivity(Intent.createChooser(testintent, "发送"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void setViewImage(final ImageView v, String url) {
		
		// The callback sets the bitmap on the captured ImageView whenever loading finishes.
		imageLoader.loadBitmap(url, new HttpAsyncImageLoader.ImageCallback() {

					public void imageLoaded(Bitmap imageBitmap) {
						v.setImageBitmap(imageBitmap);
					}
				});
	}
	
	// 判断是否开通防火墙业务
	private boolean isBookedSmsFirewall() {
		// Returns true only when the "DXFHQ" entry exists, isOnline is 0 and flag is 1. A missing
		// entry, any other isOnline value, or an exception yields false.
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXFHQ");
			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) { // 业务已开启
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 举报号码 */
	private void reportIt(final SendFhqMessageBean sfmb) throws Exception {
		// The sender's number comes from the session. The request goes out under the
		// "sendFhqMessage" operation, and the reply is parsed as DescsBean.
		sfmb.setUserNum(UserSession.USER_NAME);
		ConnectionTool.connRetObj(ContactsNewDetailActivity.this, "sendFhqMessage",
				"信息读取中...", sfmb, DescsBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean) obj;
						// Only desc 0 counts as success. It also stores the number locally as
						// deleted and reported, with the current time and the sent message text.
						if (db.getDesc() == 0) { // 举报成功
							Toast.makeText(ContactsNewDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
							ContentValues con1 = new ContentValues();
							con1.put("phone_num", sfmb.getMobile());
							con1.put("date", MyDateUtil.getLongDate());
							con1.put("content", sfmb.getMessage());
							con1.put("is_delete", 1);
							con1.put("is_report", 1);
							getContentResolver().insert(FireWallProvider.CONTENT_URI1, con1);
						}else{
							Toast.makeText(ContactsNewDetailActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(ContactsNewDetailActivity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void isNull(Context ctx) {
					}
				});

	}
	
	/**
	 * Positions follow the label order given in init. The menu is dismissed after any item,
	 * including after an exception in the report branch.
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				// 发送该名片
				Map<String, String> map = new HashMap<String, String>();
				// Clears the session's contact selection before opening the composer. The composer
				// is prefilled with the name label, then the name and mobile number joined
				// directly.
				UserSession.CHECK = false;
				UserSession.contactData = null;
				map.put("content", "姓名：" + eb.getC_name() + eb.getC_mobile());
				IntentUtil.intentSysDefault(ContactsNewDetailActivity.this, MessageCreateActivity.class,
						map);
				break;
			case 1:
				// 加入黑名单
				if (isBookedSmsFirewall()) {
					// Blacklisting needs both an active firewall service and a non-empty mobile
					// number. Each failed check shows its own short message.
					if (eb!=null && !TextUtils.isEmpty(eb.getC_mobile())) {
						addDataBase(eb.getC_mobile());
					} else {
						showShort("选择数据出现问题，请返回重试");
					}
				} else {
					showShort("您还没有开启防火墙功能");
				}
				break;
			case 2:
				// 删除
				Toast.makeText(ContactsNewDetailActivity.this, "网络通讯录数据，无法删除", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 举报
				try {
					SendFhqMessageBean sfmb = new SendFhqMessageBean();
					sfmb.setMobile(eb.getC_mobile());
					sfmb.setMessage("");
					sfmb.setTime("");
					reportIt(sfmb);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			popmenu.dismiss();
		}
	};
	
	/**
	 * 添加号码到本地数据库
	 * */
	private void addDataBase(String phoneNum) {
		/** 存储到本地数据库中 */
		// 先查询是否已经存在
		Cursor c = getContentResolver().query(
				FireWallProvider.CONTENT_URI2,
				null,
				" judge_condition = ? and is_delete = "
						+ 0 + " and is_cloud = "
						+ 0 + " and hold_up_rule = "
						+ 1, new String[] { phoneNum }, null);
		//如果存在hold_up_rule = 1 的，更新为hold_up_rule = 5即可
		if (c != null && c.getCount() != 0) {
			// The first query matches an undeleted, non-cloud row for this number with rule 1. If
			// one exists, it is upgraded in place to rule 5 by _id instead of adding a new row.
			c.moveToFirst();
			String id = c.getString(c
					.getColumnIndex("_id"));
			ContentValues values = new ContentValues();
			// The rule is stored as the string "5" here and in the insert below.
			values.put("hold_up_rule", 5 + "");
			getContentResolver().update(FireWallProvider.CONTENT_URI2, values,
					" _id = " + id, null);
			c.close();
			Toast.makeText(this, "添加成功",
					Toast.LENGTH_LONG).show();
		} else {
			//没有 则根据hold_up_rule = 5  is_cloud = 0 is_delete = 0 查询 若存在 toast 提示存在
			Cursor cursor = getContentResolver().query(
					FireWallProvider.CONTENT_URI2,
					null,
					" judge_condition = ? and is_delete = "
							+ 0 + " and is_cloud = "
							+ 0 + " and hold_up_rule = "
							+ 5, new String[] { phoneNum }, null);
			// Failing that, an existing rule-5 row for the number means it is already blacklisted,
			// so nothing is written and a duplicate message is shown.
			if (cursor != null && cursor.getCount() != 0) {
				Toast.makeText(this, "添加失败，此号码已存在",
						Toast.LENGTH_LONG).show();
				c.close();
			} else {
				// 指定列名和数据的映射
				// 实例添加对象并指定数据内容
				ContentValues con2 = new ContentValues();
				con2.put("hold_up_rule",
						5 + "");
				con2.put(
						"judge_condition",
						phoneNum);
				con2.put("is_delete", 0);
				con2.put("is_cloud", 0);
				// 指定要插入数据的对应URI
				getContentResolver().insert(
						FireWallProvider.CONTENT_URI2, con2);
				Toast.makeText(this, "添加成功",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
