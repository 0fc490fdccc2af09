/*
 * Shows and sends messages for one group conversation, identified by the intent's address extra.
 * onCreate looks up the group name first in the multi-user table, where a match also marks the
 * group as a chat room, and otherwise in the latest stored message's thread name. Every send
 * writes the message to the local message table and reloads the list. After NotificationService
 * preprocessing it then delivers the message through a joined MUC room or as a mass message keyed
 * by class, department or school id. A NewJDMessage broadcast for this group reloads the list; the
 * receiver registered in onCreate is removed in onDestroy.
 */
package com.cn.minelin.jd.view.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.view.classcontacts.AddGroupMember;
import com.cn.minelin.jd.view.message.adapter.MessageDialogAdapter;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.cn.minelin.jd.view.message.task.InitMessageDialogDataLoadTask;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.CancelNotification;
import com.cn.minelin.jd.view.util.MyDateUtil;
import com.dorbebex.bean.MassMsgBean;
import com.dorbebex.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.task.MassMsgTask;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 多人对话(extra address 为分组编号, isgroup_type 为分组类型):
 * 自建的群组走聊天室(MUC), 学校/院系/班级分组走群发(MassMsg)
 */
public class MessageDialogMultiplayer extends BaseActivity {

	private String groupId;
	private int groupType;
	private String groupName;
	private boolean chatRoom;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private MessageDialogAdapter adapter;
	private EditText edit;

	public MessageDialogMultiplayer() {
		super(R.string.message_dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog_multiplayer);
		setTouchModeNone();
		// groupId is both the local thread address and, for mass messages, the numeric group id
		// parsed in send; groupType falls back to 4 when the extra is absent, which send treats as
		// the school branch.
		groupId = getIntent().getStringExtra("address");
		groupType = getIntent().getIntExtra("isgroup_type", 4);
		MessageMultiDBAdapter mdba = new MessageMultiDBAdapter(this);
		mdba.open();
		Cursor c = mdba.getClassId(groupId);
		// A row in the multi-user table marks a chat room; otherwise chatRoom stays false, and
		// that flag picks both the send path and whether the add-member menu appears.
		if (c.moveToFirst()) {
			chatRoom = true;
			groupName = c.getString(c.getColumnIndex("group_name"));
		}
		c.close();
		mdba.close();
		// Fallback for groups with no multi-user row: use the thread name of the last stored
		// message, so a group with neither gets an empty title.
		if (groupName == null) {
			MessageDBAdapter dba = new MessageDBAdapter(this);
			dba.open();
			Cursor m = dba.JDgetMessagesByAddress(groupId);
			if (m.moveToLast()) {
				groupName = m.getString(m.getColumnIndex("thread_name"));
			}
			m.close();
			dba.close();
		}
		setTitle(groupName == null ? "" : groupName);
		refreshList = (PullToRefreshListView) findViewById(R.id.talk_list);
		listView = refreshList.getRefreshableView();
		adapter = new MessageDialogAdapter(this, new ArrayList<MyMessageBean>());
		listView.setAdapter(adapter);
		edit = (EditText) findViewById(R.id.edit);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty input is ignored; the field is cleared only after send has stored the
				// message.
				if (edit.getText().length() > 0) {
					send(edit.getText().toString());
					edit.setText("");
				}
			}
		});
		// Any matching broadcast triggers a reload; this registration must stay paired with the
		// unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter("NewJDMessage"));
		load();
		// Clears notification id 100, the same id the receiver clears when a message for this
		// group arrives.
		CancelNotification.cancelNotification(this, 100);
	}

	private void load() {
		// Each call starts a fresh asynchronous load for groupId into the shared adapter; it runs
		// after every send and on every matching broadcast.
		new InitMessageDialogDataLoadTask(this, adapter, listView, refreshList, false, groupId).execute();
	}

	/** 存到本地后发出: 聊天室用 MUC, 其他分组用群发 */
	private void send(String content) {
		// The outgoing message carries the sender's user name, jdid, nickname and avatar plus the
		// group id, name and type, addressed to the group name; file kind 4 is used for typed text
		// both here and in the local insert below.
		final User me = Global.getApplication().getUser(this);
		final JDMessage jdm = new JDMessage();
		jdm.setFrom(me.getUserName());
		jdm.setTo(groupName);
		jdm.setDate(MyDateUtil.getYear_Second1());
		jdm.setContent(content);
		jdm.setFilekind("4");
		jdm.setFromJdid(me.getJdid());
		jdm.setFromNickName(me.getNickName());
		jdm.setFromHeadImage(me.getUserImg());
		jdm.setType(groupType + "");
		jdm.setGroupID(groupId);
		jdm.setGroupName(groupName);
		MessageDBAdapter dba = new MessageDBAdapter(this);
		dba.open();
		// Saved locally first, with the same date as the outgoing message, so the reload below
		// shows it whether or not the later delivery succeeds.
		dba.JDinsertMessage(0, me.getJdid(), groupId, jdm.getDate(), 1, content, 4, "", "", "", "",
				"", me.getNickName(), groupName, "", groupType, groupId, groupName);
		dba.close();
		load();
		// Delivery runs only once the service's preprocessing calls back; the callback captures me
		// and jdm, which is why they are final.
		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				if (chatRoom) {
					// Chat rooms are cached per group name in the application map; a missing entry
					// is joined with the password stored in userinfo, and the room is cached for
					// later sends.
					MultiUserChat muc = Global.getApplication().getMultiUserChatMap().get(groupName);
					if (muc == null) {
						String password = getSharedPreferences("userinfo", MODE_PRIVATE).getString("userpassword", "");
						muc = NotificationService.getmXMPPManager().joinMUCRoom(me.getUserName(), password, groupName);
						Global.getApplication().getMultiUserChatMap().put(groupName, muc);
					}
					NotificationService.getmXMPPManager().sendMUCMessage(jdm, muc);
				} else {
					MassMsgBean bean = new MassMsgBean();
					bean.setJdid(me.getJdid());
					bean.setUserName(me.getUserName());
					// groupId must parse as a number here; type 2 fills the class id, 3 the
					// department id, and anything else, including the default 4, the school id.
					// Example: type 3 with address "57" sends departmentId 57.
					int id = Integer.parseInt(groupId);
					if (groupType == 2) {
						bean.setClassId(id);
					} else if (groupType == 3) {
						bean.setDepartmentId(id);
					} else {
						bean.setSchoolId(id);
					}
					// The whole JDMessage is serialized into the bean's user message text.
					bean.setUserMsg(MassMsgTask.parseJDMessageToString(jdm));
					NotificationService.getmXMPPManager().MassMsg(me.getJdid(), bean);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add-member item appears only for chat rooms; its id 100 is matched in
		// onOptionsItemSelected.
		if (chatRoom) {
			menu.add(0, 100, 0, "添加成员").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 100) {
			// Passes this group's id and name to the member picker.
			Intent intent = new Intent(this, AddGroupMember.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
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
			// Broadcasts carry the group id in the jdid extra; only those for this group clear the
			// notification and reload.
			if (groupId.equals(intent.getStringExtra("jdid"))) {
				CancelNotification.cancelNotification(MessageDialogMultiplayer.this, 100);
				load();
			}
		}
	};
}
