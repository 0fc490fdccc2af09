package com.cn.minelin.jd.view.classcontacts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.view.classcontacts.task.InitMultiClassContactsDataLoad;
import com.cn.minelin.jd.view.message.MessageDialogMultiplayer;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.dorbebex.bean.Group;
import com.dorbebex.bean.GroupMember;
import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊: 多选同学, 输入群名后建群(CreateGroup), 把选中的同学加进群(BathJoinGroup), 建聊天室并进入
 */
public class ContactMultiSelect extends ContactSelect {

	public static List<User> selectList = new ArrayList<User>();

	protected String groupName;

	private final BroadcastReceiver groupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String groupId = intent.getStringExtra("GroupId");
			if (groupId == null || !"1".equals(intent.getStringExtra("ResultCode"))) {
				wv.dismiss();
				Toast.makeText(ContactMultiSelect.this, "创建群组失败", Toast.LENGTH_SHORT).show();
				return;
			}
			created(groupId);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("发起群聊");
		registerReceiver(groupReceiver, new IntentFilter("com.jd.cxb.CreateGroup.back.action"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(groupReceiver);
		super.onDestroy();
	}

	/** 选择结果存到哪一类的静态列表(见 InitMultiClassContactsDataLoad) */
	protected int fromClass() {
		return 1;
	}

	protected List<User> selected() {
		return selectList;
	}

	@Override
	protected void load() {
		selected().clear();
		new InitMultiClassContactsDataLoad(this, list, alpha, search, classId, fromClass()).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.done) {
			if (selected().isEmpty()) {
				Toast.makeText(this, "请选择同学", Toast.LENGTH_SHORT).show();
			} else {
				done();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected String myJdid() {
		return Global.getApplication().getUser(this).getJdid();
	}

	protected void done() {
		View view = getLayoutInflater().inflate(R.layout.edit_alert_dialog, null);
		final EditText et = (EditText) view.findViewById(R.id.et);
		new AlertDialog.Builder(this).setTitle("群组名称").setView(view)
				.setPositiveButton("创建", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (et.getText().length() == 0) {
							Toast.makeText(ContactMultiSelect.this, "请输入群组名称", Toast.LENGTH_SHORT).show();
							return;
						}
						groupName = et.getText().toString();
						wv.showWaitPop();
						NotificationService.preProccess(ContactMultiSelect.this, new PreProccessListener() {
							@Override
							public void preProccessDone() {
								Group group = new Group();
								group.setGroupName(groupName);
								group.setJdid(myJdid());
								group.setCreateTime(MyDateUtil.getYear_Second1());
								NotificationService.getmXMPPManager().createGroup(myJdid(), group, TokenUtil.getToken());
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 把选中的同学加进群组, 并记到本地的群成员表 */
	protected void joinMembers(final String groupId, final String name) {
		final GroupMember gm = new GroupMember();
		gm.setGroupId(Integer.parseInt(groupId));
		gm.setGroupName(name);
		gm.setJdid(myJdid());
		List<String> jdids = new ArrayList<String>();
		MessageMultiDBAdapter dba = new MessageMultiDBAdapter(this);
		dba.open();
		for (User u : selected()) {
			jdids.add(u.getJdid());
			dba.insert(groupId, name, u.getJdid(), u.getUserName(), u.getNickName(), u.getUserImg(), 0, "");
		}
		dba.close();
		gm.setJdidList(jdids);
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().bathJoinGroup(myJdid(), gm, TokenUtil.getToken());
			}
		});
	}

	private void created(final String groupId) {
		wv.dismiss();
		User me = Global.getApplication().getUser(this);
		MessageMultiDBAdapter dba = new MessageMultiDBAdapter(this);
		dba.open();
		dba.insert(groupId, groupName, me.getJdid(), me.getUserName(), me.getNickName(), me.getUserImg(), 1, "");
		dba.close();
		joinMembers(groupId, groupName);
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				Global.getApplication().getMultiUserChatMap().put(groupName,
						NotificationService.getmXMPPManager().createMUCRoom(groupName));
			}
		});
		MessageDBAdapter mdba = new MessageDBAdapter(this);
		mdba.open();
		mdba.JDinsertMessage(1, me.getJdid(), groupId, MyDateUtil.getYear_Second1(), 1,
				"成功创建群组" + groupName, 4, "", "", "", "", "", "交点助手", "", "", 4, groupId, groupName);
		mdba.close();
		Intent intent = new Intent(this, MessageDialogMultiplayer.class);
		intent.putExtra("address", groupId);
		intent.putExtra("isgroup_type", 4);
		startActivity(intent);
		finish();
	}
}
