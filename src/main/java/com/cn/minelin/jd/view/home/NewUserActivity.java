/*
 * The first screen for a new user: it shows the guide, and its login and register buttons each
 * open their screen and close this one.
 */
package com.cn.minelin.jd.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.minelin.jd.view.setting.Login;
import com.cn.minelin.jd.view.setting.Register;
import com.cn.minelin.jd.view.ui.GuideActivity;
import com.lansaza.jiaodian.cxb.R;

/**
 * 新用户(从未登录过, 也不是由学校链接安装): 先看使用向导, 再选择登录或注册
 */
public class NewUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new_user);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(NewUserActivity.this, Login.class));
				finish();
			}
		});
		findViewById(R.id.reg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(NewUserActivity.this, Register.class));
				finish();
			}
		});
		// The guide opens only on a fresh start. When the activity is recreated with saved state,
		// it does not open again.
		if (savedInstanceState == null) {
			startActivity(new Intent(this, GuideActivity.class));
		}
	}
}
