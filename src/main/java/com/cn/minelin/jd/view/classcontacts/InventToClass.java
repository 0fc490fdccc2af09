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

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.home.JDJoinClassActivity;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.CancelNotification;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.InventClass;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.google.gson.Gson;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

/**
 * 班级邀请(通知里的 extra InventClass, JSON): 接受则加入班级并存到本地, 然后进入首页
 */
public class InventToClass extends BaseActivity {

	private InventClass ic;

	public InventToClass() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_user_detail);
		setTouchModeNone();
		setTitle("班级邀请");
		CancelNotification.cancelNotification(this, 200);
		ic = new Gson().fromJson(getIntent().getStringExtra("InventClass"), InventClass.class);
		((TextView) findViewById(R.id.name)).setText(ic.getNickName() + " 邀请您加入班级");
		IntentFilter filter = new IntentFilter("com.jd.cxb.JoinClass.back.action");
		filter.addAction("com.jd.cxb.GetMyClass.back.action");
		registerReceiver(receiver, filter);
		Button accept = (Button) findViewById(R.id.btn1);
		accept.setText("加入");
		accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wv.showWaitPop();
				NotificationService.preProccess(InventToClass.this, new PreProccessListener() {
					@Override
					public void preProccessDone() {
						User me = Global.getApplication().getUser(InventToClass.this);
						UserClass uc = new UserClass();
						uc.setClassId(ic.getClassId());
						uc.setJdid(me.getJdid());
						uc.setIfCheck("1");
						uc.setNickName(me.getNickName());
						uc.setUserName(me.getUserName());
						NotificationService.getmXMPPManager().joinClass(me.getJdid(), uc, TokenUtil.getToken());
					}
				});
			}
		});
		Button ignore = (Button) findViewById(R.id.btn2);
		ignore.setText("忽略");
		ignore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.JoinClass.back.action")) {
				if ("1".equals(intent.getStringExtra("ResultCode"))) {
					NotificationService.preProccess(InventToClass.this, new PreProccessListener() {
						@Override
						public void preProccessDone() {
							NotificationService.getmXMPPManager().getMyClass(
									Global.getApplication().getUser(InventToClass.this).getJdid(),
									TokenUtil.getToken());
						}
					});
				} else {
					wv.dismiss();
					Toast.makeText(InventToClass.this, "加入失败", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			wv.dismiss();
			List<Classes> mine = (List<Classes>) intent.getSerializableExtra("ClassList");
			if (mine != null) {
				for (Classes c : mine) {
					if (c.getClassId() == ic.getClassId()) {
						JDJoinClassActivity.saveJoinedClass(InventToClass.this, c);
						Toast.makeText(InventToClass.this, "已加入" + c.getClassName(), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(InventToClass.this, Home.class));
						finish();
					}
				}
			}
		}
	};
}
