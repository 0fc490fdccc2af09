/*
 * Lets a signed-in user bind an account by entering a user name and password: the add button runs
 * bindingJD, and the return button only closes the screen. bindingJD sends the user to Login when
 * there is no session, and shows a toast for an empty field. Otherwise it saves the pair in the
 * private "bindingJD" preferences, logs in through the ChaoXinBao instance shared on
 * MyApplication, and closes.
 */
package com.emp.merge.jump2otherpart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.application.MyApplication;
import com.emp.merge.login.Login;

import emp.view.Login.R;

/**
 * 绑定交点账号
 *
 */
public class BindingJDActivity extends Activity {

	private EditText username;//用户名
	private EditText password; //密码
	private Button btn_return;//返回
	private RelativeLayout add_sig_btn;// 添加按钮
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(emp.view.Login.R.layout.binding_jd);
		
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		
		btn_return = (Button) findViewById(R.id.btn_return);
		
		add_sig_btn = (RelativeLayout) findViewById(R.id.add_sig_btn);
		
		
		//添加按钮监听器
		add_sig_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindingJD();
			}
		});
		
		//返回按钮监听器
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 绑定交点
	 */
	private void bindingJD() {
		// Both session values must be set; if either is null the user is sent to Login and nothing
		// is read or saved.
		if(UserSession.SESSION_ID == null || UserSession.servBeanMaps==null){
			IntentUtil.intentSysDefault(BindingJDActivity.this, Login.class, null);
			return;
		}
		
		// The session user name is appended to the stored keys, so user "u1" gets keys
		// "userNameu1" and "passWordu1", and each local user keeps a separate binding.
		final String cxbphone = UserSession.USER_NAME;
		
		String name = username.getText().toString();
		String pwd = password.getText().toString();
		
		if (username.getText().length() < 1) {
			Toast.makeText(BindingJDActivity.this, "请填写用户名！", Toast.LENGTH_SHORT).show();
		}else if(password.getText().length() < 1) {
			Toast.makeText(BindingJDActivity.this, "请填写密码！", Toast.LENGTH_SHORT).show();
		}else {
			
			//存到本地
			SharedPreferences sp = getJDInfo();
			
			Editor editor = sp.edit();
			editor.putString("userName"+cxbphone, name);
			editor.putString("passWord"+cxbphone, pwd);
			editor.commit();
			
			// The ChaoXinBao object is created once with the application context and cached on
			// MyApplication, so later bindings reuse the same instance instead of building a new
			// one.
			ChaoXinBao cxb = MyApplication.getInstance().getCxb();
			if(cxb == null) {
				cxb = new ChaoXinBao(getApplicationContext());
				MyApplication.getInstance().setCxb(cxb);
			}
				cxb.login(getApplicationContext(), name, pwd);
				
			Toast.makeText(BindingJDActivity.this, "交点帐号已绑定，请重新进入交点！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 获取本地交点信息
	 * @return
	 */
	private SharedPreferences getJDInfo() {
		return getSharedPreferences("bindingJD", Context.MODE_PRIVATE);
	}
	
}
