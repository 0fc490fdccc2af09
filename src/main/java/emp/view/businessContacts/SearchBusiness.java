/*
 * Searches business staff contacts on the server with a single text, lists the matches, and offers
 * call, SMS or details actions for each row. The search button calls getDepartmentData; each
 * successful "getStaffInfo" reply builds a new list adapter and item listener. Tapping a row opens
 * showListDialog, which either dials the contact or passes it as JSON in an Intent map to
 * BusinessSendPage or BusinessContactInfo. getSMSThreadId looks up a conversation id in the system
 * SMS provider.
 */
package emp.view.businessContacts;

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
import android.widget.EditText;
import android.widget.ListView;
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

public class SearchBusiness extends BaseBusinessContacts {

	private EditText et;
	private Button search;
	private ListView listview;

	/**
	 * The order of these labels must match cases 0–2 in showListDialog's switch.
	 */
	private String[] action = { "拨打电话", "发送短信", "查看详情" };

	/**
	 * Replaced on every non-empty reply; the item click listener reads rows from whichever adapter
	 * is current.
	 */
	private BussinessContactsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_search_business);

		init();
	}

	private void init() {
		initTopReturnHome();

		initBottomOrganization();
		initBottomBusinessData();

		et = (EditText) findViewById(R.id.et);
		search = (Button) findViewById(R.id.search);
		listview = (ListView) findViewById(R.id.list);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = et.getText().toString();
				// An empty search still queries with "", and clears any old rows first. A
				// non-empty search does not clear, so if it finds nothing the previous rows stay
				// visible.
				if ("".equals(searchStr)) {
					if (adapter == null) {
						getDepartmentData(0, "");
					} else {
						adapter.clear();
						getDepartmentData(0, "");
					}
				} else {
					getDepartmentData(0, searchStr);
				}
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 * @param searchStr
	 */
	private void getDepartmentData(int type, String searchStr) {
		StaffInfoRequestBean sirb = new StaffInfoRequestBean();
		sirb.setMobile(UserSession.USER_NAME);
		sirb.setType(type);
		// The same text fills both the phone and the name filter of the request.
		sirb.setStaffPhone(searchStr);
		sirb.setStaffName(searchStr);

		// The TypeToken asks for an array type, so the reply is parsed into
		// StaffInfoResposeBean[].
		Type listType = new TypeToken<StaffInfoResposeBean[]>() {
		}.getType();

		try {
			ConnectionTool.connRetObj(SearchBusiness.this, "getStaffInfo",
					"正在刷新数据...", sirb, listType, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							// A null or empty reply only shows a toast; the current adapter and
							// list are left as they were.
							if (obj == null) {
								Toast.makeText(SearchBusiness.this,
										"没有查询到结果", Toast.LENGTH_SHORT).show();
								return;
							}

							final StaffInfoResposeBean[] array = (StaffInfoResposeBean[]) obj;

							if (array == null || array.length == 0) {
								Toast.makeText(SearchBusiness.this,
										"没有查询到结果", Toast.LENGTH_SHORT).show();
								return;
							}

							adapter = new BussinessContactsListAdapter(
									SearchBusiness.this, array);
							listview.setAdapter(adapter);

							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									StaffInfoResposeBean bean = (StaffInfoResposeBean) adapter
											.getItem(position);
									showListDialog(action, bean);
								}
							});
						}

						@Override
						public void error() {
							Toast.makeText(SearchBusiness.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 显示list dialog
	 * 
	 * @param arg
	 */
	private void showListDialog(String[] arg,
			final StaffInfoResposeBean bean) {
		new AlertDialog.Builder(this).setTitle("全部")
				.setItems(arg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The map holds string extras that IntentUtil forwards to the target page;
						// the beans travel as Gson JSON.
						Map<String, String> map = new HashMap<String, String>();
						Gson gson = new Gson();
						switch (which) {
						case 0:
							// 拨打电话
							String toPhone = bean.getStaffMobile();
							Uri uri = Uri.parse("tel:" + toPhone);
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which requires the CALL_PHONE permission.
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
							break;

						case 1:
							// 发送短信
							List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
							selectList.add(bean);
							String data1 = gson.toJson(selectList);
							map.put("list", data1);
							IntentUtil.intentSysDefault(SearchBusiness.this,
									BusinessSendPage.class, map);
							break;

						case 2:
							// 查看详情
							String data = gson.toJson(bean);
							map.put("bean", data);
							IntentUtil.intentSysDefault(SearchBusiness.this,
									BusinessContactInfo.class, map);
							break;

						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * 获取短信会话的thread_id
	 * 
	 * @param adddress 收信人的手机号
	 */
	private String getSMSThreadId(String adddress) {

		// Returns the thread_id of the first SMS whose address contains the number, since LIKE
		// '%n%' also matches numbers with a prefix. Returns "" if there is no match or the cursor
		// is null, and closes the cursor on both paths.
		final String SMS_URI_ALL = "content://sms";
		final String[] SMS_COLUMNS = new String[] { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(Uri.parse(SMS_URI_ALL),
				SMS_COLUMNS, " address like ? ", new String[] { "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
		} else {
			cursor.moveToFirst();
			threadId = cursor.getString(0);
			cursor.close();
		}

		return threadId;
	}

}
