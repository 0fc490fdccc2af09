/*
 * Shows the signed-in user's customer contacts from a local table, then fetches the full list from
 * a remote service, replaces the user's local rows with it and redisplays. QueryAllPerson fills
 * the shared beanList with two passes: collected contacts first, then every contact in a chosen
 * order. setAdapter wraps that list in a new adapter whose row click opens the detail screen. A
 * search box filters whichever adapter is current, and a title tap offers sort orders. The mail,
 * SMS and save modes turn rows into toggles that collect addresses or numbers in sendList and
 * sendObjList.
 */
package com.emp.merge.customerContacts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.CustomerEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cd.qyqm.model.ClientInfoBean;
import cd.qyqm.model.GetClientInfoRequestBean;

import com.emp.merge.customerContacts.adapter.ContactsHomeNewAdapter;
import com.emp.merge.customerContacts.database.CustomerContactsData;
import com.emp.merge.customerContacts.database.CustomerContactsProvider;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.ui.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户通讯录首页
 * 
 */
public class CustomerContactsHome extends BaseCustomerContacts {

	/**
	 * Bottom button. Its click handler is replaced by each mode: first it opens the create menu,
	 * then it sends mail, sends SMS or saves.
	 */
	private Button btn_send;
	private ListView elist;
	/**
	 * Current adapter, replaced by each setAdapter call. Every listener reads this field at click
	 * or typing time, so it always acts on the latest adapter.
	 */
	private ContactsHomeNewAdapter ea;
	private QuickAlphabeticBar alpha;
	private EditText search_edit;
	private Button cancel_search;
	private TextView topbar_title;
	/**
	 * Items for the bottom button's menu; index 0 opens the new-contact screen.
	 */
	private String[] strs1 = new String[] { "新建联系人" };
	private String[] strs2 = new String[] { "新建联系人", "从通讯录到入", "扫描名片" };
	private String[] strs3 = new String[] { "公司名称", "最近更新", "日程安排" };

	/**
	 * Sort options; showListDialogqunzu maps positions 0, 1 and 3 to ORDER BY clauses.
	 */
	private String[] qunzu = new String[] { "按公司排序", "按职位排序", "按添加日期排序",
			"按联系人姓名排序" };

	/**
	 * Rows built by QueryAllPerson. The list is cleared and refilled in place, so each new adapter
	 * is handed the same list object.
	 */
	private List<CustomerEmployeBean> beanList;
	/**
	 * Keys of the selected rows: email addresses in mail mode, mobile numbers in SMS and save
	 * modes. A tap toggles a key in or out.
	 */
	private List<String> sendList; // 选中并发送的联系人列表，通过radio按钮选中
	private List<CustomerEmployeBean> sendObjList; // 选中并发送的联系人列表，通过radio按钮选中
	private int versonid;
	private int com_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.y_customer_home);
		// The lists must exist before init, because init queries into beanList and the mode
		// listeners later read sendList.
		createOrClearSendList();
		init();

		// Registered once here and unregistered in onDestroy.
		startReceiver1();
	}

	/**
	 * 第一次打开或已经打开过，需要创建一个新的发送列表
	 */
	private void createOrClearSendList() {
		// Clears existing lists in place instead of allocating new ones, so the same list objects
		// are kept. beanList is reset here too, not only the selections.
		if (sendList != null) {
			sendList.clear();
		} else {
			sendList = new ArrayList<String>();
		}

		if (sendObjList != null) {
			sendObjList.clear();
		} else {
			sendObjList = new ArrayList<CustomerEmployeBean>();
		}

		if (beanList != null) {
			beanList.clear();
		} else {
			if (beanList == null) {
				beanList = new ArrayList<CustomerEmployeBean>();
			}
		}
	}


	private void init() {

		Button btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
		btn_bc_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerContactsHome.this.finish();
			}
		});

		elist = (ListView) findViewById(R.id.elist);
		alpha = (QuickAlphabeticBar) this.findViewById(R.id.fast_scroller);
		// Leaves the list without an adapter until the local query below supplies one.
		ea = null;
		elist.setAdapter(ea);

		// Shows the locally stored contacts at once, in spelling order, before the remote refresh
		// finishes.
		QueryAllPerson("order by e.spell asc");
		setAdapter(beanList);
		if (beanList != null && beanList.size() > 0) {
			beanList.clear();
		}

		// Refreshes from the server. On success the local rows are replaced and a new adapter is
		// built.
		getAllData(1);

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters the adapter that is current when the text changes, so filtering keeps
				// working after setAdapter swaps adapters.
				CustomerContactsHome.this.ea.getFilter().filter(s);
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
		cancel_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which re-runs the filter with an empty
				// string.
				search_edit.setText("");

			}
		});

		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showListDialogqunzu(qunzu);
			}
		});

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showListDialog1(strs1);
			}
		});
	}

	/**
	 * 右上角新建触发的方法
	 */
	private void showListDialog1(String[] arg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("操作").setItems(arg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens ContactsContactNewActivity with no extras; other indices do
						// nothing.
						switch (which) {
						case 0:
							IntentUtil.intentSysDefault(
									CustomerContactsHome.this,
									ContactsContactNewActivity.class, null);
							break;
						default:
							break;
						}
					}
				}).show();
	}
	


	/**
	 * 新建联系人方式选择
	 */
	private void showListDialog2(String[] arg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("新建联系人").setItems(arg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:

							break;
						}
					}
				}).show();
	}

	/**
	 * 排序方式选择
	 */
	private void showListDialog3(String[] arg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("排序方式").setItems(arg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						}
					}
				}).show();
	}

	/**
	 * 排序
	 */
	private void showListDialogqunzu(String[] arg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("排序").setItems(arg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Options 0, 1 and 3 map to ORDER BY clauses on company name, position and
						// spelling. The clause is appended verbatim to the query in
						// QueryAllPerson.
						switch (which) {
						case 0:
							changeShow("order by e.c_companyname asc");
							break;
						case 1:
							changeShow("order by e.c_position  asc");
							break;
						case 3:
							changeShow("order by e.spell asc");
							break;
						}
					}
				}).show();
	}

	/**
	 * 排序后调用
	 * 
	 * @param order
	 */
	private void changeShow(String order) {
		// Rebuilds the rows and a fresh adapter so the new order shows. The collected group still
		// comes first, always in spelling order.
		QueryAllPerson(order);
		setAdapter(beanList);
	}

	/**
	 * 联系人浏览状态触发的方法
	 */
	private void clicklLinkMan() {
		// Browsing mode: hides the bottom button, sets show type 0 and makes a row tap open the
		// detail screen.
		btn_send.setVisibility(View.GONE);
		if (ea != null) {
			ea.setShowType(0);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					CustomerEmployeBean eeb = (CustomerEmployeBean) CustomerContactsHome.this.ea
							.getItem(arg2);
					if (eeb != null) {
						// Rows with n_id of 0 or less are not opened.
						if (eeb.getN_id() > 0) {
							jump2Detail(eeb);
						}
					}
				}
			});
		}

	}

	private void jump2Detail(CustomerEmployeBean eeb) {
		// The whole bean is sent as JSON under the key persondata, so the detail screen must read
		// that key.
		Gson gson = new Gson();
		String data = gson.toJson(eeb);
		Map<String, String> map = new HashMap<String, String>();
		map.put("persondata", data);

		IntentUtil.intentSysDefault(CustomerContactsHome.this,
				CustomerContactsDetailActivity.class, map);
	}

	/**
	 * 点击发邮件触发的方法
	 */
	private void clickSendMail() {
		// Starts the selection with empty lists, so picks from an earlier mode do not carry over.
		createOrClearSendList();
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendEmail();
			}
		});
		if (ea != null) {
			ea.setShowType(1);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// The check icon is swapped directly on the tapped row view, in step with the
					// change to the selection.
					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);

					String mail = "";
					mail = ((CustomerEmployeBean) ea.getItem(arg2))
							.getC_email();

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

	/**
	 * 跳转到系统发邮件界面
	 */
	private void SendEmail() {
		// With nothing selected, the button does nothing.
		if (sendList != null && sendList.size() > 0) {
			Intent testintent = new Intent(
					android.content.Intent.ACTION_SEND);
			String[] tos = sendList.toArray(new String[sendList.size()]);
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			testintent
					.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			// The message/rfc822 type marks the content as an email, so the chooser offers mail
			// apps. Subject and body start empty.
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent, "发送"));
		}
	}

	/**
	 * 点击发短信触发的方法
	 */
	private void clickSMS() {
		createOrClearSendList();
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});
		if (ea != null) {

			ea.setShowType(1);
			ea.notifyDataSetChanged();
			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);

					String phone = "";
					phone = ((CustomerEmployeBean) ea.getItem(arg2))
							.getC_mobile();
					CustomerEmployeBean eb = (CustomerEmployeBean) ea
							.getItem(arg2);
					// sendList and sendObjList are toggled together, so sendSMS can read both
					// names and numbers from the selected beans.
					if (sendList.contains(phone)) {
						ivsms.setImageDrawable(getResources().getDrawable(
								R.drawable.d_re_radiobtn_off));
						sendList.remove(phone);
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
	 * 发短信
	 */
	private void sendSMS() {
		if (sendObjList != null && sendObjList.size() > 0) {
			List<ContactBean> selectContactList = new ArrayList<ContactBean>();
			// Each selected bean becomes a ContactBean with its name and mobile number. The list
			// is serialized as JSON under the key list, alongside an empty content entry.
			for (CustomerEmployeBean data : sendObjList) {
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
		}
	}

	/**
	 * 点击保存触发的方法
	 */
	private void clickSave() {
		createOrClearSendList();
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setText("保存");
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(CustomerContactsHome.this, "已保存到本地数据库", Toast.LENGTH_SHORT)
						.show();
			}
		});
		if (ea != null) {

			ea.setShowType(1);
			ea.notifyDataSetChanged();

			elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					ImageView ivsms = (ImageView) arg1
							.findViewById(R.id.iv_sms);

					String phone = ((CustomerEmployeBean) ea.getItem(arg2))
							.getC_mobile();
					// Toggles the same way as SMS mode, keyed by mobile number, without tracking
					// beans.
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

	/**
	 * 判断是否有数据库
	 * 
	 */
	private boolean IsHaveDataBase() {
		// Returns true when CONTENT_URI2 holds at least one row whose my_phone equals the user
		// name. sqlEscapeString quotes the name so it is inserted as a literal.
		boolean flag = false;
		String where = " my_phone = "
				+ DatabaseUtils.sqlEscapeString(UserSession.USER_NAME);
		Cursor c = getContentResolver().query(
				CustomerContactsProvider.CONTENT_URI2, null, where, null, null);
		if (c != null && c.getCount() > 0) {
			flag = true;
			c.close();
		}
		return flag;
	}

	/**
	 * 获取所有客户联系人并保存到本地
	 * 
	 */
	private void getAllData(final int type) {

		// Asks for page 1 with a page size of 9999, so one page holds up to 9999 contacts for the
		// user's mobile number.
		GetClientInfoRequestBean gb = new GetClientInfoRequestBean();
		gb.setMobile(UserSession.USER_NAME);
		gb.setCompanyId(0);
		gb.setSort(3);
		gb.setInitials("");
		gb.setInfo("");
		gb.setPageCount(1);
		gb.setPageSize(9999);

		try {
			ConnectionTool.connRetObjEnterprise2(this, "service.getClientInfo",
					"正在刷新数据...", gb, ClientInfoBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) {

							ClientInfoBean[] gacrb = (ClientInfoBean[]) obj;
							// Deletes all of this user's local rows before saving, so afterwards
							// the table holds only what the server returned.
							CustomerContactsData.deleteall(
									CustomerContactsHome.this,
									UserSession.USER_NAME);
							for (int i = 0; i < gacrb.length; i++) {
								CustomerContactsData.save2(
										CustomerContactsHome.this,
										gacrb[i].getId(), gacrb[i].getMobile(),
										gacrb[i].getName(),
										gacrb[i].getCompany(),
										gacrb[i].getDepartment(),
										gacrb[i].getPosition(),
										gacrb[i].getPhoto(),
										gacrb[i].getPageCount(),
										UserSession.USER_NAME, 0,
										gacrb[i].getEmail(), gacrb[i].getSex(),
										gacrb[i].getUserNumber());
							}
							// Rebuilds from the refreshed table in spelling order, replacing any
							// sort chosen earlier.
							QueryAllPerson("order by e.spell asc");
							setAdapter(beanList);
						}

						@Override
						public void error() {
							// On a service error only a toast is shown, and the list read from the
							// local table stays on screen.
							Toast.makeText(CustomerContactsHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while starting the request also end in a toast.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	
	/**
	 * 查询所有联系人数据
	 */
	private void QueryAllPerson(String order) {
		// Appends the results of two queries to beanList. First come the user's collected rows
		// (collect = 1), always in spelling order and labeled ☆. Then come all of the user's rows
		// in the given order, labeled by the first character of spell. A collected contact whose
		// spell starts with z therefore appears twice: once under ☆ and once under z.
		if (beanList != null) {
			beanList.clear();
		} else {
			if (beanList == null) {
				beanList = new ArrayList<CustomerEmployeBean>();
			}
		}

		String sql1 = "SELECT "
				+ " e.n_id      as n_id    , "
				+ "     e.c_mobile  as  c_mobile  , "
				+ "     e.c_name    as  c_name  , "
				+ "     e.c_companyname     as c_companyname   , "
				+ "     e.c_department    as c_department   , "
				+ "     e.c_position  as c_position  , "
				+ "     e.c_photo       as c_photo  , "
				+ "     e.pageCount   as pageCount , "
				+ "     e.collect  as collect    , "
				+ "" + "e.c_email  as c_email    , "
				+ "spell      as spell      , "
				+ "c_sex      as c_sex      , "
				+ "c_usernumber as c_usernumber  "
				+ "FROM employe_data AS e " + "WHERE e.collect = 1 and e.my_phone = "
				+ DatabaseUtils.sqlEscapeString(UserSession.USER_NAME) + " "
				+ "order by e.spell asc";
		// Rows are read by column name, so each alias in the SELECT must match the name passed to
		// getColumnIndex.
		Cursor c1 = CustomerContactsProvider.select_sql(sql1);
		if (c1 != null && c1.getCount() > 0) {
			if (beanList == null) {
				beanList = new ArrayList<CustomerEmployeBean>();
			}
			c1.moveToFirst();
			for (int i = 0; i < c1.getCount(); i++) {
				c1.moveToPosition(i);
				CustomerEmployeBean e = new CustomerEmployeBean();
				e.setN_id(c1.getInt(c1.getColumnIndex("n_id")));
				e.setC_mobile(c1.getString(c1.getColumnIndex("c_mobile")));
				e.setC_name(c1.getString(c1.getColumnIndex("c_name")));
				e.setC_companyname(c1.getString(c1.getColumnIndex("c_companyname")));
				e.setC_department(c1.getString(c1.getColumnIndex("c_department")));
				e.setC_position(c1.getString(c1.getColumnIndex("c_position")));
				e.setC_photo(c1.getString(c1.getColumnIndex("c_photo")));
				e.setPageCount(c1.getInt(c1.getColumnIndex("pageCount")));
				e.setCollect(c1.getInt(c1.getColumnIndex("collect")));
				e.setC_email(c1.getString(c1.getColumnIndex("c_email")));
				e.setC_sex(c1.getInt(c1.getColumnIndex("c_sex")));
				e.setC_usernumber(c1.getString(c1.getColumnIndex("c_usernumber")));

				String pinyin = c1.getString(c1.getColumnIndex("spell"));
				e.setSpell(pinyin);

				// spell must be non-empty, because substring(0, 1) throws on an empty or null
				// value.
				String firstbyte = pinyin.substring(0, 1);
				e.setSortKey(firstbyte);

				// Group label shared by every collected row.
				e.setC_type_name("☆");

				beanList.add(e);
			}
			c1.close();
		} 
		// The user name is escaped with sqlEscapeString, but order is appended as given, so
		// callers pass only fixed clauses.
		String sql = "SELECT "
				+ " e.n_id      as n_id    , "
				+ "     e.c_mobile  as  c_mobile  , "
				+ "     e.c_name    as  c_name  , "
				+ "     e.c_companyname     as c_companyname   , "
				+ "     e.c_department    as c_department   , "
				+ "     e.c_position  as c_position  , "
				+ "     e.c_photo       as c_photo  , "
				+ "     e.pageCount   as pageCount , "
				+ "     e.collect  as collect    , "
				+ "" + "e.c_email  as c_email    , "
				+ "spell      as spell      , "
				+ "c_sex      as c_sex      , "
				+ "c_usernumber as c_usernumber  "
				+ "FROM employe_data AS e " + "WHERE e.my_phone = "
				+ DatabaseUtils.sqlEscapeString(UserSession.USER_NAME) + "  "
				+ order;
		Cursor c = CustomerContactsProvider.select_sql(sql);
		if (c != null && c.getCount() > 0) {
			if (beanList == null) {
				beanList = new ArrayList<CustomerEmployeBean>();
			}
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				CustomerEmployeBean e = new CustomerEmployeBean();
				e.setN_id(c.getInt(c.getColumnIndex("n_id")));
				e.setC_mobile(c.getString(c.getColumnIndex("c_mobile")));
				e.setC_name(c.getString(c.getColumnIndex("c_name")));
				e.setC_companyname(c.getString(c.getColumnIndex("c_companyname")));
				e.setC_department(c.getString(c.getColumnIndex("c_department")));
				e.setC_position(c.getString(c.getColumnIndex("c_position")));
				e.setC_photo(c.getString(c.getColumnIndex("c_photo")));
				e.setPageCount(c.getInt(c.getColumnIndex("pageCount")));
				e.setCollect(c.getInt(c.getColumnIndex("collect")));
				e.setC_email(c.getString(c.getColumnIndex("c_email")));
				e.setC_sex(c.getInt(c.getColumnIndex("c_sex")));
				e.setC_usernumber(c.getString(c.getColumnIndex("c_usernumber")));

				String pinyin = c.getString(c.getColumnIndex("spell"));
				e.setSpell(pinyin);

				e.setCollect(c.getInt(c.getColumnIndex("collect")));

				// The first character of spell is both the sort key and the group label; for
				// example, spell zhangsan gives z.
				String firstbyte = pinyin.substring(0, 1);
				e.setSortKey(firstbyte);

				// 根据类型显示
				e.setC_type_name(firstbyte);

				beanList.add(e);
			}
			c.close();
		} 
	}

	private void setAdapter(List<CustomerEmployeBean> list) {
		// Each call creates a new adapter over the list with the alphabet bar, in show type 0. It
		// also resets the row click to open details, which ends any selection mode set earlier.
		ea = new ContactsHomeNewAdapter(CustomerContactsHome.this, list, alpha);
		ea.setShowType(0);
		elist.setAdapter(ea);
		elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 直接查看详情
				CustomerEmployeBean eeb = (CustomerEmployeBean) CustomerContactsHome.this.ea
						.getItem(position);
				if (eeb != null) {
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
		stopReceiver1();
	}

	/**
	 * The action the receiver's IntentFilter is built from.
	 */
	private String ACTION1 = "DATA_IS_NULL";
	private BaseReceiver1 receiver1 = null;

	private void startReceiver1() {

		// The null check stops a second call from registering the receiver twice.
		if (this.receiver1 == null) {
			IntentFilter localIntentFilter = new IntentFilter(ACTION1);
			this.receiver1 = new BaseReceiver1();
			registerReceiver(this.receiver1, localIntentFilter);
		}
	}

	public class BaseReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent intent) {
			if (intent.getAction().equals(ACTION1)) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("flag", "khtxl");
			}
		}
	}

	private void stopReceiver1() {
		// Unregisters only a receiver that was created. Unregistering one that was never
		// registered throws IllegalArgumentException.
		if (this.receiver1 != null) {
			unregisterReceiver(this.receiver1);
		}
		
	}

}
