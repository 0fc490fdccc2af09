package com.cn.minelin.jd.view.classcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

/**
 * 班级设置(extra classId): 修改班级名称和简介(EditClass)
 */
public class ClassSetting extends BaseActivity {

	private int classId;
	private UserClass userClass;
	private EditText name, brief;

	public ClassSetting() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classcontacts_class_setting);
		setTouchModeNone();
		setTitle("班级设置");
		classId = getIntent().getIntExtra("classId", 0);
		name = (EditText) findViewById(R.id.class_name);
		brief = (EditText) findViewById(R.id.class_brief);
		for (UserClass uc : Global.getApplication().getUserclasslist(this)) {
			if (uc.getClassId() == classId) {
				userClass = uc;
				name.setText(uc.getClassName());
				brief.setText(uc.getBrief());
			}
		}
		registerReceiver(receiver, new IntentFilter("com.jd.cxb.EditClass.back.action"));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (name.getText().length() == 0) {
					Toast.makeText(ClassSetting.this, "请输入班级名称", Toast.LENGTH_SHORT).show();
					return;
				}
				wv.showWaitPop();
				NotificationService.preProccess(ClassSetting.this, new PreProccessListener() {
					@Override
					public void preProccessDone() {
						String jdid = Global.getApplication().getUser(ClassSetting.this).getJdid();
						Classes c = new Classes();
						c.setClassId(classId);
						c.setClassName(name.getText().toString());
						c.setClassBrief(brief.getText().toString());
						c.setJdid(jdid);
						NotificationService.getmXMPPManager().editClass(jdid, c, TokenUtil.getToken());
					}
				});
			}
		});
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
			wv.dismiss();
			if ("1".equals(intent.getStringExtra("ResultCode"))) {
				if (userClass != null) {
					userClass.setClassName(name.getText().toString());
					userClass.setBrief(brief.getText().toString());
				}
				// 本地的班级和侧边菜单也改名
				new ClassDBAdapter(ClassSetting.this).rename(classId, name.getText().toString());
				InsertDatabaseUtil.insertMenuDataJoin(ClassSetting.this);
				sendBroadcast(new Intent("com.cn.broadcast"));
				Toast.makeText(ClassSetting.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(ClassSetting.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
