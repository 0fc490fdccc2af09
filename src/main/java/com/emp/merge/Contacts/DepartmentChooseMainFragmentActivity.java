/*
 * Lets the user pick contacts from a department tree shown in a sliding menu, and keeps the local
 * enterprise contact store in step with the server. A left fragment and a center fragment both
 * receive the launching intent's extras, and the search box filters whichever adapter the center
 * fragment currently uses. On confirm, the center fragment's phone-to-name selection is merged
 * with any contacts passed in as JSON under "data", serialized again, and sent to either the timed
 * group SMS screen or the message composer before this activity finishes. A separate sync chain
 * runs getVersions, then getNewData, then SaveVerson, sharing com_id and versonid through fields;
 * getAllData instead downloads and stores every group and employee.
 */
package com.emp.merge.Contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.Contacts.database.NewEnterpriseContactsData;
import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;
import com.emp.merge.Contacts.util.DepartmentUtil2;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;
import com.lansaza.communication.txlNew.model.GtCompanyVersionBean;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.database.EnterpriseContactsData;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.sliding.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the data-change callback target for the center fragment and as the click listener for
 * the bottom bar buttons.
 */
public class DepartmentChooseMainFragmentActivity extends FragmentActivity implements
		DepartmentChooseCenterFragment.OnDataChangedCallback, View.OnClickListener {

	private List<ContactBean> selectContactList = new ArrayList<ContactBean>();

	/**
	 * Maps phone number to display name for contacts chosen before this screen opened; it stays
	 * null without a "data" extra, and then passData merges nothing.
	 */
	private Map<String, String> selectMap = null;
	/**
	 * Only the exact value "1" routes the result to TimingGroupSMSActivity; null, empty or any
	 * other value goes to MessageCreateActivity.
	 */
	private String gdycfromTag = null;
	public static final String tag = DepartmentChooseMainFragmentActivity.class
			.getSimpleName();

	SlidingMenu mSlidingMenu;

	DepartmentChooseCenterFragment centerFragment;

	DepartmentChooseLeftFragment leftFragment;

	private View bottomContactBtn;

	private View bottomDepartmentBtn;

	private View bottomConversationGroupBtn;
	private EditText edt_search;
	private Button button1;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_contacts);
		gdycfromTag = getIntent().getStringExtra("gdycfromTag");
		button1 = (Button) findViewById(R.id.button1);
		

		// The "data" extra is a JSON array of ContactBean; when two entries share a phone number,
		// the later one's name wins in selectMap.
		if (getIntent().getStringExtra("data") != null) {
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<List<ContactBean>>() {
			}.getType();
			selectContactList = gson.fromJson(data, listRet);
			selectMap = new HashMap<String, String>();
			for (ContactBean cb : selectContactList) {
				selectMap.put(cb.getPhoneNum(), cb.getDisplayName());
			}
		}
		init();
		/** 获取控件 */
		try {
			// A failure while binding views is only printed; bindListeners must still run after
			// bindViews because it uses the bottom button fields that bindViews assigns.
			this.bindViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.bindListeners();
	}

	private List<EnterpriseEmployeBean> beanList;

	private void init() {
	}

	/**
	 * Company id and server version, filled by getVersions from the first element of its response;
	 * getNewData, getVersion and SaveVerson all use com_id as the n_id key of the version row.
	 */
	private int com_id;
	private int versonid;

	/** 获取版本信息 */
	private void getVersions(final int type) {
		// Asks service.getAllEmployee for the user's company version data; on success it stores id
		// and version, then chains straight into getNewData(0), so these fields are set before
		// getNewData reads them.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);
		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getAllEmployee",
					"正在获取版本信息...", gacrb, listType, new ConnCallBack() {

						@Override
						public void success(Object obj) {

							GtCompanyVersionBean[] gvb = (GtCompanyVersionBean[]) obj;
							DepartmentChooseMainFragmentActivity.this.com_id = gvb[0]
									.getCompanyId();
							DepartmentChooseMainFragmentActivity.this.versonid = gvb[0]
									.getVsion();
							getNewData(0);
						}

						@Override
						public void error() {

							// Callback errors show conn_date_err, while an exception thrown while
							// starting the request shows conn_sys_err instead.
							Toast.makeText(DepartmentChooseMainFragmentActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 获取全部数据 */
	private void getAllData(final int type) {

		// Full refresh: each contact group is stored with save1 and each employee with save2, both
		// tagged with the logged-in user, so rows from different accounts stay apart.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);
		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "service.getAllContact", "正在刷新数据...",
					gacrb, listType, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
							ContactGroupBean cgb[] = gacrb.getContacts();

							DepartmentUtil2 du = new DepartmentUtil2();

							for (int i = 0; i < cgb.length; i++) {
								// 存储联系人数据
								NewEnterpriseContactsData.save1(
										DepartmentChooseMainFragmentActivity.this,
										cgb[i].getN_id(), cgb[i]
												.getC_path(),
										cgb[i].getN_fatherid(), cgb[i]
												.getC_level(),
										cgb[i].getC_name(), cgb[i]
												.getN_people(),
										cgb[i].getC_telephone(), cgb[i]
												.getC_check(),
										cgb[i].getD_date(), cgb[i]
												.getN_version(), 0,
										cgb[i].getN_txltype(), cgb[i]
												.getN_operation(),
										UserSession.USER_NAME);
							}
							DepartmentAdderssListnew dal[] = gacrb.getEmployees();
							for (int i = 0; i < dal.length; i++) {
								// 存储企业人员数据
								String name = dal[i].getC_name();
								// The spelling string from DepartmentUtil2 is stored alongside
								// each employee name.
								String spell = du.getSpells(name);
								NewEnterpriseContactsData.save2(
										DepartmentChooseMainFragmentActivity.this,
										dal[i].getN_id(),
										dal[i].getC_mobile(), dal[i].getC_name(),
										dal[i].getC_mail(), dal[i].getB_photo(),
										dal[i].getC_position(), dal[i].getN_sex(),
										dal[i].getC_brithday(), dal[i]
												.getC_officephone(), dal[i]
												.getC_summary(), dal[i]
												.getN_provice(), dal[i].getN_list_id(),
										dal[i].getC_creater(),
										dal[i].getC_date(), dal[i].getN_groupid(),
										dal[i].getN_companyId(), dal[i]
												.getN_operation(),
										UserSession.USER_NAME, spell);
							}
							// Only for contact type 0 is the left fragment replaced with a fresh
							// instance carrying the intent extras, after all rows have been saved.
							if (type == 0) {
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager
										.beginTransaction();
								leftFragment = (DepartmentChooseLeftFragment) DepartmentChooseLeftFragment
										.newInstance(DepartmentChooseMainFragmentActivity.this);
								leftFragment.setArguments(getIntent()
										.getExtras());
								fragmentTransaction.replace(R.id.left_frame,
										leftFragment);
								fragmentTransaction.commit();
							}

						}

						@Override
						public void error() {

							Toast.makeText(DepartmentChooseMainFragmentActivity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 返回标识符 */
	private boolean IsHaveDataBase(int type) {
		// Returns true only when at least one CONTENT_URI1 row matches both the given n_txltype
		// and the current user's my_phone; a null cursor or zero rows gives false.
		boolean flag = false;
		String where = " n_txltype = " + String.valueOf(type) + " and my_phone = '" + UserSession.USER_NAME+"'";
		Cursor c = getContentResolver().query(
					NewEnterpriseContactsProvider.CONTENT_URI1, null, where,
					null, null);
		if (c != null && c.getCount() > 0) {
			flag = true;
			c.close();
		}
		return flag;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(tag, "onAttachFragment");
		super.onAttachFragment(fragment);

	}

	private void bindViews() {
		// SlidingMenu相关
		bottomContactBtn = findViewById(R.id.btn_search);
		bottomDepartmentBtn = findViewById(R.id.btn_email);
		bottomDepartmentBtn.setBackgroundResource(R.drawable.contacts_1);
		bottomConversationGroupBtn = findViewById(R.id.btn_organization);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// The left and center layouts are placed into the sliding menu before the transaction that
		// fills the left_frame and center_frame containers with the two fragments.
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		leftFragment = (DepartmentChooseLeftFragment) DepartmentChooseLeftFragment
				.newInstance(DepartmentChooseMainFragmentActivity.this);
		leftFragment.setArguments(getIntent().getExtras());
		fragmentTransaction.replace(R.id.left_frame, leftFragment);
		centerFragment = new DepartmentChooseCenterFragment();
		// Both fragments get the same intent extras as arguments, so settings passed by the caller
		// reach them unchanged.
		centerFragment.setArguments(getIntent().getExtras());
		fragmentTransaction.replace(R.id.center_frame, centerFragment);
		fragmentTransaction.commit();
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activityresult();
			}
		});
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Sends the query to the adapter named by the center fragment's dadpter string:
				// "contacts" filters dca and "employee" filters departmentCenterAdapter; null or
				// any other value leaves the typed text unapplied.
				if (centerFragment.dadpter != null
						&& centerFragment.dadpter.equals("contacts")) {
					centerFragment.dca.getFilter().filter(s);
				} else if (centerFragment.dadpter != null
						&& centerFragment.dadpter.equals("employee")) {
					centerFragment.departmentCenterAdapter.getFilter().filter(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	
	}

	private void Activityresult() {
		// Only a non-empty selection in the center fragment's returnmap proceeds; otherwise a
		// "请选择联系人" toast appears, so earlier selections from "data" alone are never sent.
		Map<String, String> map = centerFragment.returnmap;

		if (map != null && map.size() > 0) {
			passData(map);
		} else {
			Toast.makeText(DepartmentChooseMainFragmentActivity.this, "请选择联系人",
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 合并选中的联系人并跳转
	 */
	private void passData(Map<String, String> selectedContactBeanMap) {
		if (selectMap != null && selectMap.size() > 0
				&& selectedContactBeanMap != null) {
			// putAll runs after the new selection, so for a shared phone number the earlier name
			// wins; for example, new {"x":"A"} merged with earlier {"x":"B"} yields {"x":"B"}.
			selectedContactBeanMap.putAll(selectMap);// 和之前选中集合合并
		}

		// This local list shadows the field of the same name; each merged map entry becomes one
		// ContactBean with phone and name only.
		List<ContactBean> selectContactList = new ArrayList<ContactBean>();
		if (selectedContactBeanMap != null) {
			Set<String> set = selectedContactBeanMap.keySet();
			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				ContactBean contactBean = new ContactBean();
				contactBean.setPhoneNum(key);
				contactBean.setDisplayName(selectedContactBeanMap.get(key));
				selectContactList.add(contactBean);
			}
		}
		// 序列化选中联系人列表
		Gson gson = new Gson();
		// The JSON list travels as the "list" extra, while "content" and
		// "extra_attachment_type_icon" are copied through from the incoming intent.
		String data = gson.toJson(selectContactList);

		Map<String, String> map = new HashMap<String, String>();
		map.put("list", data);
		
		map.put("content", getIntent().getStringExtra("content"));
		// 清空内容
		UserSession.MESSAGE_CONTENT_LAST = "";

		UserSession.ATTACHMENT_TYPE_ICON = "";
		
		map.put("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));

		if (!TextUtils.isEmpty(gdycfromTag)&&gdycfromTag.equals("1")) {
			// Before opening the timed SMS screen, MainActivity's static tab class array is
			// replaced with that screen first; both branches finish this activity after
			// navigating.
			MainActivity.ConValue.mTabClassArray = new Class[] {
					TimingGroupSMSActivity.class, Tab1Activity.class,
					Tab2Activity.class };
			IntentUtil.intentSysDefault(
					DepartmentChooseMainFragmentActivity.this,
					TimingGroupSMSActivity.class, map);
			finish();
		} else {
			IntentUtil.intentSysDefault(
					DepartmentChooseMainFragmentActivity.this,
					MessageCreateActivity.class, map);
			finish();
		}
		
	}

	/**
	 * btn_email is also registered here, but onClick has no case for it, so its clicks fall
	 * through to default and do nothing.
	 */
	private void bindListeners() {
		bottomContactBtn.setOnClickListener(this);
		bottomDepartmentBtn.setOnClickListener(this);
		bottomConversationGroupBtn.setOnClickListener(this);
	}

	public void showLeft() {
		// These forwarding methods rely on bindViews having already assigned mSlidingMenu and both
		// fragment fields.
		mSlidingMenu.showLeftView();
	}

	public void changeLeftState(int state) {
			leftFragment.changeState(state);
	}

	public void changeRightState(int state) {
			centerFragment.changeState(state);
	}

	@Override
	public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
		// Passes the department group reported by the callback to the center fragment so its list
		// shows that group.
		centerFragment.updateCurrentFragment(enterpriseGroupBean);
	}

	@Override
	public void onClick(View v) {
		// btn_search opens MainActivity with no extras, while btn_organization opens it with
		// "jump" mapped to "jump".
		switch (v.getId()) {

		// 底部搜索menu
		case R.id.btn_search:
			IntentUtil.intentSysDefault(this, MainActivity.class, null);
			break;
		// 底部人员menu
		case R.id.btn_organization:
			Map<String, String> map = new HashMap<String, String>();
			map.put("jump", "jump");
			IntentUtil.intentSysDefault(this, MainActivity.class, map);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		// The lifecycle overrides only log their name under tag before delegating to the
		// superclass.
		Log.i(tag, "onDestroy");
		super.onDestroy();

	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();

	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(tag, "onStart");
		super.onStart();

	}

	@Override
	public void onStop() {
		Log.i(tag, "onStop");
		super.onStop();

	}

	private void getNewData(int type) {
		// Incremental sync runs only when the locally stored version differs from versonid; for
		// example, a stored 3 against a server 5 sends companyVersion 3 and newVersion 5, while
		// equal values make no request at all.
		int companyVersion = getVersion();
		if (this.versonid != companyVersion) {
			GetNewContactInfoRequestBean g = new GetNewContactInfoRequestBean();
			g.setMobile(UserSession.USER_NAME);
			g.setCompanyId(this.com_id);
			g.setCompanyVersion(companyVersion);
			g.setNewVersion(this.versonid);
			Type listType = new TypeToken<GetNewContactInfoRequestBean>() {
			}.getType();
			try {
				ConnectionTool.connRetObj(this, "service.getNewContactInfo",
						"正在刷新信息...", g, listType, new ConnCallBack() {
							@Override
							public void success(Object obj) {
								GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
								ContactGroupBean cgb[] = gacrb.getContacts();
								DepartmentUtil2 du = new DepartmentUtil2();
								for (int i = 0; i < cgb.length; i++) {
									ContactGroupBean cb = cgb[i];
									int operation = cb.getN_operation();
									// Each group's n_operation selects the action: 0 saves, 1
									// deletes by id and user, 2 updates; any other code leaves the
									// row untouched.
									switch (operation) {
									case 0:
										// 存储全局数据
										NewEnterpriseContactsData.save1(
												DepartmentChooseMainFragmentActivity.this,
												cb.getN_id(), cb.getC_path(),
												cb.getN_fatherid(), cb.getC_level(),
												cb.getC_name(), cb.getN_people(),
												cb.getC_telephone(), cb.getC_check(),
												cb.getD_date(), cb.getN_version(), 0,
												cb.getN_txltype(),
												cb.getN_operation(),
												UserSession.USER_NAME);
										break;
									case 1:
										NewEnterpriseContactsData.delete1(
												DepartmentChooseMainFragmentActivity.this,
												cb.getN_id(), 
												UserSession.USER_NAME);
										break;
									case 2:

										NewEnterpriseContactsData.update1(
												DepartmentChooseMainFragmentActivity.this,
												cb.getN_id(), cb.getC_path(),
												cb.getN_fatherid(), cb.getC_level(),
												cb.getC_name(), cb.getN_people(),
												cb.getC_telephone(), cb.getC_check(),
												cb.getD_date(), cb.getN_version(), 0,
												cb.getN_txltype(),
												cb.getN_operation(),
												UserSession.USER_NAME);
										break;
									}
								}
								DepartmentAdderssListnew dal[] = gacrb
										.getEmployees();
								for (int i = 0; i < dal.length; i++) {
									// 存储人员信息
									DepartmentAdderssListnew eb = dal[i];
									int operation = eb.getN_operation();

									switch (operation) {
									// The spelling is computed again only for saves and updates,
									// since a delete needs just the id and user.
									case 0:
										String name = eb.getC_name();
										String spell = du.getSpells(name);
										// 存储通讯录用户数据
										NewEnterpriseContactsData
												.save2(DepartmentChooseMainFragmentActivity.this,
														eb.getN_id(), eb
																.getC_mobile(),
														eb.getC_name(), eb
																.getC_mail(),
														eb.getB_photo(), eb
																.getC_position(),
														eb.getN_sex(),
														eb.getC_brithday(), eb
																.getC_officephone(),
														eb.getC_summary(), eb
																.getN_provice(),
														eb.getN_list_id(), eb
																.getC_creater(),
														eb.getC_date(),
														eb.getN_groupid(),
														eb.getN_companyId(),
														eb.getN_operation(),
														UserSession.USER_NAME,
														spell);
										break;
									case 1:												
										NewEnterpriseContactsData.delete2(DepartmentChooseMainFragmentActivity.this, eb.getN_id(), UserSession.USER_NAME);
										break;
									case 2:	
										String name1 = eb.getC_name();
										String spell1 = du.getSpells(name1);
										// 存储通讯录用户数据
										NewEnterpriseContactsData
												.update2(DepartmentChooseMainFragmentActivity.this,
														eb.getN_id(), eb
																.getC_mobile(),
														eb.getC_name(), eb
																.getC_mail(),
														eb.getB_photo(), eb
																.getC_position(),
														eb.getN_sex(),
														eb.getC_brithday(), eb
																.getC_officephone(),
														eb.getC_summary(), eb
																.getN_provice(),
														eb.getN_list_id(), eb
																.getC_creater(),
														eb.getC_date(),
														eb.getN_groupid(),
														eb.getN_companyId(),
														eb.getN_operation(),
														UserSession.USER_NAME,
														spell1);
										break;
									}
								}
								// The new version is written only after both loops, so on the next
								// call with the same versonid getNewData skips the request.
								SaveVerson();
							}

							@Override
							public void error() {

								Toast.makeText(DepartmentChooseMainFragmentActivity.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
				Toast.makeText(this, R.string.conn_sys_err,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void SaveVerson() {
		// Writes versonid into n_version of the row whose n_id equals com_id; a failure is only
		// printed, leaving the old version in place so the next sync asks again.
		try {
			
			ContentValues con1 = new ContentValues();
			con1.put("n_version", this.versonid);
			String where = " n_id = " + this.com_id;
			getContentResolver().update(
					NewEnterpriseContactsProvider.CONTENT_URI1, con1, where,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取存储本地的版本信息
	private int getVersion() {
		// Returns 0 when the cursor is null or no row has n_id equal to com_id; otherwise the
		// break leaves the loop after the first row, so its n_version is returned.
		int ver = 0;
		String where = " n_id = " + this.com_id;
		Cursor c = getContentResolver().query(
				NewEnterpriseContactsProvider.CONTENT_URI1, null, where, null,
				null);
		if (c != null && c.getCount() > 0) {
			for(c.moveToFirst(); c.getCount() > c.getPosition(); c.moveToNext()){
				int i = c.getPosition();
				c.moveToPosition(i);
				ver = c.getInt(c.getColumnIndex("n_version"));
				break;
			}
			c.close();
		}
		return ver;
	}
}
