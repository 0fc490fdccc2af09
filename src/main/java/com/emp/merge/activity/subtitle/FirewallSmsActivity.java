/*
 * Shows the SMS messages held by the firewall content provider when the user's firewall service is
 * active, and otherwise shows a prompt that starts the verification-and-open flow. onCreate builds
 * the sub-title strip from saved preferences, checks the session's service record, then either
 * loads rows through an AsyncQueryHandler or shows the prompt. Tapping a row marks it read in the
 * provider and re-runs the same query in a refresh mode that only recomputes the shared
 * unread-danger flag and notifies MainActivity. Sign-up runs two chained network callbacks before
 * handing the service record to OpenOperation.
 */
package com.emp.merge.activity.subtitle;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.FirewallSmsAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.login.Login;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.firewall.FireWallHome;
import emp.view.firewall.UnHoldUpSms;
import emp.view.firewall.bean.HoldUpBean;
import emp.view.firewall.database.FireWallProvider;
import emp.view.util.RexseeSMS;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防火墙短信
 * 
 * @ClassName: FirewallSmsActivity
 */
public class FirewallSmsActivity extends BaseActivity {
	/**
	 * Button shown instead of the list when the service is not booked; its text is replaced when
	 * the service is not online.
	 */
	private View alertBookBusinessView = null;
	private AsyncQueryHandler asyncQuery;
	private ListView personList;
	private SimpleDateFormat formatter;
	/**
	 * Rebuilt on every query that returns rows, including refresh queries, while the adapter keeps
	 * the list it was first given.
	 */
	private List<HoldUpBean> beanList;
	private FirewallSmsAdapter adapter;
	private View alert_layout;
	private CustomListView subTitleLinearLayout = null;
	private View addSubTileView = null;

	private SubTitleAdapter subTitleAdapter = null;
	private List<SubTitle> listSubTitles = null;
	private SubTitle subTitle = null;
	/**
	 * Starts true and is only cleared by isBookedSmsFirewall, so it must be read after that call.
	 */
	private boolean isOnline = true;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firewall_sms);
		// Records the firewall tab as the current sub-title before the strip is built.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "防火墙";
		subTitleLinearLayout = (CustomListView) this
				.findViewById(R.id.top_sub_title_llayout);
		addSubTileView = (View) findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					IntentUtil.intentSysDefault(FirewallSmsActivity.this,
							ChooseSubTitleActivity.class, null);
			}
		});
		initSubTitle();

		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		personList = (ListView) findViewById(R.id.list);
		alertBookBusinessView = findViewById(R.id.alert_view);
		alert_layout = findViewById(R.id.alert_layout);

		if (TextUtils.isEmpty(UserSession.USER_NAME)) {
			IntentUtil.intentSysDefault(FirewallSmsActivity.this, Login.class, null);
			finish();
		}

		// isBookedSmsFirewall is called here before isOnline is read, because the call is what may
		// set isOnline to false.
		if (!isBookedSmsFirewall()) {
			personList.setVisibility(View.GONE);
			alertBookBusinessView.setVisibility(View.VISIBLE);
			alert_layout.setVisibility(View.VISIBLE);
			if (isOnline) {
				alertBookBusinessView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getAuthCodeForSmsFirewall(UserSession.USER_NAME);
					}
				});
			} else {
				((Button)alertBookBusinessView).setText("登陆账号省份暂未提供此业务");
			}

		} else {
			personList.setVisibility(View.VISIBLE);
			alertBookBusinessView.setVisibility(View.GONE);
			alert_layout.setVisibility(View.GONE);
			// Rows are loaded only for a booked service; the unbooked path never creates a query
			// handler.
			initData();
			LinearLayout weijubao = (LinearLayout) findViewById(R.id.weijubao);
			weijubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.intentSysDefault(FirewallSmsActivity.this,
							UnHoldUpSms.class, null);
				}
			});
		}
	}

	/**
	 * Builds the sub-title strip from a JSON string list in preferences, seeding it with the
	 * default list on first use. Only the entry equal to the firewall label is marked selected.
	 * Any exception, such as unparsable JSON, is printed and leaves the strip without an adapter.
	 */
	private void initSubTitle() {
		try {
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			if (TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",
					getApplicationContext()))) {
				MSharePrefsUtils.storePrefs("prefs_sub_title_selected",
						new Gson()
								.toJson(Constant.SUB_TITLE_DEFAULT),
						getApplicationContext());
			}
			String selectJsonString = MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected", getApplicationContext());
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			List<String> listJsonStrings = new Gson().fromJson(selectJsonString, listType);
			for (int i = 0; i < listJsonStrings.size(); i++) {
				if (("防火墙").equals(listJsonStrings.get(i))) {
					subTitle = new SubTitle(listJsonStrings.get(i), true);
				} else {
					subTitle = new SubTitle(listJsonStrings.get(i), false);
				}
				listSubTitles.add(subTitle);
			}
			subTitleAdapter = new SubTitleAdapter(this, listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initial load with tag 0: non-deleted rows, highest _id first, so the newest message heads
	 * the list.
	 */
	private void initData() {
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		Uri uri = FireWallProvider.CONTENT_URI1;
		String[] projection = { "_id", "phone_num",
				"date", "content", "is_read",
				"is_delete", "is_report" };
		asyncQuery.startQuery(0, null, uri, projection, " is_delete = 0 ",
				null, " _id DESC");
	}

	/**
	 * Same query with tag 1, used after a row is marked read; the result only updates the unread
	 * flag and does not rebind the list.
	 */
	private void initResearchData() {
		asyncQuery = new MyAsyncQueryHandler(getContentResolver(), 1);
		Uri uri = FireWallProvider.CONTENT_URI1;
		String[] projection = { "_id", "phone_num",
				"date", "content", "is_read",
				"is_delete", "is_report" };
		asyncQuery.startQuery(0, null, uri, projection, " is_delete = 0 ",
				null, " _id DESC");
	}

	/**
	 * Handles one query's result; a fresh instance is made per query, so tag and hasDangerSMS
	 * never carry over between loads.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		private int tag = 0;
		private boolean hasDangerSMS = false;

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		public MyAsyncQueryHandler(ContentResolver cr, int tag) {
			super(cr);
			this.tag = tag;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// An empty or null cursor skips the copy; on the initial load it shows a short notice,
			// and on a refresh it stays silent.
			if (cursor != null && cursor.getCount() > 0) {
				beanList = new ArrayList<HoldUpBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					HoldUpBean hub = new HoldUpBean();
					// Column indexes follow the projection order: _id, phone_num, date, content,
					// is_read, is_delete, is_report.
					hub.setId(cursor.getInt(0));
					hub.setPhoneNum(cursor.getString(1));
					hub.setDate(cursor.getLong(2));
					hub.setContent(cursor.getString(3));
					// Any row with is_read 0 sets the flag; for is_read values 1, 0, 1 the flag
					// becomes true after the second row.
					if (!hasDangerSMS && cursor.getInt(4) == 0) {
						hasDangerSMS = true;
					}
					hub.setIsRead(cursor.getInt(4));
					hub.setIsDel(cursor.getInt(5));
					hub.setIsReport(cursor.getInt(6));
					beanList.add(hub);
				}
				if (tag != 1) {
					if (beanList.size() > 0) {
						setAdapter(beanList);
					}
				}
			} else if (tag != 1) {
				showShort("暂时还没有拦截的信息");
			}
			if (cursor != null) {
				cursor.close();
			}
			// The shared value is a 0/1 marker, not a count: five unread rows still store 1.
			// MainActivity is then notified on every completion, including empty results.
			if (hasDangerSMS)
				RexseeSMS.unreadDangerSmsCount = 1;
			else
				RexseeSMS.unreadDangerSmsCount = 0;
			MainActivity.setDanagerUnreadSmsCount();
		}
	}

	/**
	 * Binds the rows and installs single-selection behaviour that uses the adapter's static
	 * isSelected map keyed by list position.
	 */
	private void setAdapter(List<HoldUpBean> beanList) {
		adapter = new FirewallSmsAdapter(this, beanList);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HoldUpBean cb = (HoldUpBean) adapter.getItem(position);
				// Tapping an unselected row clears every other selection, selects it and writes
				// is_read 1 for its _id; tapping a selected row only deselects it.
				boolean check = FirewallSmsAdapter.isSelected.get(position);
				if (check == false) {
					// 当前的状态是未选中
					for (int i = 0; i < FirewallSmsAdapter.isSelected.size(); i++) {
						FirewallSmsAdapter.isSelected.put(i, false);
					}
					FirewallSmsAdapter.isSelected.put(position, true);
					ContentValues values = new ContentValues();
					values.put("is_read", 1);
					String WhereParams[] = { cb.getId() + "" };
					getContentResolver().update(
							FireWallProvider.CONTENT_URI1, values, "_id = ?",
							WhereParams);
				} else {
					FirewallSmsAdapter.isSelected.put(position, false);
				}
				adapter.notifyDataSetChanged();
				// Re-queries so the unread marker reflects the row just marked read.
				initResearchData();
			}
		});

	}

	/**
	 * 获取短信防火墙的验证码
	 * 
	 * @param phone
	 */
	private void getAuthCodeForSmsFirewall(final String phone) {
		try {
			ConnectionTool.readParams(FirewallSmsActivity.this, phone,
					new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
							rc.setMobile(phone);
							rc.setType("0");
							ConnectionTool.connRetObj(
									FirewallSmsActivity.this,
									"service.getVerifyIdentity", "正在处理，请稍等...",
									rc, VerifyIdentityRequestBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											DescsBean db = (DescsBean) obj;
											int code = db.getDesc();
											if (code == 0) {
												// Passes the session's DXFHQ record and FireWallHome
												// as the class stored for OpenOperation.
												jump2open(
														UserSession.servBeanMaps
																.get("DXFHQ"),
														FireWallHome.class);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"获取验证码失败！，请重试",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void error() {
											Toast.makeText(
													getApplicationContext(),
													"获取验证码失败！，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void error() {
							Toast.makeText(getApplicationContext(),
									"获取验证码失败！，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转到业务开通页面
	 * 
	 * @param sb
	 * @param myclasses
	 */
	private void jump2open(ServBean sb, Class<?> myclasses) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(FirewallSmsActivity.this,
				OpenOperation.class, map);
	}

	/**
	 * Returns true only when the DXFHQ record exists, its isOnline is 0 and its flag is 1. A
	 * record with any nonzero isOnline sets isOnline to false and returns false; a missing record
	 * returns false and leaves isOnline true.
	 */
	private boolean isBookedSmsFirewall() {
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXFHQ");
			if (sb != null) {
				if (sb.getIsOnline() == 0) {
					if (sb.getFlag() == 1) {
						return true;
					}
				} else {
					isOnline = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled here; its result comes from the inherited
		// isQuit after quit().
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			quit();
			return isQuit;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Sets the shared tab index to 0 each time the screen returns to the foreground, before
		// the base class resumes.
		UserSession.CURRENT_SLEECTED_TAB = 0;
		super.onResume();
	}
}
