/*
 * Searches staff using the typed text as both phone and name, lists the hits, and offers call, SMS
 * or details for a tapped entry. The search button calls getDepartmentData, whose success callback
 * replaces the adapter and installs a row handler that opens showListDialog for the tapped bean.
 * The dialog picks its action by index into the action array: it places a direct phone call, opens
 * CustomerSendPage with a one-element JSON list, or opens CustomerContactInfo with the bean as
 * JSON.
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
import android.widget.EditText;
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

public class SearchCustomer extends BaseCustomerContacts{
	private EditText et;
	private Button search;
	private Button btn_search;
	private BussinessContactsListAdapter adapter;
	private ListView listview;
	/**
	 * The order matters: showListDialog's switch maps index 0 to calling, 1 to SMS and 2 to
	 * details, so these labels must stay in that order.
	 */
	private String[] action = {"拨打电话","发送短信","查看详情"};
	private TextView topbar_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_search_business);
		init();
	}
	private void init() {
		initTopReturnHome();
		initBottomOrganization();
		initBottomBusinessData();
		
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setText("客户搜索");
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");
		
		et = (EditText) findViewById(R.id.et);
		search = (Button) findViewById(R.id.search);
		listview = (ListView) findViewById(R.id.list);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = et.getText().toString();
				// An empty field still sends a request, with an empty search string, and calls
				// clear on any existing adapter first. A non-empty search that returns no hits
				// leaves the previous results on screen, because success replaces the adapter only
				// when rows come back.
				if("".equals(searchStr)){
					if(adapter==null){
						getDepartmentData(1,"");
					}else{
						adapter.clear();
						getDepartmentData(1,"");
					}
				}else{
					getDepartmentData(1,searchStr);
				}
			}
		});
	}
	/**
	 * Builds a getStaffInfo request from the session user name and the given type, puts the same
	 * search text into both staffPhone and staffName, and parses the reply as a
	 * StaffInfoResposeBean array.
	 */
	private void getDepartmentData(int type,String searchStr) {
		StaffInfoRequestBean sirb = new StaffInfoRequestBean();
		sirb.setMobile(UserSession.USER_NAME);
		sirb.setType(type);
		sirb.setStaffPhone(searchStr);
		sirb.setStaffName(searchStr);
		Type listType = new TypeToken<StaffInfoResposeBean[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...",
					sirb, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							// A null reply and an empty array both end in the no-results toast,
							// and the current adapter is left as it was.
							if(obj==null){
								Toast.makeText(SearchCustomer.this, "没有查询到结果", Toast.LENGTH_SHORT).show();
							}else{
								StaffInfoResposeBean[] array = (StaffInfoResposeBean[]) obj;
								if(array==null || array.length==0){
									Toast.makeText(SearchCustomer.this, "没有查询到结果", Toast.LENGTH_SHORT).show();
								}else{
									adapter = new BussinessContactsListAdapter(
											SearchCustomer.this, array);
									listview.setAdapter(adapter);
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											StaffInfoResposeBean bean = (StaffInfoResposeBean) adapter.getItem(position);
											showListDialog(action, bean);
										}
									});
								}
							}
						}

						@Override
						public void error() {
							Toast.makeText(SearchCustomer.this,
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
	 * Shows the actions as a dialog list, where which is the index of the tapped item in arg. The
	 * map and the Gson instance are created on every click but are used only by cases 1 and 2.
	 */
	private void showListDialog(String[] arg, final StaffInfoResposeBean bean) {
	       new AlertDialog.Builder(this).setTitle("全部").setItems(arg,
	               new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                	   Map<String, String> map = new HashMap<String, String>();
	                	   Gson gson = new Gson();
	                       switch(which){
	                       case 0:
	                    	   	String toPhone = bean.getStaffMobile();
	                    	   	// ACTION_CALL dials straight away without showing the dialer and
	                    	   	// needs the CALL_PHONE permission; without it, startActivity
	                    	   	// throws SecurityException.
	                    	   	Uri uri=Uri.parse("tel:"+toPhone);  
	                            Intent it= new Intent(Intent.ACTION_CALL,uri);
	                            startActivity(it);
	                           break;
	                       case 1:
	                    	   // Wraps the single contact in a list so that CustomerSendPage gets
	                    	   // the same "list" JSON array shape that CustomerSelectContacts
	                    	   // sends.
	                    	   List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
	       					selectList.add(bean);
	       					String data1 = gson.toJson(selectList);
	       					map.put("list", data1);
	       					IntentUtil.intentSysDefault(SearchCustomer.this, CustomerSendPage.class, map);  
	                          
	                           break;
	                       case 2:
	                    	   // The whole bean is serialized to JSON and passed under the "bean"
	                    	   // extra.
	                    	   String data = gson.toJson(bean);
	     					map.put("bean", data);
	     					IntentUtil.intentSysDefault(SearchCustomer.this, CustomerContactInfo.class, map);
	                           break;
	                         
	                       }
	                   }
	               }).show();
	    }
	   private String getSMSThreadId(String adddress){  
		   
		   String SMS_URI_INBOX = "content://sms";  
		   String[] SMS_COLUMNS = new String[] { "thread_id" };  
		   ContentResolver contentResolver = getContentResolver();  
		   Cursor cursor = contentResolver.query(Uri.parse(SMS_URI_INBOX), SMS_COLUMNS, " address like ? ",  
		   new String[] { "%"+adddress+"%" },null);  
		   String threadId = "";  
		   if (cursor != null ) {
		   		if(cursor.getCount()>0){
		   			cursor.moveToFirst();  
		   			threadId = cursor.getString(0);  
		   			cursor.close();  
		   		}else{
		   			cursor.close();
		   		}
		   }
		   return threadId;  
	}
}
