/*
 * Customer search screen built on the shared top and bottom bars. It labels the title and the
 * search tab, then passes the text field's contents to getDepartmentData with type 1 each time the
 * search button is pressed. It also offers a lookup that returns the SMS conversation thread for a
 * phone address.
 */
package com.emp.merge.customerContacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessContactsListAdapter;

public class SearchCustomer extends BaseCustomerContacts{
	
	private EditText et;
	private Button search;
	
	private TextView topbar_title;
	private Button btn_search;
	
	private BussinessContactsListAdapter adapter;
	private ListView listview;
	/**
	 * Labels: place a call, send a text message, view details.
	 */
	private String[] action={"拨打电话","发送短信","查看详情"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_bc_search_business);
		
		init();
	}
	
	private void init(){
		initTopReturnHome();
		initBottomOrganization();
		initBottomBusinessData();
		
		topbar_title=(TextView)findViewById(R.id.topbar_title);
		topbar_title.setText("客户搜索");
		btn_search=(Button)findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");
		
		et=(EditText)findViewById(R.id.et);
		
		search=(Button)findViewById(R.id.search);
		listview=(ListView)findViewById(R.id.list);
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr=et.getText().toString();
				// Empty input means a full reload with an empty search string, and any rows
				// already in the adapter are cleared first.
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


	private void getDepartmentData(int type, String searchStr) {
	}
	
	/**
	 * Returns the thread_id of the first SMS row whose address contains the given text, or an
	 * empty string when there is none. The LIKE pattern wraps the argument in %, so "1234" also
	 * matches "+861234567", and with no sort order the provider decides which row comes first.
	 */
	private String getSMSThreadId(String adddress) {

		String[] SMS_COLUMNS = new String[] { "thread_id" };

		ContentResolver contentResolver = getContentResolver();

		String thread_id = "";

		// 准备查询条件
		String selection = " address like ? ";

		// 查询指定发送人的会话id

		Cursor c = contentResolver.query(Uri.parse("content://sms"),
				SMS_COLUMNS, selection, new String[] { "%" + adddress + "%" }, null);
		// A null cursor and an empty one both yield "", and a non-null cursor is closed on every
		// path.
		if (c == null || c.getCount() <= 0) { // 本人和该联系人还未开始发短信
			if (c != null)
				c.close();
		} else {
			c.moveToFirst();

			thread_id = c.getString(0);
			c.close();

		}
		return thread_id;
	}
	
}
