/*
 * Opens the same receipt screen as its parent, then shows the login dialog right after the
 * parent's setup whenever no user is logged in.
 */
package emp.view.receipt;

import android.os.Bundle;

import com.emp.merge.receipt.ReceiptNewHome;

import emp.view.ui.LoginDialog;

/**
 * 短信回执业务首页（旧入口），与新版回执首页 ReceiptNewHome 为同一界面；未登录时提示登录
 */
public class ReceiptHome extends ReceiptNewHome {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginDialog.IsLogin()) {
			LoginDialog.showLoginDialog(this);
		}
	}
}
