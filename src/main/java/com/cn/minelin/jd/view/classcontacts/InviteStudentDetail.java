package com.cn.minelin.jd.view.classcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.InventClass;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

/**
 * 搜到的同学(extra User)的资料, 可邀请他加入班级(extra UserClass)
 */
public class InviteStudentDetail extends BaseActivity {

	public InviteStudentDetail() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_user_detail);
		setTouchModeNone();
		setTitle("同学资料");
		final User user = (User) getIntent().getSerializableExtra("User");
		final UserClass uc = (UserClass) getIntent().getSerializableExtra("UserClass");
		((TextView) findViewById(R.id.name)).setText(user.getNickName());
		((TextView) findViewById(R.id.info)).setText("交点号: " + user.getJdid()
				+ (user.getRealName() == null ? "" : "\n姓名: " + user.getRealName()));
		registerReceiver(receiver, new IntentFilter("com.jd.cxb.InvertClass.back.action"));
		Button invite = (Button) findViewById(R.id.btn1);
		invite.setText("邀请加入" + (uc == null || uc.getClassName() == null ? "班级" : uc.getClassName()));
		invite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (uc == null) {
					return;
				}
				NotificationService.preProccess(InviteStudentDetail.this, new PreProccessListener() {
					@Override
					public void preProccessDone() {
						User me = Global.getApplication().getUser(InviteStudentDetail.this);
						InventClass ic = new InventClass();
						ic.setClassId(uc.getClassId());
						ic.setJdid(user.getJdid());
						ic.setUserName(user.getUserName());
						ic.setNickName(me.getNickName());
						NotificationService.getmXMPPManager().invertClass(me.getJdid(), ic, TokenUtil.getToken());
					}
				});
			}
		});
		findViewById(R.id.btn2).setVisibility(View.GONE);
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
			boolean ok = "1".equals(intent.getStringExtra("ResultCode"));
			Toast.makeText(InviteStudentDetail.this, ok ? "邀请已发送" : "邀请失败", Toast.LENGTH_SHORT).show();
		}
	};
}
