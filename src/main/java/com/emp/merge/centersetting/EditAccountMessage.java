/*
 * Shows the edit_account_message layout without a title bar and attaches no further behaviour.
 */
package com.emp.merge.centersetting;

import android.emp.BaseActivity;
import android.os.Bundle;
import android.view.Window;

import emp.view.Login.R;

/**
 * 编辑账户信息
 */
public class EditAccountMessage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_account_message);
	}

}
