/*
 * Lets the user tick phone contacts and send them an SMS invitation for a class. onCreate reads
 * the "intentClass" and "classid" extras and registers the GetMyClass receiver. It then starts an
 * async query of phone numbers; the result becomes ContactBeans, and setAdapter wires the alphabet
 * bar and toggles rows into selectContactList. Typing in the search box filters the adapter. The
 * done item requests the user's classes. The receiver finds the class whose id equals classid,
 * joins the selected numbers and opens an SMS composer with a download link and the user's jdid.
 * Selection state lives both in selectContactList and in the static
 * LocalContactsAdapter.isSelected map, keyed by row position.
 */
package com.cn.minelin.jd.view.classcontacts;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.classcontacts.adapter.LocalContactsAdapter;
import com.cn.minelin.jd.view.classcontacts.bean.ContactBean;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.Classes;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

public class LocalContacts extends BaseActivity {

	private ListView personList;
	private List<ContactBean> list;
	private QuickAlphabeticBar alpha;
	private LocalContactsAdapter adapter;
	private AsyncQueryHandler asyncQuery;
	private EditText search_edit;
	/**
	 * An int field, so it starts at 0; it is overwritten only when the "classid" extra differs
	 * from -1.
	 */
	private int classid;
	// 存放选中联系人的列表
	private List<ContactBean> selectContactList = new ArrayList<ContactBean>();
	private String token;
	/**
	 * With any value other than "jdclass" or "invitestudent", including this empty default, the
	 * home item is consumed without leaving the screen.
	 */
	private String intentClass = "";

	public LocalContacts() {
		super(R.string.local_contact);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.class_contacts_local_contacts);

		// 不能动态拉的界面，重用这个界面时使用
		this.setTouchModeNone();

		this.startReceiver();

		if (getIntent().getStringExtra("intentClass") != null) {
			intentClass = getIntent().getStringExtra("intentClass");
		}

		// -1 is used as the absent marker; the extra is read once to test it and again to store
		// it.
		if (-1 != getIntent().getIntExtra("classid", -1)) {
			classid = getIntent().getIntExtra("classid", -1);
			System.out.println("classid------" + classid);
		}

		personList = (ListView) this.findViewById(R.id.acbuwa_list);
		alpha = (QuickAlphabeticBar) this.findViewById(R.id.fast_scroller);

		// Query results are delivered to MyAsyncQueryHandler.onQueryComplete.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		// 初始化本地通信录
		this.init();

		search_edit = (EditText) this.findViewById(R.id.search_ed);
		// 输入框变化时执行搜索操作
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 通讯录为空时尚未创建适配器
				if (adapter != null) {
					// The adapter exists only after the contact query returns rows, so typing
					// earlier has no effect.
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			// "jdclass" opens Home before finishing, while "invitestudent" only finishes and
			// returns to the previous screen.
			if (intentClass.equals("jdclass")) {
				Intent intent = new Intent(this, Home.class);
				startActivity(intent);
				this.finish();
			} else if (intentClass.equals("invitestudent")) {
				this.finish();
			}
		} else if (item.getItemId() == R.id.done) {
			// With nothing ticked, the toast is shown and no request is made.
			if (selectContactList.size() > 0) {
				if (classid != -1) {
					NotificationService.preProccess(this,
							new PreProccessListener() {
								@Override
								public void preProccessDone() {
									// The token is fetched inside the callback, after preProccess
									// has finished; the SMS itself is built when the class list
									// broadcast arrives.
									token = TokenUtil.getToken();
									NotificationService.getmXMPPManager()
											.getMyClass(
													Global.getApplication()
															.getUser(
																	LocalContacts.this)
															.getJdid(), token);
								}
							});
				}
			} else {
				Toast.makeText(this, "请选择邀请的好友", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	private void init() {
		Uri uri = Phone.CONTENT_URI;
		// The column order matters: onQueryComplete reads columns by index 1 to 6, and index 0
		// (_ID) is not read.
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, "sort_key", Phone.CONTACT_ID,
				Phone.PHOTO_ID, Phone.LOOKUP_KEY };
		// Rows are ordered by sort_key with localized collation; query token 0 and a null cookie
		// are passed and not checked on completion.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	private void setAdapter(List<ContactBean> list) {
		// The alphabet bar is handed to the adapter and then linked to the list view below.
		adapter = new LocalContactsAdapter(this, list, alpha);
		personList.setAdapter(adapter);
		alpha.init(LocalContacts.this);
		alpha.setListView(personList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);

		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so after filtering, the position refers to the
				// filtered rows.
				ContactBean cb = (ContactBean) adapter.getItem(position);
				// Toggles the selection: tapping row 4 once stores true and adds the contact;
				// tapping it again stores false and removes it.
				boolean check = LocalContactsAdapter.isSelected
						.get(position);
				if (check) {
					LocalContactsAdapter.isSelected.put(position, false);
					selectContactList.remove(cb);
				} else {
					LocalContactsAdapter.isSelected.put(position, true);
					selectContactList.add(cb);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// A null or empty cursor creates no adapter, so search filtering and row selection
			// stay inactive.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<ContactBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					// Each row is visited by absolute position, from 0 to count minus 1.
					cursor.moveToPosition(i);
					String displayName = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);

					ContactBean cb = new ContactBean();
					cb.setDisplayName(displayName);
					cb.setPhoneNum(number);
					cb.setSortKey(sortKey);
					cb.setContactId(contactId);
					cb.setPhotoId(photoId);
					cb.setLookUpKey(lookUpKey);
					list.add(cb);
				}
				if (list.size() > 0) {
					setAdapter(list);
				}
				cursor.close();
			}
		}
	}

	/**
	 * The same action string is compared literally again in onReceive.
	 */
	private String ACTION1 = "com.jd.cxb.GetMyClass.back.action";// 接收班级的广播
	private LocalContacts.BaseReceiver receiver = null;

	/**
	 * 注册广播接收器
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(ACTION1);
			receiver = new LocalContacts.BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}

	/**
	 * 注销广播接收器
	 */
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class BaseReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.GetMyClass.back.action")) {
				if (intent.getSerializableExtra("ClassList") != null) {
					List<Classes> classlist = (List<Classes>) intent
							.getSerializableExtra("ClassList");
					// Walks every returned class, but only the one whose id equals classid
					// produces an SMS.
					for (int i = 0; i < classlist.size(); i++) {
						System.out.println(classlist.get(i).getSchoolId());
						if (classlist.get(i).getClassId() == classid) {
							// The download link carries the class id and the matching class's
							// department and school ids as query parameters.
							String url = "http://203.0.113.12:8181/jiaodian/y_khd/ewmWap.jsp?type=android&classId="
									+ classid
									+ "&departmentId="
									+ classlist.get(i).getDepartmentId()
									+ "&mobileType=0&schoolId="
									+ classlist.get(i).getSchoolId();

							// Numbers are joined with ';'; for example, two contacts 111 and 222
							// give "111;222", so the smsto URI addresses both.
							String phone = "";
							for (ContactBean cb : selectContactList) {
								if (phone.equals("")) {
									phone = cb.getPhoneNum();
								} else {
									phone = phone + ";" + cb.getPhoneNum();
								}
							}
							Intent sendIntent = new Intent();
							// SENDTO with an smsto URI opens the SMS composer with recipients
							// filled in; sms_body pre-fills the invitation text with the link and
							// the user's jdid.
							sendIntent.setAction("android.intent.action.SENDTO");
							sendIntent.setData(Uri.parse("smsto:" + phone));
							sendIntent
									.putExtra(
											"sms_body",
											"交点可以让你方便的找到同学，推荐你用一下。"
													+ "下载地址" + url + "，记得安装后加我的交点号："
													+ Global.getApplication().getUser(LocalContacts.this).getJdid());
							startActivity(sendIntent);
						}
					}
				}
			}
		}
	}

}
