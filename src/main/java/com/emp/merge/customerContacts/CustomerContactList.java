/*
 * Builds a list screen for one department's customer contacts. It reads the department id and name
 * from the launching intent, puts the name in the top bar, and wires the batch button to open the
 * contact-selection screen with those same two values. The first page loads once at creation. A
 * helper looks up an SMS conversation thread for a phone address through the system SMS provider.
 */
package com.emp.merge.customerContacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.emp.util.IntentUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BussinessContactsListAdapter;

import java.util.HashMap;
import java.util.Map;

public class CustomerContactList extends BaseCustomerContacts{
	/**
	 * Labels for the per-contact actions, kept as plain strings in display order.
	 */
	private String[]action = {"拨打电话","发送短信","查看详情"};
	private BussinessContactsListAdapter adapter;
	
	/*顶部菜单*/
	private Button btn_search,btn_many;
	private TextView title;
	private ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.x_bc_department);
		init();
	}
	/**
	 * The base-class top and bottom bar setup runs first. This screen's views are then looked up
	 * in the layout set in onCreate, so init must run after setContentView.
	 */
	private void init(){
		initTopReturnHome();
		initBottomSearch();
		initBottomBusinessData();
		/*顶部菜单*/
		btn_search = (Button) this.findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");
		title = (TextView) this.findViewById(R.id.topbar_title);
		btn_many = (Button) this.findViewById(R.id.btn_many);
		/*控件的显示和隐藏*/
		btn_many.setVisibility(View.VISIBLE);
		listview = (ListView) this.findViewById(R.id.list);
		// Without a department id, all department-specific setup is skipped: the title stays
		// unset, the batch button has no handler and no page loads.
		if(getIntent().getStringExtra("departmentId")!=null){
			final String departmentId = getIntent().getStringExtra("departmentId");
			final String departmentName = getIntent().getStringExtra("departmentName");
			title.setText(departmentName);
		
		/*顶部菜单批量按钮事件,弹出选择联系人的列表*/
		btn_many.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//intent跳转带参数
				Map<String,String> map = new HashMap<String,String>();
				map.put("departmentId",departmentId);
				map.put("departmentName",departmentName);
				IntentUtil.intentSysDefault(CustomerContactList.this, CustomerSelectContacts.class, map);
			}});
		// Integer.parseInt throws NumberFormatException if the extra is not a decimal integer.
		// Paging starts at 1.
		getDepartmentData(Integer.parseInt(departmentId), 1);//首次加载初始化为第一页数据
    }
	}
	
	
	
	private void getDepartmentData(int departmentId,int pageIndex){
	}
	
	/**
	 * Matches any SMS row whose address contains the given text anywhere, because the argument is
	 * wrapped in % for LIKE. For example, "5551234" matches "+15551234". It returns thread_id from
	 * the first row the provider gives back, or an empty string when no row matches.
	 */
	private String getSMSThreadId(String adddress) {		
		final String[] SMS_COLUMNS = new String[]{"thread_id"}; 
		ContentResolver contentResolver = getContentResolver();
		
		Cursor cursor = contentResolver.query(Uri.parse("content://sms"),
			SMS_COLUMNS, " address like ? ",new String[]{"%"+adddress+"%"}, null);
		
		String threadId = "";
		if (cursor != null && cursor.getCount() <= 0) { 
			cursor.close();
		}
		else {
			cursor.moveToFirst();
			threadId = cursor.getString(0); 
			cursor.close();
		}
		return threadId;
	}
}
