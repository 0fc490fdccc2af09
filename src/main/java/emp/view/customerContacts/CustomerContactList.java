/*
 * Lists the staff of one department and offers call, SMS or card-detail actions for each person.
 * The department id and name arrive as intent extras; the id is sent to "getStaffInfo", and the
 * returned array feeds a BussinessContactsListAdapter. Tapping a row opens a dialog whose choice
 * index picks the action, and the chosen bean is passed on as JSON to CustomerSendPage or
 * CustomerContactInfo.
 */
package emp.view.customerContacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessContactsListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerContactList extends BaseCustomerContacts {
	private TextView title;
	private Button btn_many;
	private ListView listview;
	private Button btn_search;
	/**
	 * The order of these labels must match the case numbers in showListDialog: index 0 calls, 1
	 * sends SMS, 2 shows details.
	 */
	private String[] action = { "拨打电话", "发送短信", "查看详情" };
	private BussinessContactsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_department);
		init();
	}

	private void init() {
		initTopReturnHome();
		initBottomSearch();
		initBottomBusinessData();
		// 搜索客户是特殊的按钮
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");

		title = (TextView) findViewById(R.id.topbar_title);
		btn_many = (Button) findViewById(R.id.btn_many);
		btn_many.setVisibility(View.VISIBLE);

		listview = (ListView) findViewById(R.id.list);

		// Without a "departmentId" extra, nothing is loaded and btn_many stays visible with no
		// click handler.
		if (getIntent().getStringExtra("departmentId") != null) {
			final String departmentId = getIntent()
					.getStringExtra("departmentId");
			final String titleStr = getIntent().getStringExtra("departmentName");
			title.setText(titleStr);
			// Passes the same department id and name on to the multi-select screen, so it can run
			// its own query for that department.
			btn_many.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("departmentId", departmentId);
					map.put("departmentName", titleStr);
					IntentUtil.intentSysDefault(
							CustomerContactList.this,
							CustomerSelectContacts.class, map);
				}
			});
			// The extra must be a decimal integer string, because Integer.parseInt throws
			// NumberFormatException otherwise.
			getDepartmentData(Integer.parseInt(departmentId), 1);
		}
	}

	private void getDepartmentData(int departmentId, int type) {
		StaffInfoRequestBean sirb = new StaffInfoRequestBean();
		sirb.setDepartmentId(departmentId);
		sirb.setMobile(UserSession.USER_NAME);
		sirb.setType(type);
		Type listType = new TypeToken<StaffInfoResposeBean[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...",
					sirb, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							StaffInfoResposeBean[] array = (StaffInfoResposeBean[]) obj;
							// Each successful reply replaces the adapter, and the item listener
							// reads from the field, so taps always use the latest array.
							adapter = new BussinessContactsListAdapter(
									CustomerContactList.this, array);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The dialog acts on the bean the adapter returns for the
									// tapped position, not on the position itself.
									StaffInfoResposeBean bean = (StaffInfoResposeBean) adapter
											.getItem(position);
									showListDialog(action, bean);
								}
							});

						}

						@Override
						public void error() {
							Toast.makeText(CustomerContactList.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showListDialog(String[] arg, final StaffInfoResposeBean bean) {
		new AlertDialog.Builder(this)
				.setTitle("全部")
				.setItems(arg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Map<String, String> map = new HashMap<String, String>();
						Gson gson = new Gson();
						// Case 1 sends a one-element JSON list under "list", and case 2 sends a
						// single JSON object under "bean", the key CustomerContactInfo checks in
						// init. An index outside 0 to 2 does nothing.
						switch (which) {
						case 0:// 拨打电话
							// The mobile number is dialed without an emptiness check, unlike the
							// call buttons in CustomerContactInfo.
							String toPhone = bean.getStaffMobile();
							Uri uri = Uri.parse("tel:" + toPhone);
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
							break;
						case 1:// 发短信
							List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
							selectList.add(bean);
							String data1 = gson.toJson(selectList);
							map.put("list", data1);
							IntentUtil.intentSysDefault(
									CustomerContactList.this,
									CustomerSendPage.class, map);
							break;
						case 2:// 名片详情
							String data = gson.toJson(bean);
							map.put("bean", data);
							IntentUtil.intentSysDefault(CustomerContactList.this,
									CustomerContactInfo.class, map);
							break;
						}
					}
				})
				.show();
	}

	/**
	 * Returns the first SMS thread_id whose address contains the given text, or "" if none is
	 * found or the query returns no cursor. The cursor is closed in both cases.
	 */
	private String getSMSThreadId(String adddress) {
		String[] SMS_COLUMNS = { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		String SMS_URI_ALL = "content://sms";
		Cursor cursor = contentResolver.query(Uri.parse(SMS_URI_ALL),
				SMS_COLUMNS, " address like ? ",
				new String[] { "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				threadId = cursor.getString(0);
				cursor.close();
			}
		}
		return threadId;
	}
}
