/*
 * Lets the user edit their profile, join a class (up to five), leave or dissolve each joined
 * class, and log out. The class list is built once in onCreate from the global user class list and
 * shown through the inner adapter. Each row's exit button asks for confirmation, then sends a quit
 * or dissolve request over XMPP tagged with a fresh token. The token and the chosen class go into
 * the shared token and map fields. A receiver registered in onCreate and unregistered in onDestroy
 * matches the reply's token, then removes the class from the class, menu and message databases,
 * the adapter and the global list.
 */
package com.cn.minelin.jd.view.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.JDJoinClassActivity;
import com.cn.minelin.jd.view.setting.bean.MyClass;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号管理
 */
public class AcountSetting extends BaseActivity {

	private ListView class_list;// 显示用户所属的班级的列表
	private AcountSettingAdapter adapter;

	private Button exit;// 注销
	private Button bt_addclass;// 添加班级

	public AcountSetting() {
		super(R.string.acount_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_acount);
		setTouchModeNone();
		exit = (Button) findViewById(R.id.exit);
		bt_addclass = (Button) findViewById(R.id.bt_addclass);

		// Registered before any button can be pressed, so a quit or dissolve reply that arrives
		// while this screen is open reaches the receiver.
		startReceiver();
		bt_addclass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Counts the classes in the global list: with four the join screen opens, with
				// five or more only the toast is shown.
				if (Global.getApplication().getUserclasslist(AcountSetting.this)
						.size() < 5) {
					Intent intent = new Intent(AcountSetting.this,
							JDJoinClassActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(AcountSetting.this, "您最多只能加入5个班级", 0)
							.show();
				}

			}
		});

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 询问用户是否确认注销
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AcountSetting.this);
				// Nothing is cleared until the user confirms; the negative button has an empty
				// handler and just lets the dialog close.
				builder.setMessage("是否注销登录");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// 清空 自己数据库中存储的 数据
								// 1.群联系人表
								ClassContactDBAdapter ccdba = new ClassContactDBAdapter(
										AcountSetting.this);
								// The class contact table is opened, dropped and closed before the
								// next table's adapter is made.
								ccdba.open();
								ccdba.drop();
								ccdba.close();
								// 2.班级表
								ClassDBAdapter cdba = new ClassDBAdapter(
										AcountSetting.this);
								cdba.open();
								cdba.drop();
								cdba.close();
								// 3.菜单表 MenuDBAdapter
								MenuDBAdapter mdba = new MenuDBAdapter(
										AcountSetting.this);
								mdba.open();
								mdba.drop();
								mdba.close();
								// 4.消息表
								MessageDBAdapter mgdba = new MessageDBAdapter(
										AcountSetting.this);
								mgdba.open();
								mgdba.drop();
								mgdba.close();
								// 5.号通
								NumberTongDBAdapter ntdba = new NumberTongDBAdapter(
										AcountSetting.this);
								ntdba.drop();
								ntdba.close();
								// 6.学校表
								SchoolDBAdapter sdba = new SchoolDBAdapter(
										AcountSetting.this);
								sdba.open();
								sdba.drop();
								sdba.close();
								// 7.部门表
								DepartmentDBAdapter ddba = new DepartmentDBAdapter(
										AcountSetting.this);
								ddba.open();
								ddba.drop();
								ddba.close();

								//8.JD消息表
								MessageMultiDBAdapter mmdba = new MessageMultiDBAdapter(AcountSetting.this);
								mmdba.open();
								mmdba.drop();
								mmdba.close();
								
								// The userinfo, apns_time and spaceid preference files are cleared
								// outright. This also resets the do-not-disturb times on the
								// ApnsTimeSetting screen to its 23:00 and 07:00 defaults.
								SharedPreferences userinfoPrefs_edit = getSharedPreferences("userinfo",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor userinfoEd = userinfoPrefs_edit.edit();
								userinfoEd.clear();
								userinfoEd.commit();
								
								//清楚消息免打扰时间
								SharedPreferences apns_time = getSharedPreferences("apns_time", Context.MODE_PRIVATE);
								SharedPreferences.Editor eddd = apns_time.edit();
								eddd.clear();
								eddd.commit();
								
								//清除空间id
								SharedPreferences spaceid = getSharedPreferences("spaceid", Context.MODE_PRIVATE);
								SharedPreferences.Editor eddd1 = spaceid.edit();
								eddd1.clear();
								eddd1.commit();
								
								// 断开xmpp
								NotificationService.getmXMPPManager().logout(true);
								
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();

			}
		});

		LinearLayout reg = (LinearLayout) findViewById(R.id.my_info_edit);

		// 添加点击事件
		reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcountSetting.this,
						AcountInfoEdit.class);
				startActivity(intent);
			}
		});

		class_list = (ListView) findViewById(R.id.class_list);

		// The adapter keeps this same list object, so entries added to it after the adapter is
		// made still show up as rows.
		List<MyClass> list = new ArrayList<MyClass>();
		adapter = new AcountSettingAdapter(this, list);

		// When the global list is null the adapter is never set and the ListView stays empty. Each
		// entry is copied into a MyClass holding only its name and class id; the id is later used
		// to delete the class from the database.
		if (Global.getApplication().getUserclasslist(AcountSetting.this) != null) {
			for (int i = 0; i < Global.getApplication()
					.getUserclasslist(AcountSetting.this).size(); i++) {
				MyClass mc = new MyClass();
				mc.setClassName(Global.getApplication()
						.getUserclasslist(AcountSetting.this).get(i)
						.getClassName());
				mc.setId(Global.getApplication()
						.getUserclasslist(AcountSetting.this).get(i)
						.getClassId());
				list.add(mc);
			}
			class_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Returning true with no items keeps an empty options menu; the home item is handled in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 班级列表的适配器
	 * 
	 */
	public class AcountSettingAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctx;
		private List<MyClass> list;

		/**
		 * Holds the list passed in, so remove here and the activity's own list act on the same
		 * rows.
		 */
		public AcountSettingAdapter(Context context, List<MyClass> list) {
			ctx = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Removes the first element equal to mc; callers then call notifyDataSetChanged so the
		 * ListView redraws.
		 */
		public void remove(MyClass mc) {
			list.remove(mc);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view; a recycled row brings back
			// its ViewHolder through the tag set at the end of this method.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.setting_acountsetting_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.joined_class = (TextView) convertView
						.findViewById(R.id.joined_class);
				holder.exit_class = (Button) convertView
						.findViewById(R.id.exit_class);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyClass mc = list.get(position);
			holder.joined_class.setText(mc.getClassName());
			// The listener is set again on every bind, so a recycled button acts on the class now
			// shown at this position.
			addListener(holder.exit_class, mc, position);

			convertView.setTag(holder);
			return convertView;
		}

		public void addListener(Button exit_class, final MyClass mc,
				final int position) {
			// 处理班级退出的点击时间
			exit_class.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 询问是否退出班级
					new AlertDialog.Builder(AcountSetting.this)
							.setMessage("确认要退出这个班级吗？")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The quit or dissolve request is sent only after
											// preProccess reports done through its listener.
											NotificationService.preProccess(
													AcountSetting.this,
													new PreProccessListener() {

														@Override
														public void preProccessDone() {
															// The row position indexes the global class list. An
															// ifCreator of "1" marks the user as creator, so the
															// class is dissolved with fireClass; otherwise it is
															// left with quitClass.
															if (Global
																	.getApplication()
																	.getUserclasslist(
																			AcountSetting.this)
																	.get(position).getIfCreator()
																	.equals("1")) {// 如果是创建者因此要走解散班级的流程
																// A fresh token overwrites the shared field and is
																// mapped to the class, so the receiver can pick out
																// the reply to this request.
																token = TokenUtil
																		.getToken();
																map.put(token,
																		mc);
																NotificationService
																		.getmXMPPManager()
																		.fireClass(
																				Global.getApplication()
																						.getUser(AcountSetting.this)
																						.getJdid(),
																				Global.getApplication()
																						.getUserclasslist(
																								AcountSetting.this)
																						.get(position)
																						.getClassId(),
																				token);
															} else {
																// 走退出班级流程
																// 1.获取token
																token = TokenUtil
																		.getToken();
																// 2.将token和需要退出的班级绑定起来
																map.put(token,
																		mc);
																// 3.发送xmpp消息请求
																NotificationService
																		.getmXMPPManager()
																		.quitClass(
																				Global.getApplication()
																						.getUser(AcountSetting.this).getJdid(),
																				Global.getApplication()
																						.getUserclasslist(
																								AcountSetting.this)
																						.get(position)
																						.getClassId(),
																				token);
															}
														}
													});

											Toast.makeText(ctx, "退出成功", 0).show();
										}
									}).setNegativeButton("取消", null).show();
				}
			});
		}

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView joined_class;// 显示用户所属的班级
			Button exit_class;// 退出班级的按钮
		}

	}

	/**
	 * Maps each request token to the MyClass it concerns; entries are added per request and read
	 * back only by the receiver.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();// token 与对应班级的映射
	/**
	 * Holds only the latest token, so the receiver acts only on the reply to the most recent quit
	 * or dissolve request.
	 */
	private String token;

	// 广播要用的参数、变量
	private String ACTION1 = "com.jd.cxb.QuitClass.back.action";
	/**
	 * ACTION1 carries quit replies and ACTION2 dissolve replies; startReceiver adds both to one
	 * filter.
	 */
	private String ACTION2 = "com.jd.cxb.fireClass.back.action";
	private BaseReceiver receiver;

	/**
	 * 当退出班级 解散班级回调后 在这个receiver中处理后续 包括更新数据库等
	 * 
	 */
	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// 判断是退出班级还是解散班级广播
			if (intent.getAction().equals(ACTION1)) {
				// PS：这里这么写不完善，当疯狂的添加并退出班级的时候将很不可靠 但这种概率每人点进班级设置的界面并且疯狂退出班级的概率已经不大了
				if (token != null && token.equals(intent.getStringExtra("token"))) {
					// Both the token match and a ResultCode of "1" are needed before anything is
					// deleted. A reply carrying an earlier token, or any other code, changes
					// nothing.
					if (intent.getStringExtra("ResultCode").equals("1")) { // 如果是退出班级回调广播
						// 删除数据库中的class数据
						// 1.班级
						ClassDBAdapter cdba = new ClassDBAdapter(
								AcountSetting.this);
						cdba.open();
						// The class is found by the reply's token. Its id drives the class and
						// message deletes, and its name drives the menu and global list removal.
						MyClass mc = (MyClass) map.get(token);
						
						cdba.deleteOneClass(mc.getId());
						cdba.close();

						// 2.刷新UI
						adapter.remove(mc);
						adapter.notifyDataSetChanged();

						// 3.菜单
						MenuDBAdapter mdba = new MenuDBAdapter(
								AcountSetting.this);
						mdba.open();
						mdba.deleteMenu(mc.getClassName());
						mdba.close();

						// 5.更新全局类
						for (final UserClass uc : Global.getApplication()
								.getUserclasslist(AcountSetting.this)) {
							// Matches by class name and stops at the first hit. Breaking right
							// after remove also keeps the for-each from continuing over the list
							// it just changed.
							if (uc.getClassName().equals(mc.getClassName())) {
								Global.getApplication().getUserclasslist(
										AcountSetting.this).remove(uc);
								break;
							}
						}
						// 6.消息数据库
						MessageDBAdapter msgdba = new MessageDBAdapter(
								AcountSetting.this);
						msgdba.open();
						// The numeric class id is passed as a string to delete that class's
						// message dialog.
						msgdba.JDdeleteMessageDialog(mc.getId() + "");
						msgdba.close();
					}
				}
			} else if (intent.getAction().equals(ACTION2)) {
				// 如果是解散班级的广播
				if (token != null && token.equals(intent.getStringExtra("token"))) {
					// Runs the same cleanup as the quit branch, only when the dissolve reply
					// matches the current token and has ResultCode "1".
					if (intent.getStringExtra("ResultCode").equals("1")) { // 如果解散班级成功
						// 删除数据库中的class数据
						// 1.班级
						ClassDBAdapter cdba = new ClassDBAdapter(
								AcountSetting.this);
						cdba.open();
						MyClass mc = (MyClass) map.get(token); 
						
						cdba.deleteOneClass(mc.getId());
						cdba.close();

						// 2.刷新UI
						adapter.remove(mc);
						adapter.notifyDataSetChanged();

						// 3.菜单
						MenuDBAdapter mdba = new MenuDBAdapter(
								AcountSetting.this);
						mdba.open();
						mdba.deleteMenu(mc.getClassName());
						mdba.close();

						// 5.更新全局类
						for (final UserClass uc : Global.getApplication()
								.getUserclasslist(AcountSetting.this)) {
							if (uc.getClassName().equals(mc.getClassName())) {
								Global.getApplication().getUserclasslist(
										AcountSetting.this).remove(uc);
								break;
							}
						}
						// 6.消息数据库
						MessageDBAdapter msgdba = new MessageDBAdapter(
								AcountSetting.this);
						msgdba.open();
						msgdba.JDdeleteMessageDialog(mc.getId() + "");
						msgdba.close();
					}
					// 发送 com.cn.broadcast 广播
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.cn.broadcast");
					sendBroadcast(broadcastIntent);
				}
			}

			// 发送 com.cn.broadcast 广播
			Intent broadcastIntent = new Intent();
			// A com.cn.broadcast intent goes out after every intent this receiver gets, whether or
			// not its token matched.
			broadcastIntent.setAction("com.cn.broadcast");
			sendBroadcast(broadcastIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate, so the receiver does not
		// outlive the activity.
		stopReceiver();
	}

	private void startReceiver() {
		// The null check stops a second call from registering another receiver.
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(ACTION1);
			localIntentFilter.addAction(ACTION2);
			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
