/*
 * Android screen that loads the signed-in user's company contacts into a searchable list and lets
 * the user open a contact, pick contacts for email or SMS, or pick them in a save mode. On first
 * use, when the content provider holds no group rows of n_txltype 1 for UserSession.USER_NAME, it
 * downloads the personal record and then every group and employee into the provider. On later
 * starts it compares the server version with the stored one and applies only the added, deleted
 * and changed rows. Every path appends entries to the shared beanList and ends in setAdapter. A
 * broadcast receiver, registered in onCreate and released in onDestroy, closes the screen.
 */
package emp.view.customerContacts;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import emp.view.businessContacts.newAdapter.ContactsHomeNewAdapter;
import emp.view.businessContacts.newContacts.NewContactsDetailActivity;
import emp.view.sms.NewSMSActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen starts in detail mode, where a row click opens the contact. The email, SMS and save
 * buttons swap the row-click listener and adapter show type, and reuse the single btn_send button
 * for the mode's action.
 */
public class CustomerContactsHome extends BaseCustomerContacts {

	private Button btn_send;
	private ListView elist;
	private ContactsHomeNewAdapter ea;

	/**
	 * Results list shared by every load path: personal-record callbacks, CreateNewPerson and
	 * QueryAllPerson append to it in call order, and setAdapter binds it. It stays null until the
	 * first append, so each writer creates it on demand.
	 */
	private List<EnterpriseEmployeBean> beanList;

	// 注册的广播Action
	private String ACTION1 = "DATA_IS_NULL";
	/**
	 * Company id taken from the first element of the getVersions response; it is the n_id key that
	 * getVersion reads and SaveVerson writes. It stays 0 until that response arrives.
	 */
	private int com_id;
	/**
	 * Server-side version from the same response. After a successful incremental sync it is
	 * written back as the stored n_version.
	 */
	private int versonid;
	private EditText search_edit;
	/**
	 * Null until startReceiver1 registers it; the null check there prevents a second registration.
	 */
	private BaseReceiver1 receiver1 = null;
	private Button cancel_search;

	/**
	 * Selected keys for the current mode: email addresses in email mode, mobile numbers in SMS and
	 * save mode. Toggling matches by string equality, so two rows with the same address or number
	 * toggle one shared entry.
	 */
	private List<String> sendList;
	/**
	 * Beans picked in SMS mode; only clickSMS fills it, and sendSMS reads it instead of sendList.
	 */
	private List<EnterpriseEmployeBean> sendObjList;//发送的短信列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.y_cc_home);

		// Creates both selection lists before any mode handler can touch them, so the toggle
		// listeners never see null.
		createOrClearSendList();

		btn_send = (Button) findViewById(R.id.btn_send);
		// btn_send stays hidden in the default detail mode; only the email, SMS and save handlers
		// show it.
		btn_send.setVisibility(View.GONE);

		// Wires the buttons and starts the asynchronous load chain that later binds the adapter.
		init();

		// Registered here and released in onDestroy, so the receiver lives as long as the screen.
		startReceiver1();

	}

	/**
	 * 创建或清空发送列表
	 */
	private void createOrClearSendList(){
		// Clears in place when the lists already exist, so every mode switch starts with nothing
		// selected.
		if(sendList != null){
			sendList.clear();
		}else{
			sendList = new ArrayList<String>();
		}
		
		if(sendObjList != null){
			sendObjList.clear();
		}else{
			sendObjList = new ArrayList<EnterpriseEmployeBean>();
		}
	}
	
	private void init() {

		initTopReturnHome();

		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				clicklLinkMan();
			}
		});

		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				clickSendMail();
			}
		});

		Button btn_organization = (Button) findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				clickSMS();
			}
		});

		Button btn_data = (Button) findViewById(R.id.btn_data);
		btn_data.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				clickSave();
			}
		});

		elist = (ListView) findViewById(R.id.elist);

		// No adapter is bound until a load callback calls setAdapter. Until then, mode buttons and
		// search skip their adapter work because ea is null.
		ea = null;

		elist.setAdapter(ea);

		// Removes entries from any earlier load before the new chain starts appending.
		if (beanList != null && beanList.size() > 0) {
			beanList.clear();
		}

		// First run (no local group rows): getPersonalData, then getAllData, then QueryAllPerson
		// and setAdapter. Otherwise: getVersions, then getNewData, then getPersonalData2,
		// QueryAllPerson and setAdapter.
		if (!IsHaveDataBase()) {
			// 拉取信息
			getPersonalData(1);
		} else {
			// 版本比较
			getVersions(1);
		}

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering only works after setAdapter has run. Text typed earlier is not
				// reapplied to the adapter created later.
				if (ea != null)
					ea.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		cancel_search = (Button) findViewById(R.id.cancel_search);
		cancel_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the field fires onTextChanged with empty text, which resets the adapter
				// filter to show all rows.
				search_edit.setText("");
			}
		});
	}

	/**
	 * 点击联系人
	 */
	private void clicklLinkMan() {
		// Back in detail mode the send button is hidden, but selections stay in sendList until the
		// next selection mode clears them.
		btn_send.setVisibility(View.GONE);
		if (ea != null) {

			// Show type 0 is also the type setAdapter uses. Selection modes use 1, and the list
			// redraws through notifyDataSetChanged.
			ea.setShowType(0);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea
							.getItem(arg2);
					// Placeholder rows from CreateNewPerson carry n_id 0, so only rows with a
					// positive id open the detail screen.
					if (eeb != null && eeb.getN_id() > 0) {
						jump2Detail(eeb);
					}
				}
			});
		}
	}

	/**
	 * 跳转至详细信息界面
	 * @param eeb
	 */
	private void jump2Detail(EnterpriseEmployeBean eeb){
		// Serializes the whole bean to JSON and passes it under the "persondata" key, so the
		// detail screen gets every field without querying again.
		Gson gson = new Gson();
		String data = gson.toJson(eeb);
		Map<String, String> map = new HashMap<String, String>();
		map.put("persondata", data);
		IntentUtil.intentSysDefault(this, NewContactsDetailActivity.class, map);
	}
	
	/**
	 * 点击发送邮件
	 */
	private void clickSendMail() {
		
		// Each entry into email mode drops earlier picks, including numbers picked in SMS or save
		// mode.
		createOrClearSendList();
		
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SendEmail();
			}
		});

		if (ea != null) {

			// Email, SMS and save modes all use show type 1; only the row listener and the
			// btn_send action differ.
			ea.setShowType(1);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Toggles the row: if the address is already in sendList, it is removed and
					// the icon set to off; otherwise it is added and the icon set to on. The icon
					// is changed on the clicked row view directly.
					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);
					EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea.getItem(arg2);
					// Placeholder rows carry an empty address, so clicking one toggles an
					// empty-string entry.
					String mail = eeb.getC_mail();
					if (sendList.contains(mail)) {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_off));
						sendList.remove(mail);
					} else {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_on));
						sendList.add(mail);
					}
				}
			});
		}
	}

	// 发送邮件
	private void SendEmail() {

		// Does nothing when no address is selected; no message is shown.
		if (sendList != null && sendList.size() > 0) {

			Intent testintent = new Intent(android.content.Intent.ACTION_SEND);
			// Copies the selection into a String array, since EXTRA_EMAIL takes an array of
			// recipients.
			String[] tos = (String[]) sendList.toArray(new String[sendList.size()]);
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(Intent.EXTRA_TEXT, "");
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			// With the message/rfc822 MIME type, the chooser lists apps that handle ACTION_SEND
			// for mail. Subject and body start empty.
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent, "发送"));

		}
	}

	/**
	 * 点击发送短信
	 */
	private void clickSMS() {
		
		// SMS mode starts with both lists empty, so sendList and sendObjList hold matching picks.
		createOrClearSendList();
		
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendSMS();
			}
		});

		if (ea != null) {

			ea.setShowType(1);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);
					EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea.getItem(arg2);
					// The mobile number is the toggle key in sendList, while the bean itself goes
					// into sendObjList. Both lists change together on every click.
					String phone = eeb.getC_mobile();
					EnterpriseEmployeBean eb = (EnterpriseEmployeBean) ea.getItem(arg2);
					if (sendList.contains(phone)) {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_off));
						sendList.remove(phone);
						// List.remove(Object) finds the bean through its equals method. For the
						// bean to be removed, the one from getItem must match the instance or
						// value added earlier.
						sendObjList.remove(eb);
					} else {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_on));
						sendList.add(phone);
						sendObjList.add(eb);
					}
				}
			});
		}
	}

	/**
	 * 发送短信
	 */
	private void sendSMS() {
		// The check uses sendObjList, because only the SMS handler fills it with beans.
		if (sendObjList != null && sendObjList.size() > 0) {
			// Resets these static session fields to empty before the SMS screen opens with the new
			// recipients.
			UserSession.MESSAGE_CONTENT_LAST = "";
			UserSession.ATTACHMENT_TYPE_ICON = "";
			//设置联系人
			List<ContactBean> selectContactList = new ArrayList<ContactBean>();
			// Each selected employee becomes a ContactBean with only a display name and mobile
			// number.
			for (EnterpriseEmployeBean data : sendObjList) {
				ContactBean cb = new ContactBean();
				cb.setDisplayName(data.getC_name());
				cb.setPhoneNum(data.getC_mobile());
				selectContactList.add(cb);
			}

			Gson gson = new Gson();
			String data = gson.toJson(selectContactList);
			Map<String, String> map = new HashMap<String, String>();
			// Recipients go as JSON under "list", and the message body under "content" is empty.
			map.put("list", data);
			map.put("content", "");
			IntentUtil.intentSysDefault(this, NewSMSActivity.class, map);

		}
	}

	/**
	 * 点击保存
	 */
	private void clickSave() {
		
		// Save mode uses the same selection toggle as SMS mode but keeps only numbers. Its button
		// click only shows a toast; this handler does not write to the database.
		createOrClearSendList();
		
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("保存");
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(CustomerContactsHome.this, "已保存到本地数据库",
						Toast.LENGTH_SHORT).show();
			}
		});
		if (ea != null) {

			ea.setShowType(1);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);
					EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea.getItem(arg2);
					String phone = eeb.getC_mobile();
					if (sendList.contains(phone)) {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_off));
						sendList.remove(phone);
					} else {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_on));
						sendList.add(phone);
					}
				}
			});
		}
	}

	// 检测数据库中是否存在部门数据
	private boolean IsHaveDataBase() {
		boolean flag = false;
		Cursor c;
		// Matches group rows of n_txltype 1 owned by the current user. sqlEscapeString quotes the
		// user name so it is compared as a string literal.
		String where = " n_txltype = " + 1 + " and my_phone = "
				+ DatabaseUtils.sqlEscapeString(UserSession.USER_NAME);
		c = getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI1,
				null, where, null, null);

		// Any matching row counts as existing data; a null cursor or zero rows means first run.
		if (c == null || c.getCount() <= 0) {
			flag = false;
		} else {
			flag = true;
			c.close();
		}
		return flag;
	}

	// 获取版本信息
	private void getVersions(final int type) {

		// The request carries the user's mobile and the contact type; type 1 is passed on every
		// call in this class.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(CustomerContactsHome.this,
					"service.getAllEmployee", "正在获取版本信息...", gacrb, listType,
					new ConnCallBack() {
						public void success(Object obj) {
							// The response is used as an array, and only its first element
							// supplies com_id and versonid. An empty array throws
							// ArrayIndexOutOfBoundsException here.
							GtCompanyVersionBean gvb[] = (GtCompanyVersionBean[]) obj;
							com_id = gvb[0].getCompanyId();
							versonid = gvb[0].getVsion();

							// 拉取数据
							getNewData(1);
						}

						public void error() {
							Toast.makeText(CustomerContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();

							// If the version request fails, the screen still shows a placeholder
							// personal row followed by whatever QueryAllPerson finds locally.
							CreateNewPerson("我的个人资料");
							QueryAllPerson();
							setAdapter(beanList);
						}
					});
		} catch (Exception e1) {
			// Only exceptions thrown out of connRetObj land here; callback failures go to error().
			Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取数据库中的版本信息(只取第一条)
	private int getVersion() {
		int ver = 0;
		Cursor c;
		// Depends on com_id already being set by getVersions; before that it queries n_id 0.
		String where = " n_id = " + com_id;
		c = getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI1,
				null, where, null, null);

		// Reads n_version from the first matching row only. Without a row it returns 0, so any
		// non-zero server version starts an incremental fetch.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				ver = c.getInt(c.getColumnIndex("n_version"));
				break;
			}
			c.close();
		}
		return ver;
	}

	private void getNewData(final int type) {
		int companyVersion = getVersion();
		// Example: stored 3, server 5 sends companyVersion 3 and newVersion 5, and the server
		// returns changes between them. When both are 5, no request is sent and only the personal
		// record and local rows load.
		if (versonid != companyVersion) {
			GetNewContactInfoRequestBean g = new GetNewContactInfoRequestBean();
			g.setMobile(UserSession.USER_NAME);
			g.setCompanyId(com_id);
			g.setCompanyVersion(companyVersion);
			g.setNewVersion(versonid);

			Type listType = new TypeToken<GetNewContactInfoRequestBean>() {
			}.getType();
			try {
				ConnectionTool.connRetObj(CustomerContactsHome.this,
						"service.getNewContactInfo", "正在刷新信息...", g, listType,
						new ConnCallBack() {
							public void success(Object obj) {
								GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;

								// Each group entry's n_operation picks the action: 0 runs save1, 1
								// runs delete1, 2 runs update1. Any other code is skipped.
								ContactGroupBean[] cgb = gacrb.getContacts();

								for (int i = 0; i < cgb.length; i++) {
									ContactGroupBean cb = cgb[i];
									int operation = cb.getN_operation();
									switch (operation) {
									case 0:
										// 新增操作
										EnterpriseContactsData.save1(
												CustomerContactsHome.this,
												cb.getN_id(), cb.getC_path(),
												cb.getN_fatherid(),
												cb.getC_level(), cb.getC_name(),
												cb.getN_people(),
												cb.getC_telephone(),
												cb.getC_check(), cb.getD_date(),
												cb.getN_version(), 0,
												cb.getN_txltype(),
												cb.getN_operation(),
												UserSession.USER_NAME);

										break;
									case 1:
										// 删除操作
										EnterpriseContactsData.delete1(
												CustomerContactsHome.this,
												cb.getN_id(),
												UserSession.USER_NAME);
										break;
									case 2:
										// 修改操作
										EnterpriseContactsData.update1(
												CustomerContactsHome.this,
												cb.getN_id(), cb.getC_path(),
												cb.getN_fatherid(),
												cb.getC_level(), cb.getC_name(),
												cb.getN_people(),
												cb.getC_telephone(),
												cb.getC_check(), cb.getD_date(),
												cb.getN_version(), 0,
												cb.getN_txltype(),
												cb.getN_operation(),
												UserSession.USER_NAME);
										break;
									default:
										break;
									}
								}

								// Employees follow the same 0/1/2 codes. Added and changed
								// employees are also appended to beanList with the "最近更新" type
								// name before being written. Deleted ones are only removed from
								// the database.
								DepartmentAdderssListnew dal[] = gacrb
										.getEmployees();

								for (int i = 0; i < dal.length; i++) {
									DepartmentAdderssListnew eb = dal[i];
									int operation = eb.getN_operation();
									switch (operation) {
									case 0:
										// 新增操作
										EnterpriseEmployeBean e = new EnterpriseEmployeBean();
										e.setN_id(eb.getN_id());
										e.setC_mobile(eb.getC_mobile());
										e.setC_name(eb.getC_name());
										e.setC_mail(eb.getC_mail());
										e.setB_photo(eb.getB_photo());
										e.setC_position(eb.getC_position());
										e.setN_sex(eb.getN_sex());
										e.setC_brithday(eb.getC_brithday());
										e.setC_officephone(eb.getC_officephone());
										e.setC_summary(eb.getC_summary());
										e.setN_provice(eb.getN_provice());
										e.setN_list_id(eb.getN_list_id());
										e.setC_creater(eb.getC_creater());
										e.setC_date(eb.getC_date());
										e.setN_groupid(eb.getN_groupid());
										e.setC_type_name("最近更新");

										if (beanList == null) {
											beanList = new ArrayList<EnterpriseEmployeBean>();
										}
										beanList.add(e);

										// 新增操作
										EnterpriseContactsData.save2(
												CustomerContactsHome.this,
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
										// 删除操作
										EnterpriseContactsData.delete2(
												CustomerContactsHome.this,
												eb.getN_id(),
												UserSession.USER_NAME);
										break;
									case 2:
										// 修改操作
										EnterpriseEmployeBean e1 = new EnterpriseEmployeBean();
										e1.setN_id(eb.getN_id());
										e1.setC_mobile(eb.getC_mobile());
										e1.setC_name(eb.getC_name());
										e1.setC_mail(eb.getC_mail());
										e1.setB_photo(eb.getB_photo());
										e1.setC_position(eb.getC_position());
										e1.setN_sex(eb.getN_sex());
										e1.setC_brithday(eb.getC_brithday());
										e1.setC_officephone(eb.getC_officephone());
										e1.setC_summary(eb.getC_summary());
										e1.setN_provice(eb.getN_provice());
										e1.setN_list_id(eb.getN_list_id());
										e1.setC_creater(eb.getC_creater());
										e1.setC_date(eb.getC_date());
										e1.setN_groupid(eb.getN_groupid());
										e1.setC_type_name("最近更新");

										if (beanList == null) {
											beanList = new ArrayList<EnterpriseEmployeBean>();
										}
										beanList.add(e1);

										EnterpriseContactsData.update2(
												CustomerContactsHome.this,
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
									default:
										break;
									}
								}

								// After the deltas, the personal record is fetched and the list
								// rebuilt. beanList then holds changed employees first, then the
								// personal row, then all stored rows.
								getPersonalData2(1);

								// 保存数据成功后 更新版本id
								SaveVerson();

							}

							public void error() {

								// On failure the stored version stays unchanged, so the same delta
								// is requested again next time. The list is still built from local
								// data.
								getPersonalData2(1);

								Toast.makeText(CustomerContactsHome.this,
										R.string.conn_date_err,
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (Exception e1) {
				Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// 版本无变化,从数据库中取数据
			getPersonalData2(1);
		}
	}

	// 保存新的版本号
	private void SaveVerson() {

		try {
			ContentValues con1 = new ContentValues();
			// Writes versonid into n_version of the group row whose n_id is com_id. Any exception
			// is printed and swallowed, leaving the old version stored.
			con1.put("n_version", versonid);
			String where = " n_id = " + com_id;
			getContentResolver().update(
					EnterpriseContactsProvider.CONTENT_URI1, con1, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 拉取数据
	private void getAllData(final int type) {
		// Full download used on first run: every group goes through save1 and every employee
		// through save2, each tagged with the current user.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(CustomerContactsHome.this,
					"service.getAllContact", "正在刷新数据...", gacrb, listType,
					new ConnCallBack() {
						public void success(Object obj) {
							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;

							ContactGroupBean[] cgb = gacrb.getContacts();

							// Unlike getNewData, this loop ignores n_operation for choosing the
							// action; it always saves and passes the code along as data.
							for (int i = 0; i < cgb.length; i++) {
								EnterpriseContactsData.save1(
										CustomerContactsHome.this,
										cgb[i].getN_id(), cgb[i].getC_path(),
										cgb[i].getN_fatherid(),
										cgb[i].getC_level(), cgb[i].getC_name(),
										cgb[i].getN_people(),
										cgb[i].getC_telephone(),
										cgb[i].getC_check(), cgb[i].getD_date(),
										cgb[i].getN_version(), 0,
										cgb[i].getN_txltype(),
										cgb[i].getN_operation(),
										UserSession.USER_NAME);
							}

							DepartmentAdderssListnew dal[] = gacrb
									.getEmployees();

							for (int i = 0; i < dal.length; i++) {
								EnterpriseContactsData.save2(
										CustomerContactsHome.this,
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
							// beanList already holds the personal entry from getPersonalData, so
							// stored employees follow it in the list.
							QueryAllPerson();
							setAdapter(beanList);
						}

						// On failure nothing is bound. The adapter stays null, so mode buttons
						// change only the send button and search does nothing.
						public void error() {
							Toast.makeText(CustomerContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 拉取个人信息
	private void getPersonalData(final int type) {

		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(CustomerContactsHome.this,
					"service.getCompanyVersion", "正在更新个人信息...", gacrb,
					listType, new ConnCallBack() {
						public void success(Object obj) {
							// The response is cast to a single employee record. A null result is
							// replaced by a placeholder so the personal section always has one
							// row.
							DepartmentAdderssListnew da = (DepartmentAdderssListnew) obj;

							if (da != null) {
								EnterpriseEmployeBean e = new EnterpriseEmployeBean();

								e.setN_id(da.getN_id());
								e.setC_mobile(da.getC_mobile());
								e.setC_name(da.getC_name());
								e.setC_mail(da.getC_mail());
								e.setB_photo(da.getB_photo());
								e.setC_position(da.getC_position());
								e.setN_sex(da.getN_sex());
								e.setC_brithday(da.getC_brithday());
								e.setC_officephone(da.getC_officephone());
								e.setC_summary(da.getC_summary());
								e.setN_provice(da.getN_provice());
								e.setN_list_id(da.getN_list_id());
								e.setC_creater(da.getC_creater());
								e.setC_date(da.getC_date());
								e.setN_groupid(da.getN_groupid());
								e.setC_type_name("我的个人资料");

								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}
								beanList.add(e);
							} else {
								CreateNewPerson("我的个人资料");
							}

							// 继续拉取全量数据
							getAllData(1);
						}

						// A failed personal request does not stop the first-run chain; the
						// placeholder is added and the full download still runs.
						public void error() {
							Toast.makeText(CustomerContactsHome.this,
									"解析个人数据失败,继续解析全量数据", Toast.LENGTH_SHORT)
									.show();

							CreateNewPerson("我的个人资料");

							// 继续拉取全量数据
							getAllData(1);
						}

						// Logs and then defers to the ConnCallBack default handling.
						public void isNull(Context context) {
							Log.e("----------------", "isNull");
							super.isNull(context);
						}

						// Logs and then defers to the ConnCallBack default handling.
						public void other() {
							Log.e("----------------", "other");
							super.other();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("----------------", "Exception");
			Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 拉取个人信息
	private void getPersonalData2(final int type) {

		// Sends the same request as getPersonalData but ends by reading local rows instead of
		// starting a full download; used after the version check.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(CustomerContactsHome.this,
					"service.getCompanyVersion", "正在更新个人信息...", gacrb,
					listType, new ConnCallBack() {
						public void success(Object obj) {
							DepartmentAdderssListnew da = (DepartmentAdderssListnew) obj;

							if (da != null) {
								EnterpriseEmployeBean e = new EnterpriseEmployeBean();

								e.setN_id(da.getN_id());
								e.setC_mobile(da.getC_mobile());
								e.setC_name(da.getC_name());
								e.setC_mail(da.getC_mail());
								e.setB_photo(da.getB_photo());
								e.setC_position(da.getC_position());
								e.setN_sex(da.getN_sex());
								e.setC_brithday(da.getC_brithday());
								e.setC_officephone(da.getC_officephone());
								e.setC_summary(da.getC_summary());
								e.setN_provice(da.getN_provice());
								e.setN_list_id(da.getN_list_id());
								e.setC_creater(da.getC_creater());
								e.setC_date(da.getC_date());
								e.setN_groupid(da.getN_groupid());
								e.setC_type_name("我的个人资料");

								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}
								beanList.add(e);
							} else {
								CreateNewPerson("我的个人资料");
							}

							// Runs after the personal row is appended, so stored employees follow
							// it in the list.
							QueryAllPerson();
							setAdapter(beanList);

						}

						public void error() {
							Toast.makeText(CustomerContactsHome.this,
									"解析个人数据失败,继续解析全量数据", Toast.LENGTH_SHORT)
									.show();
							// Even when the personal request fails, local employees are still
							// listed after a placeholder row.
							CreateNewPerson("我的个人资料");

							QueryAllPerson();
							setAdapter(beanList);
						}
					});
		} catch (Exception e1) {
			Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 创建个人数据
	private void CreateNewPerson(String typeName) {

		EnterpriseEmployeBean e = new EnterpriseEmployeBean();

		// n_id 0 marks the placeholder, which the row click handlers refuse to open. All text
		// fields are empty strings rather than null.
		e.setN_id(0);
		e.setC_mobile("");
		e.setC_name("");
		e.setC_mail("");
		e.setB_photo("");
		e.setC_position("");
		e.setN_sex(0);
		e.setC_brithday("");
		e.setC_officephone("");
		e.setC_summary("");
		e.setN_provice(0);
		e.setN_list_id(0);
		e.setC_creater("");
		e.setC_date("");
		e.setN_groupid(0);
		e.setC_type_name(typeName);
		e.setC_c_name("");//加入公司名称
		e.setC_companyname("");//加入支公司名称

		if (beanList == null) {
			beanList = new ArrayList<EnterpriseEmployeBean>();
		}
		beanList.add(e);

	}

	private void QueryAllPerson() {

		// Joins employe_data to contacts_group twice: by n_groupid for groupname and by
		// n_companyId for companyname. It is limited to groups of n_txltype 1 and rows owned by
		// the current user. Inner joins drop employees whose group or company row is missing.
		String sql = "SELECT  e.n_id      as n_id    ,      e.c_mobile  as  c_mobile  , "
				+ "     e.c_name    as  c_name  ,      e.c_mail     as c_mail   , "
				+ "     e.b_photo    as b_photo   ,      e.c_position  as c_position  , "
				+ "     e.n_sex       as n_sex  ,      e.c_brithday   as c_brithday , "
				+ "     e.c_officephone  as c_officephone,      e.c_summary     as c_summary , "
				+ "     e.n_provice    as n_provice ,      e.n_list_id    as n_list_id , "
				+ "     e.c_creater    as c_creater ,      e.c_date       as c_date , "
				+ "     e.n_groupid    as n_groupid ,      e.n_operation  as n_operation , "
				+ "     e.n_companyId  as n_companyId ,      e.c_homephone  as c_homephone , e.c_recv       as c_recv "
				+ "     , "
				+ "     c.c_name as groupname ,  "
				+ "     c1.c_name as companyname  "
				+ "     FROM contacts_group AS c,employe_data AS e,contacts_group AS c1 WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id and c.n_txltype = 1 and e.my_phone = "
				+ DatabaseUtils.sqlEscapeString(UserSession.USER_NAME);

		// Uses the provider's raw-SQL helper instead of the content resolver, because the query
		// joins tables.
		Cursor c = EnterpriseContactsProvider.select_sql(sql);
		if (c == null || c.getCount() <= 0) {

		} else {
			if (beanList == null) {
				beanList = new ArrayList<EnterpriseEmployeBean>();
			}

			// Each index is visited through moveToPosition, so row i becomes the i-th appended
			// bean.
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);

				EnterpriseEmployeBean e = new EnterpriseEmployeBean();

				e.setN_id(c.getInt(c.getColumnIndex("n_id")));
				e.setC_mobile(c.getString(c.getColumnIndex("c_mobile")));
				e.setC_name(c.getString(c.getColumnIndex("c_name")));
				e.setC_mail(c.getString(c.getColumnIndex("c_mail")));
				e.setB_photo(c.getString(c.getColumnIndex("b_photo")));
				e.setC_position(c.getString(c.getColumnIndex("c_position")));
				e.setN_sex(c.getInt(c.getColumnIndex("n_sex")));
				e.setC_brithday(c.getString(c.getColumnIndex("c_brithday")));
				e.setC_officephone(c.getString(c.getColumnIndex("c_officephone")));
				e.setC_summary(c.getString(c.getColumnIndex("c_summary")));
				e.setN_provice(c.getInt(c.getColumnIndex("n_provice")));
				e.setN_list_id(c.getInt(c.getColumnIndex("n_list_id")));
				e.setC_creater(c.getString(c.getColumnIndex("c_creater")));
				e.setC_date(c.getString(c.getColumnIndex("c_date")));
				e.setN_groupid(c.getInt(c.getColumnIndex("n_groupid")));
				// Every stored employee gets the "全体员工" type name, unlike the personal and
				// recently-updated labels added by the other paths.
				e.setC_type_name("全体员工");
				e.setC_c_name(c.getString(c.getColumnIndex("groupname")));
				e.setC_companyname(c.getString(c.getColumnIndex("companyname")));
				e.setC_homephone(c.getString(c.getColumnIndex("c_homephone")));
				e.setC_recv(c.getString(c.getColumnIndex("c_recv")));

				beanList.add(e);
			}
			int num = beanList.size();
			c.close();
		}
	}

	// 查询所有数据
	@SuppressWarnings("unused")
	private void getCorporationAndBranchData(final int type) {

		// Same full download as getAllData, but afterwards it reads back through an unfiltered
		// join and builds beans with only a photo and name.
		GetAllContactRequestBean gacrb = new GetAllContactRequestBean();
		gacrb.setMobile(UserSession.USER_NAME);
		gacrb.setContactType(type);

		Type listType = new TypeToken<GetAllContactResponseBean>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(CustomerContactsHome.this,
					"service.getAllContact", "正在刷新数据...", gacrb, listType,
					new ConnCallBack() {
						public void success(Object obj) {
							GetAllContactResponseBean gacrb = (GetAllContactResponseBean) obj;

							ContactGroupBean[] cgb = gacrb.getContacts();

							for (int i = 0; i < cgb.length; i++) {
								EnterpriseContactsData.save1(
										CustomerContactsHome.this,
										cgb[i].getN_id(), cgb[i].getC_path(),
										cgb[i].getN_fatherid(),
										cgb[i].getC_level(), cgb[i].getC_name(),
										cgb[i].getN_people(),
										cgb[i].getC_telephone(),
										cgb[i].getC_check(), cgb[i].getD_date(),
										cgb[i].getN_version(), 0,
										cgb[i].getN_txltype(),
										cgb[i].getN_operation(),
										UserSession.USER_NAME);
							}

							DepartmentAdderssListnew dal[] = gacrb
									.getEmployees();

							for (int i = 0; i < dal.length; i++) {
								EnterpriseContactsData.save2(
										CustomerContactsHome.this,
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

							// SELECT * over contacts_group then employe_data returns the group
							// columns first. Positions 19 and 5 below depend on the column order
							// of both tables.
							String sql = "SELECT * FROM contacts_group AS c,employe_data AS e WHERE e.n_groupid = c.n_id ";

							Cursor cursor = EnterpriseContactsProvider
									.select_sql(sql);
							if (cursor == null || cursor.getCount() <= 0) {

							} else {
								if (beanList == null) {
									beanList = new ArrayList<EnterpriseEmployeBean>();
								}

								cursor.moveToFirst();
								for (int i = 0; i < cursor.getCount(); i++) {
									cursor.moveToPosition(i);
									EnterpriseEmployeBean eeb = new EnterpriseEmployeBean();
									eeb.setB_photo(cursor.getString(19));
									eeb.setC_name(cursor.getString(5));
									beanList.add(eeb);
								}
								int num = beanList.size();
							}

							// Binds the list after the read-back; when the join returns no rows,
							// beanList may still be null here.
							setAdapter(beanList);
						}

						public void error() {
							Toast.makeText(CustomerContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(CustomerContactsHome.this, R.string.conn_sys_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setAdapter(List<EnterpriseEmployeBean> list) {

		// A new adapter is built on every bind and reset to show type 0. The row listener is
		// rewired to open details, whichever mode was active before.
		ea = new ContactsHomeNewAdapter(this, list);
		ea.setShowType(0);
		elist.setAdapter(ea);
		elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				EnterpriseEmployeBean eeb = (EnterpriseEmployeBean) ea.getItem(arg2);
				if (eeb != null && eeb.getN_id() > 0) {
					jump2Detail(eeb);
				}
			}
		});

	}

	/**
	 * Closes the screen when an ACTION1 broadcast arrives. The filter registered in startReceiver1
	 * only matches that action.
	 */
	public class BaseReceiver1 extends BroadcastReceiver {
		public void onReceive(Context paramContext, Intent paramIntent) {
			if (paramIntent.getAction().equals(ACTION1)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("flag", "khtxl");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with startReceiver1 in onCreate so the receiver does not outlive the screen.
		stopReceiver1();
	}

	// 注册广播事件
	private void startReceiver1() {
		// The null check keeps a second call from registering another receiver; receiver1 is not
		// reset to null afterwards.
		if (receiver1 == null) {
			IntentFilter localIntentFilter = new IntentFilter(ACTION1);
			receiver1 = new BaseReceiver1();
			registerReceiver(receiver1, localIntentFilter);
		}

	}

	// 注销广播事件
	private void stopReceiver1() {
		// The guard skips unregisterReceiver when nothing was registered; Android throws
		// IllegalArgumentException for an unknown receiver.
		if (receiver1 != null)
			unregisterReceiver(receiver1);
	}
}
