/*
 * A base activity for the business-contact screens that wires the shared top home button and the
 * bottom search and organization buttons. Each button opens its screen with no extras. Each init
 * method looks up its button by id, so a subclass calls it after setContentView with a layout that
 * has that button.
 */
package emp.view.businessContacts;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.view.View;
import android.widget.Button;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;

import java.util.Map;

public class BaseBusinessContacts extends BasicActivity {
	
	/**
	 * Every intent(...) call made by a subclass goes through IntentUtil.intentAlphaSacle with the
	 * given extras map.
	 */
	@Override
	protected void intent(Class<?> tarCls, Map<String, String> data) {
		IntentUtil.intentAlphaSacle(this, tarCls, data);
	}

	/**
	 * 监听右上方的返回首页图标
	 */
	protected void initTopReturnHome() {
		Button btn_bc_home = (Button) findViewById(R.id.btn_bc_home);
		btn_bc_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseBusinessContacts.this, MainActivity.class, null);
			}
		});
	}
	
	/**
	 * 监听下方的搜索按钮
	 */
	protected void initBottomSearch() {
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseBusinessContacts.this, SearchBusiness.class, null);
			}
		});
	}
	
	/**
	 * 监听下方的企业整体通讯录按钮
	 */
	protected void initBottomOrganization() {
		Button btn_organization = (Button) findViewById(R.id.btn_organization);
		btn_organization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(BaseBusinessContacts.this, BusinessContactsHome.class, null);
			}

		});
	}
	
	protected void initBottomBusinessData() {
	}

	
}
