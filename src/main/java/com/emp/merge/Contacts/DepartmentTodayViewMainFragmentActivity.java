/*
 * Hosts a contact picker built from a sliding menu with a left and a center fragment, then
 * forwards the chosen contacts to TodayViewTask. A "data" extra, when present, is a JSON list of
 * earlier picks that is kept as a mobile-to-name map. The confirm button takes the center
 * fragment's returnmap, merges the earlier picks into it, and sends the result on as JSON together
 * with the incoming "content" and "extra_attachment_type_icon" extras. Text typed in the search
 * box filters whichever adapter the center fragment names. getNewData brings the locally stored
 * departments and employees up to date with the server when the stored company version differs.
 */
package com.emp.merge.Contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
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
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.todayview.TodayViewTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;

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

public class DepartmentTodayViewMainFragmentActivity extends FragmentActivity
		implements DepartmentTodayViewCenterFragment.OnDataChangedCallback, View.OnClickListener {
    /**
     * Company id. It is the n_id matched by getVersion and SaveVerson, and the companyId sent in
     * the refresh request.
     */
    private int com_id;
    /**
     * Version compared against the stored company version in getNewData. It is sent as the new
     * version and written back by SaveVerson after a successful refresh.
     */
    private int versonid;
    private List<EnterpriseEmployeBean> beanList;
	public static final String tag = DepartmentTodayViewMainFragmentActivity.class.getSimpleName();
	/**
	 * Holds the inflated left and center layouts; showLeft opens the left one.
	 */
	SlidingMenu mSlidingMenu;
	private Button button1;
	private View bottomContactBtn;
	private View bottomDepartmentBtn;
	private View bottomConversationGroupBtn;

	// 联系人在发送消息中用户数据（用户点击确定之后，数据返回）
	private List<EnterpriseEmployeBean> selectContactList = new ArrayList<>();

	/**
	 * Keyed by mobile, valued by name. It stays null unless the "data" extra was supplied, and
	 * passData merges it into the fragment's selection.
	 */
	private Map<String, String> selectMap =null;

	DepartmentTodayViewLeftFragment leftFragment;

	DepartmentTodayViewCenterFragment centerFragment;

	/**
	 * Read from the intent; both branches of passData start TodayViewTask with the same extras
	 * whatever its value.
	 */
	private String gdycfromTag = null;

	/**
	 * The "data" extra is parsed before the views are bound. A failure inside bindViews is only
	 * printed, and bindListeners still runs afterwards.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_contacts);
		gdycfromTag= getIntent().getStringExtra("gdycfromTag");
		button1 = (Button) findViewById(R.id.button1);
		if (getIntent().getStringExtra("data") != null) {
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds EnterpriseEmployeBean
			// objects rather than plain maps.
			Type listRet = new TypeToken<List<EnterpriseEmployeBean>>() {
			}.getType();
			selectContactList = gson.fromJson(data, listRet);
			selectMap = new HashMap<>();
			// 与 passData 一致：键为手机号，值为姓名
			for (EnterpriseEmployeBean cb : selectContactList)
				selectMap.put(cb.getC_mobile(), cb.getC_name());
		}
		init();
		try {
			bindViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindListeners();
	}

	private void init() {
	}

	/**
	 * The left and center layouts are inflated into the sliding menu before one transaction places
	 * both fragments into R.id.left_frame and R.id.center_frame. Both fragments receive the same
	 * intent extras as arguments.
	 */
	private void bindViews() {
		bottomContactBtn = findViewById(R.id.btn_search);
		bottomDepartmentBtn = findViewById(R.id.btn_email);
		// Marks the department tab as the current one; unlike the other two bottom buttons, it has
		// no case in onClick.
		bottomDepartmentBtn.setBackgroundResource(R.drawable.contacts_1);
		bottomConversationGroupBtn = findViewById(R.id.btn_organization);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		leftFragment = (DepartmentTodayViewLeftFragment) DepartmentTodayViewLeftFragment.newInstance(this);
		leftFragment.setArguments(getIntent().getExtras());
		transaction.replace(R.id.left_frame, leftFragment);
		centerFragment = new DepartmentTodayViewCenterFragment();
		centerFragment.setArguments(getIntent().getExtras());
		transaction.replace(R.id.center_frame, centerFragment);
		transaction.commit();
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activityresult();
			}
		});

		edt_search =(EditText)findViewById(R.id.edt_search);
		// Only onTextChanged acts. The center fragment's dadpter string picks the adapter to
		// filter: "contacts" filters dca, "employee" filters departmentCenterAdapter, and null or
		// any other value leaves the list unfiltered.
		edt_search.addTextChangedListener(new TextWatcher(){
			public   void  onTextChanged(CharSequence s,  int  start,  int  before,  int  count)  {
				if (centerFragment.dadpter!=null && centerFragment.dadpter.equals("contacts")){
					centerFragment.dca.getFilter().filter(s);
				}else if(centerFragment.dadpter!=null && centerFragment.dadpter.equals("employee")) {
					centerFragment.departmentCenterAdapter.getFilter().filter(s);
				}
			}
			public   void  beforeTextChanged(CharSequence s,  int  start,  int  count,  int  after)  {
			}
			public   void  afterTextChanged(Editable s)  {
			}
		});
	}
	private EditText edt_search;
	/**
	 * Reads the center fragment's returnmap directly. A null or empty map shows a toast asking for
	 * a contact and forwards nothing.
	 */
	private void Activityresult(){
		Map<String, String> returnmap = centerFragment.returnmap;
		if (returnmap!=null&& returnmap.size()>0){
			passData(returnmap);
		}else {
			Toast.makeText(DepartmentTodayViewMainFragmentActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The map passed in is the fragment's own returnmap, so putAll changes it in place. Where a
	 * mobile is in both maps, the name from selectMap wins. Example: returnmap {m1→A} and
	 * selectMap {m1→B, m2→C} give two beans, (m1,B) and (m2,C). Each bean carries only mobile and
	 * name, in key-set order.
	 */
	private void passData(Map<String, String> selectedContactBeanMap) {
		if (selectMap != null && selectMap.size() > 0 && selectedContactBeanMap!=null) {
			selectedContactBeanMap.putAll(selectMap);
		}
		List<EnterpriseEmployeBean> selectcontact = new ArrayList<>();
		if (selectedContactBeanMap != null) {
			Set<String> key = selectedContactBeanMap.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
				String s = it.next();
				EnterpriseEmployeBean contactBean = new EnterpriseEmployeBean();
				contactBean.setC_mobile(s);
				contactBean.setC_name(selectedContactBeanMap.get(s));
				selectcontact.add(contactBean);
			}
		}
		Gson gson = new Gson();
		// The JSON array travels as the string extra "list"; the two UserSession fields are
		// cleared to empty before TodayViewTask starts.
		String data = gson.toJson(selectcontact);
		if(!TextUtils.isEmpty(gdycfromTag)&& gdycfromTag.equals("1")) {
			Map<String,String> map = new HashMap<>();
			map.put("list", data);
			map.put("content", getIntent().getStringExtra("content"));
			UserSession.MESSAGE_CONTENT_LAST="";
			UserSession.ATTACHMENT_TYPE_ICON="";
			map.put("extra_attachment_type_icon",getIntent().getStringExtra("extra_attachment_type_icon"));
			// This is android.emp.util.IntentUtil, not the same-named class in this package.
			// finish() then removes the picker from the back stack.
			android.emp.util.IntentUtil.intentSysDefault(this, TodayViewTask.class, map);
			finish();
		}else{
			Map<String,String> map = new HashMap<>();
			map.put("list", data);
			map.put("content", getIntent().getStringExtra("content"));
			UserSession.MESSAGE_CONTENT_LAST="";
			UserSession.ATTACHMENT_TYPE_ICON="";
			map.put("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));
			android.emp.util.IntentUtil.intentSysDefault(this, TodayViewTask.class, map);
			finish();
		}
	}

	/**
	 * The activity handles clicks for all three bottom buttons; onClick decides by view id.
	 */
	private void bindListeners() {
		bottomContactBtn.setOnClickListener(this);
		bottomDepartmentBtn.setOnClickListener(this);
		bottomConversationGroupBtn.setOnClickListener(this);
	}

	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	/**
	 * Passes the state straight to the left fragment; changeRightState does the same for the
	 * center fragment.
	 */
	public void changeLeftState(int state) {
		leftFragment.changeState(state);
	}

	public void changeRightState(int state) {
		centerFragment.changeState(state);
	}

	/**
	 * Callback from the center fragment's OnDataChangedCallback interface; the chosen group goes
	 * back into the center fragment, which updates its current page.
	 */
	@Override
	public void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean) {
		centerFragment.updateCurrentFragment(enterpriseGroupBean);
	}

	/**
	 * btn_search opens MainActivity with no extras, and btn_organization opens it with
	 * "jump"="jump". Any other id, including the department button, does nothing.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> paramsMap;
		switch (v.getId()) {
			case R.id.btn_search:
				android.emp.util.IntentUtil.intentSysDefault(DepartmentTodayViewMainFragmentActivity.this, MainActivity.class, null);
				break;
			case R.id.btn_organization:
				paramsMap = new HashMap<String, String>();
				paramsMap.put("jump", "jump");
				android.emp.util.IntentUtil.intentSysDefault(DepartmentTodayViewMainFragmentActivity.this, MainActivity.class, paramsMap);
				break;
		}
	}

	/**
	 * These lifecycle overrides only log under tag and then defer to the superclass.
	 */
	@Override
	public void onDestroy() {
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

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(tag, "onAttachFragment");
		super.onAttachFragment(fragment);
	}

	/**
	 * The comparison, the request and SaveVerson all use the field this.versonid; the parameter of
	 * the same name is shadowed and not read.
	 */
	private void getNewData(int versonid) {

		// The value is 0 when no company row matches com_id, so with an empty table any nonzero
		// field version triggers a request.
		int companyVersion = getVersion();

		if (this.versonid != companyVersion) {

			GetNewContactInfoRequestBean infoRequestBean = new GetNewContactInfoRequestBean();

			infoRequestBean.setMobile(UserSession.USER_NAME);
			infoRequestBean.setCompanyId(com_id);
			infoRequestBean.setCompanyVersion(companyVersion);
			infoRequestBean.setNewVersion(this.versonid);

			// Describes the request bean for ConnectionTool. The success callback casts its result
			// to GetAllContactResponseBean.
			Type type = new TypeToken<GetNewContactInfoRequestBean>() {
			}.getType();

			try {
				ConnectionTool.connRetObj(DepartmentTodayViewMainFragmentActivity.this,
						"service.getNewContactInfo", "正在刷新信息...", infoRequestBean,
						type, new ConnCallBack() {

							@Override
							public void success(Object obj) {
								GetAllContactResponseBean respInfoBean = (GetAllContactResponseBean) obj;

								ContactGroupBean[] groups = respInfoBean
										.getContacts();
								DepartmentUtil2 departmentUtil = new DepartmentUtil2();
								// Each department group carries n_operation: 0 saves a new row, 1
								// deletes by n_id, 2 updates, and any other value is skipped. The
								// same user name is stored with every row.
								for (int i = 0; i < groups.length; i++) {
									ContactGroupBean cb = groups[i];
									int operation = cb.getN_operation();
									switch (operation) {
										case 0:
											NewEnterpriseContactsData.save1(
													DepartmentTodayViewMainFragmentActivity.this,
													cb.getN_id(),
													cb.getC_path(),
													cb.getN_fatherid(),
													cb.getC_level(),
													cb.getC_name(),
													cb.getN_people(),
													cb.getC_telephone(),
													cb.getC_check(),
													cb.getD_date(),
													cb.getN_version(),
													0,
													cb.getN_txltype(),
													cb.getN_operation(),
													UserSession.USER_NAME);

											break;
										case 1:

											NewEnterpriseContactsData.delete1(
													DepartmentTodayViewMainFragmentActivity.this,
													cb.getN_id(), UserSession.USER_NAME);
											break;
										case 2:
											NewEnterpriseContactsData.update1(
													DepartmentTodayViewMainFragmentActivity.this,
													cb.getN_id(),
													cb.getC_path(),
													cb.getN_fatherid(),
													cb.getC_level(),
													cb.getC_name(),
													cb.getN_people(),
													cb.getC_telephone(),
													cb.getC_check(),
													cb.getD_date(),
													cb.getN_version(),
													0,
													cb.getN_txltype(),
													cb.getN_operation(),
													UserSession.USER_NAME);
											break;
										default:
											break;
									}

								}

									/*
									 * 人员信息数据
									 */

								DepartmentAdderssListnew[] contacts = respInfoBean
										.getEmployees();

								// Employees follow the same 0/1/2 scheme as groups. For save and
								// update, the value from departmentUtil.getSpells(name) is stored
								// alongside the row.
								for (int i = 0; i < contacts.length; i++) {
									DepartmentAdderssListnew contact = contacts[i];

									/*
									 * 存入Person信息
									 */
									int operation = contact.getN_operation();
									switch (operation) {
										case 0:
											String c_name = contact.getC_name();
											String spells = departmentUtil.getSpells(c_name);
											NewEnterpriseContactsData.save2(
													DepartmentTodayViewMainFragmentActivity.this,
													contact.getN_id(),
													contact.getC_mobile(),
													contact.getC_name(),
													contact.getC_mail(),
													contact.getB_photo(),
													contact.getC_position(),
													contact.getN_sex(),
													contact.getC_brithday(),
													contact.getC_officephone(),
													contact.getC_summary(),
													contact.getN_provice(),
													contact.getN_list_id(),
													contact.getC_creater(),
													contact.getC_date(),
													contact.getN_groupid(),
													contact.getN_companyId(),
													contact.getN_operation(),
													UserSession.USER_NAME,
													spells);
											break;
										case 1:
											NewEnterpriseContactsData.delete2(
													DepartmentTodayViewMainFragmentActivity.this,
													contact.getN_id(),
													UserSession.USER_NAME);
											break;
										case 2:
											String c_name1 = contact.getC_name();
											String spells1 = departmentUtil.getSpells(c_name1);
											NewEnterpriseContactsData.update2(
													DepartmentTodayViewMainFragmentActivity.this,
													contact.getN_id(),
													contact.getC_mobile(),
													contact.getC_name(),
													contact.getC_mail(),
													contact.getB_photo(),
													contact.getC_position(),
													contact.getN_sex(),
													contact.getC_brithday(),
													contact.getC_officephone(),
													contact.getC_summary(),
													contact.getN_provice(),
													contact.getN_list_id(),
													contact.getC_creater(),
													contact.getC_date(),
													contact.getN_groupid(),
													contact.getN_companyId(),
													contact.getN_operation(),
													UserSession.USER_NAME,
													spells1);
											break;
										default:
											break;
									}

								}

								// Runs only after both loops finish, so an exception while
								// applying a row leaves the stored version unchanged.
								SaveVerson();
							}

							@Override
							public void error() {
								Toast.makeText(
										DepartmentTodayViewMainFragmentActivity.this,
										(int) R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e) {
				Toast.makeText(this, (int) R.string.conn_sys_err,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 保存最新的数据版本
	 */
	private void SaveVerson() {
		// Writes the field versonid into n_version of the company row whose n_id equals com_id.
		// Exceptions are only printed, and the number of updated rows is not checked.
		try {


			ContentValues values = new ContentValues();


			values.put("n_version", versonid);

			String strWhere = " n_id = " + com_id;

			getContentResolver().update(
					NewEnterpriseContactsProvider.CONTENT_URI1, values, strWhere,
					null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * 获取企业的版本ID
	 */
	private int getVersion() {
		// The where clause is built by concatenating the int com_id, so no selection arguments are
		// needed.
		String sqlString = " n_id = " + com_id;
		Cursor cursor = getContentResolver().query(NewEnterpriseContactsProvider.CONTENT_URI1, null, sqlString, null, null);
		int company_version = 0;
		// Reads n_version from the first matching row only; i is 0, so the inner check holds
		// whenever the count is positive. It returns 0 for a null cursor or no match.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int i = 0;
			if (i < cursor.getCount()) {
				cursor.moveToPosition(i);
				company_version = cursor.getInt(cursor.getColumnIndex("n_version"));
			}
			cursor.close();
		}
		return company_version;
	}

}
