/*
 * Lets the user edit nickname, real name, phone, email and gender, prefilled from the cached user.
 * save builds a separate User copy and a fresh token, shows the wait popup and sends the edit once
 * NotificationService preprocessing finishes. The reply arrives as a broadcast, and only the one
 * carrying the same token closes the popup. On result code "1" the cached user and the userinfo
 * preferences are updated before the screen closes. The receiver registered in onCreate is removed
 * in onDestroy.
 */
package com.cn.minelin.jd.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

/**
 * 个人信息修改: 昵称、真实姓名、性别、电话、邮箱; 保存到服务器(EditUser)成功后更新本地缓存
 */
public class AcountInfoEdit extends BaseActivity {

	private EditText nickname, realname, phone, email;
	private RadioButton male;
	private User edited;
	private String token;

	public AcountInfoEdit() {
		super(R.string.acount_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_acount_info_edit);
		setTouchModeNone();
		setTitle("个人信息修改");
		nickname = (EditText) findViewById(R.id.et_nikename);
		realname = (EditText) findViewById(R.id.et_realname);
		phone = (EditText) findViewById(R.id.et_phone);
		email = (EditText) findViewById(R.id.et_email);
		male = (RadioButton) findViewById(R.id.rb_male);
		User user = Global.getApplication().getUser(this);
		nickname.setText(user.getNickName());
		realname.setText(user.getRealName());
		phone.setText(user.getUserPhone());
		email.setText(user.getUserEmail());
		// Any gender other than the exact female string checks male, so an empty or missing gender
		// shows as male.
		male.setChecked(!"女".equals(user.getGender()));
		((RadioButton) findViewById(R.id.rb_female)).setChecked("女".equals(user.getGender()));
		registerReceiver(receiver, new IntentFilter("com.jd.cxb.editUser.back.action"));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Nickname is the only required field; the others may be saved empty.
		if (nickname.getText().length() == 0) {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		User user = Global.getApplication().getUser(this);
		// Edits go into a new User, not the cached one, so the cache changes only after the server
		// confirms; jdid, user name and image are copied over unchanged.
		edited = new User();
		edited.setJdid(user.getJdid());
		edited.setUserName(user.getUserName());
		edited.setUserImg(user.getUserImg());
		edited.setNickName(nickname.getText().toString());
		edited.setRealName(realname.getText().toString());
		edited.setUserPhone(phone.getText().toString());
		edited.setUserEmail(email.getText().toString());
		edited.setGender(male.isChecked() ? "男" : "女");
		// Kept in a field so the receiver can ignore replies to other requests; a second save
		// replaces it, so only the latest reply is handled.
		token = TokenUtil.getToken();
		wv.showWaitPop();
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().editUser(edited.getJdid(), edited, token);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null token means no save has been sent yet.
			if (token == null || !token.equals(intent.getStringExtra("token"))) {
				return;
			}
			wv.dismiss();
			// Any result code other than "1", including a missing one, counts as failure and
			// leaves the screen open for another try.
			if (!"1".equals(intent.getStringExtra("ResultCode"))) {
				Toast.makeText(AcountInfoEdit.this, "修改失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Copies only the edited fields into the in-memory user, then writes them to the same
			// userinfo keys that the login cache uses, so they survive a restart.
			User user = Global.getApplication().getUser(AcountInfoEdit.this);
			user.setNickName(edited.getNickName());
			user.setRealName(edited.getRealName());
			user.setUserPhone(edited.getUserPhone());
			user.setUserEmail(edited.getUserEmail());
			user.setGender(edited.getGender());
			getSharedPreferences("userinfo", MODE_PRIVATE).edit()
					.putString("nickname", user.getNickName())
					.putString("realname", user.getRealName())
					.putString("userphone", user.getUserPhone())
					.putString("useremail", user.getUserEmail())
					.putString("gender", user.getGender()).commit();
			Toast.makeText(AcountInfoEdit.this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
}
