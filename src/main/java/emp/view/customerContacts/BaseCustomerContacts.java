/*
 * Base activity for the customer-contacts screens. Each protected init method finds one top or
 * bottom button in the current layout and sets it to open a fixed screen, so subclasses call these
 * methods only after setContentView. Navigation through intent(...) goes through
 * IntentUtil.intentAlphaSacle.
 */
package emp.view.customerContacts;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.Button;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;

import java.util.Map;

public class BaseCustomerContacts extends BasicActivity {
	/**
	 * 初始化首页
	 */
	protected void initTopReturnHome() {
		// If the subclass layout has no btn_bc_home, findViewById returns null and the next line
		// throws, so every layout using this helper must include that id.
		View btn_bc_home = findViewById(R.id.btn_bc_home);
		btn_bc_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseCustomerContacts.this,
						MainActivity.class, null);
			}
		});
	}

	/**
	 * 客户搜索
	 */
	protected void initBottomSearch() {
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseCustomerContacts.this,
						SearchCustomer.class, null);
			}
		});
	}

	/**
	 * 公司总览
	 */
	protected void initBottomOrganization() {
		Button btn_organization = (Button) findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseCustomerContacts.this,
						CustomerContactsHome.class, null);
			}
		});
	}

	/**
	 * 我的名片
	 */
	protected void initBottomBusinessData() {
		Button btn_data = (Button) findViewById(R.id.btn_data);
		btn_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CustomerContactInfo is opened with no "bean" extra, so it loads the signed-in
				// user's own record; the shared contactData is cleared first.
				UserSession.contactData = null;
				IntentUtil.intentSysDefault(BaseCustomerContacts.this,
						CustomerContactInfo.class, null);
			}
		});

	}
	
	
	/**
	 * With this override, intent(...) calls from these screens use IntentUtil.intentAlphaSacle.
	 */
	@Override
	protected void intent(Class<?> c, Map<String, String> map) {
		IntentUtil.intentAlphaSacle(this, c, map);
	}
}
