/*
 * Reuses the code entry screen with code type "1"; a passed check stores the phone and the fun_id
 * extra through EnterpriseContactsProvider instead of opening services, then calls jump2page.
 */
package emp.view.Login;

import android.content.ContentValues;

import emp.view.businessContacts.database.EnterpriseContactsProvider;

/**
 * 首次使用某功能时的身份验证：核对验证码（类型 1）后记下该号码已使用过功能 fun_id（first_click 表），
 * 然后进入 UserSession.myclasses
 */
public class VerifyCode extends OpenOperation {

	@Override
	protected String codeType() {
		return "1";
	}

	@Override
	protected void onVerified() {
		ContentValues values = new ContentValues();
		values.put("phone_num", phone);
		values.put("function_id", getIntent().getStringExtra("fun_id"));
		getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI5, values);
		jump2page();
	}
}
