/*
 * Searches for a single user by a typed number and opens the invite detail screen for that user.
 * It reuses the invite_students layout and sets its own title text. Tapping search registers a
 * one-shot receiver, then asks the XMPP manager to search once NotificationService.preProccess is
 * done. The reply broadcast carries one User, which is shown as a single row. The receiver then
 * unregisters itself.
 */
package com.cn.minelin.jd.view.classcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberInviteStudentsActivity extends BaseActivity {

	private SimpleAdapter adapter;
	private List<Map<String, Object>> itemlist;

	/**
	 * The single user from the latest SearchFriend reply; the click listener sends it whatever row
	 * is tapped.
	 */
	private User user;

	private EditText mSerarchEditText;
	private ListView lv_student;
	private UserClass mUserClass;

	/**
	 * The layout is shared with the name search, so the title is set in code.
	 */
	private TextView tv_invitetitle;

	public NumberInviteStudentsActivity() {
		super(R.string.search);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.invite_students);

		// 不能动态拉的界面，重用这个界面时使用
		this.setTouchModeNone();
		tv_invitetitle = (TextView) findViewById(R.id.tv_invitetitle);
		mUserClass = (UserClass) getIntent().getSerializableExtra("UserClass");
		mSerarchEditText = (EditText) this.findViewById(R.id.serach_number);
		lv_student = (ListView) findViewById(R.id.lv_student);
		itemlist = new ArrayList<Map<String, Object>>(); // 引用自定义listview数据集合
		tv_invitetitle.setText("按交点号搜索同学");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		} else if (item.getItemId() == R.id.search) {// 搜索学生
			// The typed text is sent as is and captured as final for the callback; the receiver
			// goes up before the request is made.
			final String number = mSerarchEditText.getText().toString();
			// 让接收器开始其作用
			this.startReceiver();
			// 一切都准备好之后，才能作用于服务器
			NotificationService.preProccess(this, new PreProccessListener() {
				@Override
				public void preProccessDone() {
					// No result is returned here; it arrives as the SearchFriend broadcast.
					NotificationService.getmXMPPManager().searchFriend(
							Global.getApplication().getUser(NumberInviteStudentsActivity.this)
							.getJdid(), number,TokenUtil.getToken());
				}
			});
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getSupportMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	private BroadcastReceiver receiver;// 广播接收器

	/**
	 * 注册广播接收器
	 */
	private void startReceiver() {
		// Only one receiver is pending per search; onReceive resets the field after a reply so the
		// next tap registers a new one.
		if (receiver == null) {
			// 广播过滤器
			IntentFilter intentFilter = new IntentFilter(
					"com.jd.cxb.SearchFriend.back.action");

			// 接收器
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"com.jd.cxb.SearchFriend.back.action")) {
						// If no "User" extra arrives, the old row stays on screen, but the
						// receiver is still removed below.
						if (intent.getSerializableExtra("User") != null) {
							user = (User) intent.getSerializableExtra("User");
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("name", user
									.getNickName());
							// Cleared before adding, so the list holds at most one row.
							itemlist.clear();
							itemlist.add(item);
							// Maps the "name" key onto tv_student in each classcontacts_lv_items
							// row.
							adapter = new SimpleAdapter(
									NumberInviteStudentsActivity.this, itemlist,
									R.layout.classcontacts_lv_items,
									new String[] { "name" },
									new int[] { R.id.tv_student });

							adapter.notifyDataSetChanged();
							lv_student.setAdapter(adapter);
							// 设置Item点击的监听器
							lv_student
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											// 显示Item 的内容，其中arg2是Item 在ListView 里的位置
											Intent mIntent = new Intent(
													NumberInviteStudentsActivity.this,
													InviteStudentDetail.class);
											// arg2 is not used, because the only row always
											// corresponds to the user field.
											mIntent.putExtra("User", user);
											mIntent.putExtra("UserClass",
													mUserClass);
											startActivity(mIntent);
										}
									});

						}

						// One-shot: unregister and forget the receiver once the first matching
						// reply is handled.
						stopReceiver();
						receiver = null;
					}
				}
			};
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 注销广播接收器
	 */
	private void stopReceiver() {
		// Leaves the field set; onReceive clears it right after calling this.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
