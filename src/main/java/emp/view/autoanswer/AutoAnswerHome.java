/*
 * Same screen as AutoAnswerNewHome, but once it is built a login dialog appears when LoginDialog
 * reports no login.
 */
package emp.view.autoanswer;

import android.os.Bundle;

import com.emp.merge.autoanswer.AutoAnswerNewHome;

import emp.view.ui.LoginDialog;

/**
 * 自动应答业务首页（旧入口），与 AutoAnswerNewHome 为同一界面；未登录时提示登录
 */
public class AutoAnswerHome extends AutoAnswerNewHome {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginDialog.IsLogin()) {
			LoginDialog.showLoginDialog(this);
		}
	}
}
