/*
 * Sets up a contact-selection screen. It inflates the layout, wires the top bar's return action,
 * and finds the title, the two buttons and the list. When the launching intent carries a
 * departmentId extra, it shows the departmentName extra as the title and requests that
 * department's data with type 1.
 */
package com.emp.merge.customerContacts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.adapter.BusinessSelectContactsAdapter;

public class CustomerSelectContacts extends BaseCustomerContacts{
	
	private TextView title;
	private Button btn_many;
	private Button send;
	private BusinessSelectContactsAdapter adapter;
	private ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init runs, since every findViewById there searches it and
		// would return null otherwise.
		setContentView(R.layout.x_bc_business_select_contacts);
		
		init();
	}
	
	private void init(){
		initTopReturnHome();
		
		title=(TextView)findViewById(R.id.topbar_title);
		
		btn_many=(Button)findViewById(R.id.btn_many);
		btn_many.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		send=(Button)findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		listview=(ListView)findViewById(R.id.list);
		// departmentId arrives as a string and must parse as a decimal int; anything else makes
		// parseInt throw NumberFormatException.
		if(getIntent().getStringExtra("departmentId")!=null){
			String departmentId=getIntent().getStringExtra("departmentId");
			String titleStr = getIntent().getStringExtra("departmentName");
			title.setText(titleStr);
			getDepartmentData(Integer.parseInt(departmentId),1);	
		}
	}
	
	private void getDepartmentData(int departmentId, int type) {
	}
	
}
