/*
 * Shows the pending join requests for one class. onCreate registers a receiver and decodes the
 * class from a JSON "uc" extra with Gson. Once NotificationService.preProccess is done, it
 * requests the check list for that class id. The reply broadcast either fills the list through
 * ClassContactsJoinAuditAdapter or shows a toast saying nobody needs review. Unlike the search
 * screens, the receiver stays registered until onDestroy.
 */
package com.cn.minelin.jd.view.classcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.classcontacts.adapter.ClassContactsJoinAuditAdapter;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.CancelNotification;
import com.google.gson.Gson;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

public class JoinAudit extends BaseActivity {
	private ListView listview;
	private ClassContactsJoinAuditAdapter adapter;
	private UserClass uc;
	/**
	 * Read once in onCreate and reused by the later request.
	 */
	private String token;

	public JoinAudit() {
		super(R.string.joinaudit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.classcontacts_join_audit);

		// 不能动态拉的界面，重用这个界面时使用
		this.setTouchModeNone();

		// Registered before the request is sent so the reply broadcast is caught.
		this.startReceiver();
		
		token=TokenUtil.getToken();

		// The class comes in as a JSON string, not a serialized object; uc is set only when this
		// extra is present.
		if (getIntent().getStringExtra("uc") != null) {
			String data=getIntent().getStringExtra("uc");
			Gson json=new Gson();
			uc=json.fromJson(data, UserClass.class);
		}

		listview = (ListView) findViewById(R.id.listview);

		NotificationService.preProccess(this, new PreProccessListener() {
			@Override
			public void preProccessDone() {
				System.out.println(uc.getClassId());
				// The list comes back asynchronously as the GetCheckList broadcast.
				NotificationService.getmXMPPManager().getCheckList(
						Global.getApplication().getUser(JoinAudit.this)
								.getJdid(), uc.getClassId(), token);
			}
		});

		// Cancels the notification with id 300 through CancelNotification.
		CancelNotification.cancelNotification(this, 300);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar gets no extra items.
		return true;
	}

	private JoinAudit.BaseReceiver receiver = null;

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy; the receiver stays live for the whole life of the
		// screen.
		stopReceiver();
		super.onDestroy();
	}

	/**
	 * 注册广播接收器
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.GetCheckList.back.action");
			receiver = new JoinAudit.BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}

	/**
	 * 注销广播接收器
	 */
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class BaseReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.jd.cxb.GetCheckList.back.action")) {

				// Only the code "1" counts as success; any other value shows the toast and leaves
				// the list as it was.
				if (intent.getStringExtra("ResultCode").equals("1")) {
					List<UserClass> listclass = (List<UserClass>) intent
							.getSerializableExtra("UserClassList");
					// Each successful reply builds a new adapter, replacing the previous rows.
					adapter = new ClassContactsJoinAuditAdapter(JoinAudit.this,
							listclass);
					listview.setAdapter(adapter);
				} else {
					Toast.makeText(JoinAudit.this, "没有需要审核的人员", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
