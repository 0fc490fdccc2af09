/*
 * Shared base for the customer-contact screens: each init method looks up one button in the
 * subclass's current layout and wires it either to close the screen or to open another contact
 * screen. Subclasses must call setContentView before any init method, because findViewById finds
 * nothing without a layout. The intent override sends navigation through
 * IntentUtil.intentAlphaSacle instead of the default transition.
 */
package com.emp.merge.customerContacts;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.Button;

import emp.view.Login.R;

import java.util.Map;

/**
 * 基类
 */
public class BaseCustomerContacts extends BasicActivity {

	protected void initTopReturnHome(){
		final Button btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
		btn_bc_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void initBottomSearch(){
		final Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseCustomerContacts.this, SearchCustomer.class, null);
				
			}
		});
	}
	protected void initBottomOrganization(){
		final Button btn_organization = (Button) findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseCustomerContacts.this, CustomerContactsHome.class, null);
				
			}
		});
	}
	protected void initBottomBusinessData(){
		final Button btn_data = (Button) findViewById(R.id.btn_data);
		View.OnClickListener olButtonOnClickListener = 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears the session-wide UserSession.contactData before opening
						// CustomerContactInfo, so any screen reading it afterwards sees null.
						UserSession.contactData = null;
						IntentUtil.intentSysDefault(BaseCustomerContacts.this, CustomerContactInfo.class, null);
					}
				};
		btn_data.setOnClickListener(olButtonOnClickListener);
	}
	@Override
	protected void intent(Class<?> paramClass, Map<String, String> paramMap) {
		IntentUtil.intentAlphaSacle(this, paramClass, paramMap);
	}

}
