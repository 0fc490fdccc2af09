/*
 * Shows the signed-in user's enterprise directory as a list read from the local contacts provider,
 * with an alphabet bar, search filtering, a manual refresh, and links to the detail, department
 * and group screens. On start it lists what is stored locally. When logged in, it then runs one of
 * two chains. With no local rows it does a full download: getPersonalData, then getAllData.
 * Otherwise it fetches the server version in getVersions and applies added, deleted and changed
 * rows in getNewData, then reloads the profile and list in getPersonalData2. Each step starts the
 * next one from its network callback, and the steps share beanList, com_id and versonid.
 */
package emp.view.businessContacts.newContacts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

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
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newAdapter.EnterpriseContactsHomeAdapter;
import emp.view.businessContacts.newContacts.department.DepartmentMainFragmentActivity;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;
import emp.view.ui.QuickAlphabeticBar;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能：企业通讯录主页
 */
public class EnterpriseContactsHome extends BaseEnterpriseContacts {
	// 手动刷新
	private Button btn_send;
	// 显示列表数据
	private ListView elist;
	/**
	 * Replaced by setAdapter on every load. The search watcher and the item-click handlers read
	 * this field, so it must be non-null before the user types.
	 */
	private EnterpriseContactsHomeAdapter ea;
	/**
	 * Entries shown in the list, in the order the load steps append them. Each entry's c_type_name
	 * is 我的个人资料, 最近更新 or 全体员工. getVersions and getPersonalData replace it with a fresh empty list;
	 * every other step only appends.
	 */
	private List<EnterpriseEmployeBean> beanList;
	// 快速索引控件
	private QuickAlphabeticBar alpha;
	// 记录待发送邮件的人员邮箱集合
	private List<String> sendList;
	// 存放待发送的人员信息
	private List<EnterpriseEmployeBean> sendObjList;
	// 全局搜索
	private EditText search_edit;
	// 清除搜索内容
	private Button cancel_search;
	/**
	 * Set from the first version entry returned to getVersions, and 0 until then. getVersion and
	 * SaveVerson use it to find the company row in CONTENT_URI1.
	 */
	private int com_id;// 后台企业集团的id
	/**
	 * Server-side version from getVersions. It is compared with the stored n_version and written
	 * back by SaveVerson.
	 */
	private int versonid;
	// 页码
	private int pagecount = 0;
	/**
	 * Made visible when a network chain starts. Hidden by the step that binds the final list, and
	 * by getAllData's failure paths.
	 */
	private View loadingView = null;
	// 通知页面结束当前
	private String ACTION1 = "DATA_IS_NULL";
	/**
	 * Holds the registered receiver. While it is non-null, startReceiver1 does not register a
	 * second one.
	 */
	private BaseReceiver1 receiver1 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// loadingView and btn_send are looked up before init runs, because init starts network
		// loads that show loadingView and attaches btn_send's click listener.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zz_ec_home);
		loadingView = findViewById(R.id.loading_view);
		createOrClearSendList();
		btn_send = (Button) findViewById(R.id.btn_send);
		init();
		startReceiver1();
	}

	/**
	 * Clears existing lists in place and allocates them only when they are still null.
	 */
	private void createOrClearSendList() {
		if (sendList != null)
			sendList.clear();
		else
			sendList = new ArrayList<String>();

		if (sendObjList != null)
			sendObjList.clear();
		else
			sendObjList = new ArrayList<EnterpriseEmployeBean>();
	}

	/**
	 * Wires the tabs, builds a first list from local data, starts the network chain that fits the
	 * local state, then attaches search and refresh handlers.
	 */
	private void init() {

		initTopReturnHome();

		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clicklLinkMan();
			}
		});
		btn_search.setBackgroundColor(getResources().getColor(
				R.color.traffic_data));

		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 部门网格通讯录
				startActivity(new Intent(EnterpriseContactsHome.this,
						DepartmentMainFragmentActivity.class));
			}
		});

		Button btn_organization = (Button) findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group module needs a login. Without one, the login prompt opens instead.
				if (LoginDialog.IsLogin()) {
					// 跳转到群模块
					IntentUtil.intentSysDefault(EnterpriseContactsHome.this,
							EnterpriseTalkGroupHome.class, null);
				} else {
					LoginDialog.InquiryLoginDialog(EnterpriseContactsHome.this);
				}
			}
		});

		elist = (ListView) findViewById(R.id.elist);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

		// No adapter is bound until data exists; setAdapter below replaces this null one.
		ea = null;
		elist.setAdapter(ea);

		// [查询]个人资料
		CreateNewPerson("我的个人资料");
		// Appends the stored employees after the placeholder profile entry, so the screen shows
		// local data before any reply arrives.
		QueryAllPerson();
		setAdapter(beanList);

		// 加载数据
		if (LoginDialog.IsLogin()) {

			// No rows for this user means a full download through getPersonalData. Otherwise only
			// the version check and incremental update run.
			if (!IsHaveDataBase()) {// 表中无数据
				getPersonalData(0);
			} else {
				getVersions(0);
			}

		}

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override // 输入内容变化时过滤列表
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// ea is non-null here because init called setAdapter before adding this watcher.
				// The actual matching is done by the adapter's Filter.
				ea.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		cancel_search = (Button) findViewById(R.id.cancel_search);
		cancel_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with an empty sequence, which resets the
				// adapter's filter.
				search_edit.setText("");
			}
		});

		// 手动刷新数据
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginDialog.IsLogin()) {
					// Confirmation is required because refreshAllData deletes the local tables
					// before downloading again.
					String title = "手动刷新时请保持网络通畅。请不要中途退出。请确定后刷新";
					new AlertDialog.Builder(EnterpriseContactsHome.this)
							.setTitle(title)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											refreshAllData();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				} else {
					LoginDialog.InquiryLoginDialog(EnterpriseContactsHome.this);
				}
			}
		});

	}

	/**
	 * [刷新数据]刷新企业通讯录、刷新个人通讯录数据
	 */
	private void refreshAllData() {
		// Both local tables are emptied for this user. The check below then normally finds no rows
		// and starts the full download chain; if rows remain, nothing is reloaded.
		EnterpriseContactsData.deleteAll1(this, UserSession.USER_NAME);// 删除公共类别数据
		EnterpriseContactsData.deleteAll2(this, UserSession.USER_NAME);// 删除全体员工数据
		if (!IsHaveDataBase()) { // 无数据
			getPersonalData(0);// 获取个人数据
		}
	}

	/**
	 * @Title: clicklLinkMan
	 * @Description: 显示全体员工
	 */
	private void clicklLinkMan() {

		// Does nothing until an adapter exists. Otherwise it resets the show type to 0 and binds
		// the same open-detail rule that setAdapter uses.
		if (ea != null) {
			ea.setShowType(0);
			ea.notifyDataSetChanged();
			elist.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea
							.getItem(arg2);
					if (eeb != null) {
						// Entries with n_id 0, such as the placeholder from CreateNewPerson, are
						// ignored.
						if (eeb.getN_id() > 0) {
							jump2Detail(eeb);
						}
					}
				}
			});
		}

	}

	private void jump2Detail(final EnterpriseEmployeBean eeb) {
		// 跳转
		Gson gson = new Gson();
		// The whole employee is serialised with Gson and sent under the key persondata, so the
		// detail screen must read the same JSON shape.
		String data = gson.toJson(eeb);
		Map<String, String> map = new HashMap<String, String>();
		map.put("persondata", data);
		IntentUtil.intentSysDefault(EnterpriseContactsHome.this,
				NewContactsDetailActivity.class, map);
	}

	/**
	 * @Title: SendEmail
	 * @Description: 发送邮件
	 */
	private void SendEmail() {
		// Builds a mail intent only when at least one address is collected. All addresses go into
		// EXTRA_EMAIL as one array, with an empty subject and body.
		if (sendList != null && sendList.size() > 0) {
			Intent testintent = new Intent(Intent.ACTION_SEND);
			String[] tos = sendList.toArray(new String[sendList.size()]);
			testintent.putExtra(Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(Intent.EXTRA_TEXT, "");
			testintent.putExtra(Intent.EXTRA_SUBJECT, "");
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent, "发送"));
		}
	}

	@SuppressWarnings("unused")
	private void sendSMS() {
		if (sendObjList != null && sendObjList.size() > 0) {

			// Only the name and mobile number of each selected employee are carried over. The list
			// is passed to the SMS screen as JSON under the key list, with empty content.
			List<ContactBean> selectContactList = new ArrayList<ContactBean>();
			for (EnterpriseEmployeBean data : sendObjList) {
				ContactBean cb = new ContactBean();
				cb.setDisplayName(data.getC_name());
				cb.setPhoneNum(data.getC_mobile());
				selectContactList.add(cb);
			}

			Gson gson = new Gson();
			String data = gson.toJson(selectContactList);
			Map<String, String> map = new HashMap<String, String>();
			map.put("list", data);
			map.put("content", "");
			IntentUtil.intentSysDefault(EnterpriseContactsHome.this,
					NewSMSActivity.class, map);
		}
	}

	/**
	 * @Title: IsHaveDataBase
	 * @Description: 本地是否已有当前用户的企业通讯录数据
	 */
	@SuppressWarnings("unused")
	private boolean IsHaveDataBase() {
		boolean flag = false;
		// The phone is wrapped by sqlEscapeString, so quotes inside it stay within the SQL
		// literal.
		String where = " n_txltype = 0 and my_phone = "
				+ DatabaseUtils.sqlEscapeString(String
						.valueOf(UserSession.USER_NAME));
		Cursor c = getContentResolver().query(
				EnterpriseContactsProvider.CONTENT_URI1, null, where, null,
				null);
		// Returns true as soon as at least one n_txltype 0 row exists for the current user.
		if (c != null && c.getCount() > 0) {
			flag = true;
			c.close();
		}
		return flag;
	}

	/**
	 * @Title: getVersions
	 * @Description: 获取通讯录版本信息
	 * @param type
	 */
	private void getVersions(int type) {

		// Starts the incremental chain. beanList is reset here, so the getNewData and
		// getPersonalData2 steps that follow append to an empty list.
		loadingView.setVisibility(View.VISIBLE);
		beanList = new ArrayList<EnterpriseEmployeBean>();// 本次加载: 个人资料、最近更新、全体员工

		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();

		final String imp = "service.getAllEmployee";
		try {
			ConnectionTool.connRetObj(this, imp, "正在获取版本信息...", gacrb,
					listType, false, new ConnCallBack() {

						@Override
						public void success(Object obj) {

							// The reply is cast to an array of version beans, and only element 0
							// is read. The next step compares its version with the stored one.
							GtCompanyVersionBean[] gvb = (GtCompanyVersionBean[]) obj;
							com_id = gvb[0].getCompanyId();
							versonid = gvb[0].getVsion();
							Log.e(tag, "verson =...... " + gvb[0].getVsion());
							getNewData(0);
						}

						@Override
						public void error() {
							// On failure the list is rebuilt from local data only: the placeholder
							// profile entry plus the stored employees, in the fresh beanList.
							Toast.makeText(EnterpriseContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
							// [查询]个人资料
							CreateNewPerson("我的个人资料");
							QueryAllPerson();
							setAdapter(beanList);
						}
					});
		} catch (Exception ex) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Returns n_version of the first CONTENT_URI1 row whose n_id equals com_id, or 0 when there is
	 * no such row. com_id is an int, so it is concatenated without quoting.
	 */
	private int getVersion() {
		int ver = 0;// 公司表版本号,默认0
		// 根据公司号,到公司表中查询当前公司的表版本号
		String where = " n_id = " + com_id;
		Cursor c = getContentResolver().query(
				EnterpriseContactsProvider.CONTENT_URI1, null, where, null,
				null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			int i = 0;
			// Since i is fixed at 0, only the first matching row is read.
			if (i < c.getCount()) {
				c.moveToPosition(i);
				ver = c.getInt(c.getColumnIndex("n_version"));
			}
			c.close();
		}
		return ver;
	}

	/**
	 * @Title: getNewData
	 * @Description: 版本有变化时获取增量数据
	 * @param type
	 */
	private void getNewData(int type) {
		int companyVersion = getVersion();
		// Example: stored 3, server 5. The request sends companyVersion 3 and newVersion 5. After
		// a successful apply, SaveVerson stores 5, so the next start finds the versions equal and
		// goes straight to getPersonalData2.
		if (versonid != companyVersion) {
			// 查询新数据
			GetNewContactInfoRequestBean g = new GetNewContactInfoRequestBean();
			g.setMobile(UserSession.USER_NAME);
			g.setCompanyId(com_id);
			g.setCompanyVersion(companyVersion);
			g.setNewVersion(versonid);

			Type listType = new TypeToken<GetNewContactInfoRequestBean>() {
			}.getType();
			final String imp = "service.getNewContactInfo";
			try {
				ConnectionTool.connRetObj(this, imp, "正在刷新信息...", g,
						listType, false, new ConnCallBack() {

							@Override
							public void success(Object obj) {
								GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
								// 部门列表
								ContactGroupBean[] cgb = gacrb.getContacts();
								for (int i = 0; i < cgb.length; i++) {
									ContactGroupBean cb = cgb[i];

									// n_operation chooses the action for each department row. 0
									// saves it, 1 deletes it by id for this user, and 2 updates
									// it. Any other value is skipped.
									int operation = cb.getN_operation();
									switch (operation) {
									case 0:// 添加
										EnterpriseContactsData.save1(
												EnterpriseContactsHome.this,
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
										// 删除
										EnterpriseContactsData.delete1(
												EnterpriseContactsHome.this,
												cb.getN_id(),
												UserSession.USER_NAME);
										break;
									case 2:// 修改
										EnterpriseContactsData.update1(
												EnterpriseContactsHome.this,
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
									}

								}

								DepartmentAdderssListnew[] dal = gacrb
										.getEmployees();
								for (int i = 0; i < dal.length; i++) {
									DepartmentAdderssListnew eb = dal[i];
									// Employees use the same operation codes. Added and changed
									// employees are also appended to beanList with the type 最近更新,
									// so they appear before the profile entry and the full list.
									int operation = eb.getN_operation();
									switch (operation) {
									case 0:// 添加
											// 在表中新增记录
										EnterpriseEmployeBean e = new EnterpriseEmployeBean();
										e.setN_id(eb.getN_id());
										e.setC_mobile(eb.getC_mobile());
										e.setC_name(eb.getC_name());
										e.setC_mail(eb.getC_mail());
										e.setB_photo(eb.getB_photo());
										e.setC_position(eb.getC_position());
										e.setN_sex(eb.getN_sex());
										e.setC_brithday(eb.getC_brithday());
										e.setC_officephone(eb
												.getC_officephone());
										e.setC_summary(eb.getC_summary());
										e.setN_provice(eb.getN_provice());
										e.setN_list_id(eb.getN_list_id());
										e.setC_creater(eb.getC_creater());
										e.setC_date(eb.getC_date());
										e.setN_groupid(eb.getN_groupid());
										e.setC_homephone(eb.getC_homephone());
										e.setC_recv(eb.getC_recv());
										e.setC_type_name("最近更新");
										if (beanList == null) {
											beanList = new ArrayList<EnterpriseEmployeBean>();
										}
										beanList.add(e);
										// The company id saved here feeds the n_companyId join in
										// QueryAllPerson. An employee whose company row is missing
										// locally will not be listed.
										EnterpriseContactsData.save2(
												EnterpriseContactsHome.this,
												eb.getN_id(), eb.getC_mobile(),
												eb.getC_name(), eb.getC_mail(),
												eb.getB_photo(),
												eb.getC_position(),
												eb.getN_sex(),
												eb.getC_brithday(),
												eb.getC_officephone(),
												eb.getC_summary(),
												eb.getN_provice(),
												eb.getN_list_id(),
												eb.getC_creater(),
												eb.getC_date(),
												eb.getN_groupid(),
												eb.getN_companyId(),
												eb.getN_operation(),
												UserSession.USER_NAME,
												eb.getC_homephone(),
												eb.getC_recv());
										break;
									case 1:
										// 删除
										EnterpriseContactsData.delete2(
												EnterpriseContactsHome.this,
												eb.getN_id(),
												UserSession.USER_NAME);
										break;
									case 2:// 修改
										EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
										e1.setN_id(eb.getN_id());
										e1.setC_mobile(eb.getC_mobile());
										e1.setC_name(eb.getC_name());
										e1.setC_mail(eb.getC_mail());
										e1.setB_photo(eb.getB_photo());
										e1.setC_position(eb.getC_position());
										e1.setN_sex(eb.getN_sex());
										e1.setC_brithday(eb.getC_brithday());
										e1.setC_officephone(eb
												.getC_officephone());
										e1.setC_summary(eb.getC_summary());
										e1.setN_provice(eb.getN_provice());
										e1.setN_list_id(eb.getN_list_id());
										e1.setC_creater(eb.getC_creater());
										e1.setC_date(eb.getC_date());
										e1.setN_groupid(eb.getN_groupid());
										e1.setC_homephone(eb.getC_homephone());
										e1.setC_recv(eb.getC_recv());
										e1.setC_type_name("最近更新");
										if (beanList == null) {
											beanList = new ArrayList<EnterpriseEmployeBean>();
										}
										beanList.add(e1);
										EnterpriseContactsData.update2(
												EnterpriseContactsHome.this,
												eb.getN_id(), eb.getC_mobile(),
												eb.getC_name(), eb.getC_mail(),
												eb.getB_photo(),
												eb.getC_position(),
												eb.getN_sex(),
												eb.getC_brithday(),
												eb.getC_officephone(),
												eb.getC_summary(),
												eb.getN_provice(),
												eb.getN_list_id(),
												eb.getC_creater(),
												eb.getC_date(),
												eb.getN_groupid(),
												eb.getN_companyId(),
												eb.getN_operation(),
												UserSession.USER_NAME,
												eb.getC_homephone(),
												eb.getC_recv());
										break;
									}

								}
								// [查询]个人资料
								getPersonalData2(0);

								// 修改保存版本号
								SaveVerson();
							}

							// The stored version is left unchanged, so the next start asks for the
							// same changes again. The list is still rebuilt from local data.
							@Override
							public void error() {
								// [查询]个人资料
								getPersonalData2(0);
								Toast.makeText(EnterpriseContactsHome.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception ex) {
				Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
						.show();
			}

		} else {// 版本未更新
			// [查询]个人资料
			getPersonalData2(0);
		}

	}

	/**
	 * Writes versonid into n_version of the company row com_id. Exceptions are only logged, which
	 * leaves the old version in place and makes the next check repeat the incremental request.
	 */
	private void SaveVerson() {
		try {

			ContentValues con1 = new ContentValues();
			con1.put("n_version", versonid);
			String where = " n_id = " + com_id;
			this.getContentResolver().update(
					EnterpriseContactsProvider.CONTENT_URI1, con1, where, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: getAllData
	 * @Description: 获取全体人员的数据
	 * @param type
	 */
	private void getAllData(int type) {

		// Full download. Every department is stored with save1 and every employee with save2,
		// without looking at n_operation. The stored rows are then queried and appended to
		// beanList.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		final String imp = "service.getAllContact";
		try {
			ConnectionTool.connRetObj(this, imp, "正在刷新数据...", gacrb, listType,
					false, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
							// 部门列表
							ContactGroupBean[] cgb = gacrb.getContacts();
							for (int i = 0; i < cgb.length; i++) {
								EnterpriseContactsData.save1(
										EnterpriseContactsHome.this,
										cgb[i].getN_id(), cgb[i].getC_path(),
										cgb[i].getN_fatherid(), cgb[i]
												.getC_level(), cgb[i].getC_name(),
										cgb[i].getN_people(), cgb[i]
												.getC_telephone(), cgb[i]
												.getC_check(), cgb[i].getD_date(),
										cgb[i].getN_version(), 0,
										cgb[i].getN_txltype(), cgb[i]
												.getN_operation(),
										UserSession.USER_NAME);
							}

							DepartmentAdderssListnew[] dal = gacrb
									.getEmployees();
							for (int i = 0; i < dal.length; i++) {
								EnterpriseContactsData.save2(
										EnterpriseContactsHome.this,
										dal[i].getN_id(), dal[i].getC_mobile(),
										dal[i].getC_name(), dal[i].getC_mail(),
										dal[i].getB_photo(),
										dal[i].getC_position(),
										dal[i].getN_sex(),
										dal[i].getC_brithday(),
										dal[i].getC_officephone(),
										dal[i].getC_summary(),
										dal[i].getN_provice(),
										dal[i].getN_list_id(),
										dal[i].getC_creater(),
										dal[i].getC_date(),
										dal[i].getN_groupid(),
										dal[i].getN_companyId(),
										dal[i].getN_operation(),
										UserSession.USER_NAME,
										dal[i].getC_homephone(),
										dal[i].getC_recv());
							}

							// 查询全体人员
							QueryAllPerson();
							// The result is bound after QueryAllPerson has appended to the
							// beanList started by getPersonalData. The list therefore shows the
							// profile entry first, then all employees.
							setAdapter(beanList);
							loadingView.setVisibility(View.GONE);
						}

						@Override
						public void error() {
							Toast.makeText(EnterpriseContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
							// On either kind of failure the loading view is hidden. Any data
							// already saved stays in the tables.
							loadingView.setVisibility(View.GONE);
						}
					});
		} catch (Exception ex) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: getPersonalData
	 * @Description: 获取个人数据信息
	 * @param type
	 */
	private void getPersonalData(int type) {
		// First step of the full download. It resets beanList, and the reply becomes the profile
		// entry.
		loadingView.setVisibility(View.VISIBLE);
		beanList = new ArrayList<EnterpriseEmployeBean>();// 本次加载: 个人资料、最近更新、全体员工

		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		final String imp = "service.getCompanyVersion";
		try {
			ConnectionTool.connRetObj(this, imp, "正在更新个人信息...", gacrb, listType,
					false, new ConnCallBack() {

						@Override
						public void success(Object obj) {

							DepartmentAdderssListnew da = (DepartmentAdderssListnew) obj;
							// A null reply still produces a placeholder profile entry. getAllData
							// follows in both branches and also on error, so the full download
							// continues even when the profile request fails.
							if (da != null) {
								EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
								e1.setN_id(da.getN_id());
								e1.setC_mobile(da.getC_mobile());
								e1.setC_name(da.getC_name());
								e1.setC_mail(da.getC_mail());
								e1.setB_photo(da.getB_photo());
								e1.setC_position(da.getC_position());
								e1.setN_sex(da.getN_sex());
								e1.setC_brithday(da.getC_brithday());
								e1.setC_officephone(da.getC_officephone());
								e1.setC_summary(da.getC_summary());
								e1.setN_provice(da.getN_provice());
								e1.setN_list_id(da.getN_list_id());
								e1.setC_creater(da.getC_creater());
								e1.setC_date(da.getC_date());
								e1.setN_groupid(da.getN_groupid());
								e1.setC_homephone(da.getC_homephone());
								e1.setC_recv(da.getC_recv());
								e1.setC_type_name("我的个人资料");
								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}
								beanList.add(e1);
							} else {
								CreateNewPerson("我的个人资料");
							}
							// 查询全体人员数据
							getAllData(0);

						}

						@Override
						public void error() {
							Toast.makeText(EnterpriseContactsHome.this,
									"解析个人数据失败,继续解析全量数据",
									Toast.LENGTH_SHORT).show();
							// [查询]个人资料
							CreateNewPerson("我的个人资料");
							// 查询全体人员数据
							getAllData(0);
						}
					});
		} catch (Exception ex) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();

		}
	}

	private void getPersonalData2(int type) {
		// Unlike getPersonalData, this keeps beanList as it is, preserving the 最近更新 entries from
		// getNewData. It ends by querying local employees and binding the list, not by downloading
		// them.
		loadingView.setVisibility(View.VISIBLE);

		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		final String imp = "service.getCompanyVersion";
		try {
			ConnectionTool.connRetObj(this, imp, "正在更新个人信息...", gacrb, listType,
					false, new ConnCallBack() {

						@Override
						public void success(Object obj) {

							DepartmentAdderssListnew da = (DepartmentAdderssListnew) obj;
							if (da != null) {
								EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
								e1.setN_id(da.getN_id());
								e1.setC_mobile(da.getC_mobile());
								e1.setC_name(da.getC_name());
								e1.setC_mail(da.getC_mail());
								e1.setB_photo(da.getB_photo());
								e1.setC_position(da.getC_position());
								e1.setN_sex(da.getN_sex());
								e1.setC_brithday(da.getC_brithday());
								e1.setC_officephone(da.getC_officephone());
								e1.setC_summary(da.getC_summary());
								e1.setN_provice(da.getN_provice());
								e1.setN_list_id(da.getN_list_id());
								e1.setC_creater(da.getC_creater());
								e1.setC_date(da.getC_date());
								e1.setN_groupid(da.getN_groupid());
								e1.setC_homephone(da.getC_homephone());
								e1.setC_recv(da.getC_recv());
								e1.setC_type_name("我的个人资料");
								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}
								beanList.add(e1);
							} else {
								CreateNewPerson("我的个人资料");
							}
							// [查询]全体人员
							QueryAllPerson();
							setAdapter(beanList);
							loadingView.setVisibility(View.GONE);

						}

						@Override
						public void error() {
							Toast.makeText(EnterpriseContactsHome.this,
									"解析个人数据失败,继续解析全量数据",
									Toast.LENGTH_SHORT).show();
							// [查询]个人资料
							CreateNewPerson("我的个人资料");
							// 查询全体人员数据
							QueryAllPerson();
							setAdapter(beanList);
							loadingView.setVisibility(View.GONE);
						}
					});
		} catch (Exception ex) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * @Title: CreateNewPerson
	 * @Description: 此处造的是一个对象
	 * @param typeName
	 * @return void
	 */
	private void CreateNewPerson(String typeName) {
		// Builds an empty entry with n_id 0, so setAdapter's click rule never opens details for
		// it. Its string fields are empty strings, not null.
		EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
		e1.setN_id(0);
		e1.setC_mobile("");
		e1.setC_name("");
		e1.setC_mail("");
		e1.setB_photo("");
		e1.setC_position("");
		e1.setN_sex(0);
		e1.setC_brithday("");
		e1.setC_officephone("");
		e1.setC_summary("");
		e1.setN_provice(0);
		e1.setN_list_id(0);
		e1.setC_creater("");
		e1.setC_date("");
		e1.setN_groupid(0);
		e1.setC_type_name(typeName);
		e1.setC_c_name("");
		e1.setC_companyname("");
		if (beanList == null) {
			beanList = new ArrayList<EnterpriseEmployeBean>();
		}
		beanList.add(e1);
	}

	/**
	 * @Title: QueryAllPerson
	 * @Description: 查询全部人员信息
	 */
	private void QueryAllPerson() {
		// Uses the session user name. When that is null or empty, it falls back to userName from
		// autoLoginFile, but only if those preferences hold more than one entry and autoLogin
		// equals "0". A null phone passed to String.valueOf becomes the text null.
		String phone = UserSession.USER_NAME;
		if (phone == null || phone.equals("")) {
			SharedPreferences sp = this.getSharedPreferences("autoLoginFile",
					android.content.Context.MODE_PRIVATE);
			Map<String, String> map = (Map<String, String>) sp.getAll();
			if (map.size() > 1) {
				if ("0".equals(map.get("autoLogin"))) {
					phone = map.get("userName");
				}
			}
		}
		String quotedPhone = DatabaseUtils.sqlEscapeString(String
				.valueOf(phone));
		// Joins each employee to its department row (c, via n_groupid) and its company row (c1,
		// via n_companyId). It keeps departments with n_txltype 0 and requires this phone's
		// my_phone on all three tables. Results are sorted by name, and employees lacking either
		// group row are left out.
		String sql = "SELECT "
				+ " e.n_id      as n_id    , "
				+ "     e.c_mobile  as  c_mobile  , "
				+ "     e.c_name    as  c_name  , "
				+ "     e.c_mail     as c_mail   , "
				+ "     e.b_photo    as b_photo   , "
				+ "     e.c_position  as c_position  , "
				+ "     e.n_sex       as n_sex  , "
				+ "     e.c_brithday   as c_brithday , "
				+ "     e.c_officephone  as c_officephone, "
				+ "     e.c_summary     as c_summary , "
				+ "     e.n_provice    as n_provice , "
				+ "     e.n_list_id    as n_list_id , "
				+ "     e.c_creater    as c_creater , "
				+ "     e.c_date       as c_date , "
				+ "     e.n_groupid    as n_groupid , "
				+ "     e.n_operation  as n_operation , "
				+ "     e.n_companyId  as n_companyId , "
				+ "     e.c_homephone  as c_homephone , "
				+ " e.c_recv       as c_recv      , "
				// 部门
				+ " c.c_name as groupname , "
				// 公司
				+ " c1.c_name as companyname  FROM contacts_group AS c,employe_data AS e,contacts_group AS c1 WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id  and c.n_txltype = 0 "
				+ "and e.my_phone = " + quotedPhone + " and c1.my_phone = " + quotedPhone
				+ " and c.my_phone = " + quotedPhone + " "
				+ "order by e.c_name ";
		Log.e("sql", sql);
		Cursor c = EnterpriseContactsProvider.select_sql(sql);
		// A null or empty cursor leaves beanList untouched.
		if (c != null && c.getCount() > 0) {
			if (beanList == null) {
				beanList = new ArrayList<EnterpriseEmployeBean>();
			}
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
				e1.setN_id(c.getInt(c.getColumnIndex("n_id")));
				e1.setC_mobile(c.getString(c
						.getColumnIndex("c_mobile")));
				String name = c.getString(c.getColumnIndex("c_name"));
				// Null, empty, or the literal text null is displayed as 未知. The sort key below is
				// still built from the raw name.
				if (name == null || name.equals("") || name.equals("null")) {
					e1.setC_name("未知");
				} else {
					e1.setC_name(name);
				}
				e1.setC_mail(c.getString(c.getColumnIndex("c_mail")));
				e1.setB_photo(c.getString(c.getColumnIndex("b_photo")));
				e1.setC_position(c.getString(c.getColumnIndex("c_position")));
				e1.setN_sex(c.getInt(c.getColumnIndex("n_sex")));
				e1.setC_brithday(c.getString(c.getColumnIndex("c_brithday")));
				e1.setC_officephone(c.getString(c.getColumnIndex("c_officephone")));
				e1.setC_summary(c.getString(c.getColumnIndex("c_summary")));
				e1.setN_provice(c.getInt(c.getColumnIndex("n_provice")));
				e1.setN_list_id(c.getInt(c.getColumnIndex("n_list_id")));
				e1.setC_creater(c.getString(c.getColumnIndex("c_creater")));
				e1.setC_date(c.getString(c.getColumnIndex("c_date")));
				e1.setN_groupid(c.getInt(c.getColumnIndex("n_groupid")));
				e1.setC_type_name("全体员工");
				// 部门
				e1.setC_c_name(c.getString(c.getColumnIndex("groupname")));
				// 公司
				e1.setC_companyname(c.getString(c
						.getColumnIndex("companyname")));
				e1.setC_homephone(c.getString(c
						.getColumnIndex("c_homephone")));
				e1.setC_recv(c.getString(c
						.getColumnIndex("c_recv")));
				// 根据名字提取首字母
				String firstbyte = "#";
				// Example: "张三" gives its first character, which getSpells turns into a pinyin
				// initial. "A李" keeps "A". A one-character or empty name keeps "#".
				if (!TextUtils.isEmpty(name) && name.length() > 1) {
					firstbyte = name.substring(0, 1);
				}
				String firstchar = getSpells(firstbyte);
				e1.setSortKey(firstchar);
				beanList.add(e1);
			}
			int len = beanList.size();
			c.close();
		}
	}

	/**
	 * @Title: getCorporationAndBranchData
	 * @Description: 获取企业和子公司联系人
	 */
	@SuppressWarnings("unused")
	private void getCorporationAndBranchData(int type) {

		// Another full-download path. It stores both arrays like getAllData, then fills beanList
		// from a SELECT * by column position (19 for photo, 5 for name). A change in either
		// table's column order would shift those values.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		final String imp = "service.getAllContact";
		try {
			ConnectionTool.connRetObj(this, imp, "正在刷新数据...", gacrb, listType,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {

							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;
							// 部门列表
							ContactGroupBean[] cgb = gacrb.getContacts();
							for (int i = 0; i < cgb.length; i++) {
								EnterpriseContactsData.save1(
										EnterpriseContactsHome.this,
										cgb[i].getN_id(), cgb[i].getC_path(),
										cgb[i].getN_fatherid(), cgb[i]
												.getC_level(), cgb[i].getC_name(),
										cgb[i].getN_people(), cgb[i]
												.getC_telephone(), cgb[i]
												.getC_check(), cgb[i].getD_date(),
										cgb[i].getN_version(), 0,
										cgb[i].getN_txltype(), cgb[i]
												.getN_operation(),
										UserSession.USER_NAME);
							}

							DepartmentAdderssListnew[] dal = gacrb
									.getEmployees();
							for (int i = 0; i < dal.length; i++) {
								EnterpriseContactsData.save2(
										EnterpriseContactsHome.this,
										dal[i].getN_id(), dal[i].getC_mobile(),
										dal[i].getC_name(), dal[i].getC_mail(),
										dal[i].getB_photo(),
										dal[i].getC_position(),
										dal[i].getN_sex(),
										dal[i].getC_brithday(),
										dal[i].getC_officephone(),
										dal[i].getC_summary(),
										dal[i].getN_provice(),
										dal[i].getN_list_id(),
										dal[i].getC_creater(),
										dal[i].getC_date(),
										dal[i].getN_groupid(),
										dal[i].getN_companyId(),
										dal[i].getN_operation(),
										UserSession.USER_NAME,
										dal[i].getC_homephone(),
										dal[i].getC_recv());
							}

							String sql = "SELECT * FROM contacts_group AS c,employe_data AS e WHERE e.n_groupid = c.n_id ";
							Cursor c = EnterpriseContactsProvider
									.select_sql(sql);
							if (c != null && c.getCount() > 0) {
								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}
								c.moveToFirst();
								for (int i = 0; i < c.getCount(); i++) {
									c.moveToPosition(i);
									EnterpriseEmployeBean eeb = new EnterpriseEmployeBean();
									// Only photo and name are set. These entries have n_id 0, so
									// setAdapter's click rule ignores them.
									eeb.setB_photo(c.getString(19));
									eeb.setC_name(c.getString(5));
									beanList.add(eeb);
								}
								int len = beanList.size();
							}

							setAdapter(beanList);
						}

						@Override
						public void error() {
							Toast.makeText(EnterpriseContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception ex) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * @Title: setAdapter
	 * @Description: 绑定列表数据
	 * @param list
	 * @return void
	 */
	private void setAdapter(List<EnterpriseEmployeBean> list) {
		// Every call creates a new adapter, so any filter text typed earlier is no longer applied.
		// The alphabet bar is re-linked to the list and shown.
		ea = new EnterpriseContactsHomeAdapter(this, list, alpha);
		ea.setShowType(0);
		elist.setAdapter(ea);
		alpha.init(this);
		alpha.setListView(elist);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		
		elist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea
						.getItem(position);
				if (eeb != null) {
					// Only entries with a positive id, meaning real stored employees, open the
					// detail screen.
					if (eeb.getN_id() > 0) {
						jump2Detail(eeb);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		stopReceiver1();
	}

	public class BaseReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any broadcast carrying DATA_IS_NULL closes this screen.
			if (intent.getAction().equals(ACTION1)) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("flag", "qytxl");
				EnterpriseContactsHome.this.finish();

			}
		}
	}

	private void startReceiver1() {
		// Registers only once. Repeated calls do nothing while receiver1 is set.
		if (receiver1 == null) {
			IntentFilter localIntentFilter = new IntentFilter(ACTION1);
			receiver1 = new BaseReceiver1();
			registerReceiver(receiver1, localIntentFilter);
		}
	}

	private void stopReceiver1() {
		// Skips unregistering when registration never happened.
		if (receiver1 != null)
			unregisterReceiver(receiver1);
	}

	/**
	 * 传入汉字字符串, 返回汉字首字母字符串
	 * 
	 * @param characters
	 * @return
	 */
	public String getSpells(String characters) {
		// Characters below 128 (ch >> 7 == 0) are appended unchanged. Others are replaced by the
		// initial from getFirstLetter, or kept when it returns null. A '-' from convert is
		// appended as is.
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			if (((int) ch >> 7) == 0) {
				// ASCII 字符原样保留
				buffer.append(ch);
			} else {
				Character spell = getFirstLetter(ch);
				buffer.append(spell != null ? String.valueOf(spell) : String.valueOf(ch));
			}
		}
		return buffer.toString();
	}

	/**
	 * 返回一个汉字的拼音首字母
	 * 
	 * @param ch
	 *            char
	 * @return Character
	 */
	public Character getFirstLetter(char ch) {
		Character character = null;
		byte[] uniCode = null;
		try {
			// Common Chinese characters encode to two GBK bytes with the high bit set, which
			// Java's signed byte makes negative.
			uniCode = String.valueOf(ch).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return character;
		}

		// Java bytes are signed, so the < 128 test always holds. Only a first byte of 1 to 127
		// returns null here; zero or negative first bytes go to convert.
		if (uniCode[0] < 128 && uniCode[0] > 0) { // 非汉字
			return null;
		} else {
			return convert(uniCode);
		}
	}

	/**
	 * 获取一个汉字的拼音首字母。 GB码两个字节分别减去160，转换成10进制码组合就可以得到区位码
	 * 例如汉字“你”的GB码是0xC4/0xE3，分别减去0xA0（160）就是0x24/0x43 0x24转成10进制就是36，0x43是67
	 * 那么它的区位码就是3667，在对照表中读音为‘n’
	 */
	private char convert(byte[] bytes) {

		// '-' is returned when the computed code falls outside every range in the table.
		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			// The subtraction wraps in the signed byte. For example, 0xB0 is -80; -80 - 160 =
			// -240, which stored as a byte is 16, the same as 0xB0 - 0xA0. This modifies the
			// caller's array.
			bytes[i] -= GB_SP_DIFF;
		}
		// Requires at least two bytes. The code is area × 100 + position, so 40 and 27 give 4027.
		secPosValue = bytes[0] * 100 + bytes[1];
		// Checks the half-open range [list[i], list[i+1]) for i from 0 to 22. For 4027, i = 16
		// matches because 4027 ≥ 4027 and 4027 < 4086, giving firstLetter[16] = 'r'. The list must
		// stay ascending with one more entry than firstLetter, and with no i, u or v, those
		// letters are never returned.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}

	/**
	 * The offset between a raw GB byte and its area or position number.
	 */
	private final int GB_SP_DIFF = 160;
	// 存放国标一级汉字不同读音的起始区位码
	private final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	// 存放国标一级汉字不同读音的起始区位码对应读音
	private final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w',
			'x', 'y', 'z' };

}
