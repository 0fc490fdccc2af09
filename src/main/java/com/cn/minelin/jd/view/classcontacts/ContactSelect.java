package com.cn.minelin.jd.view.classcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassMenuItem;
import com.cn.minelin.jd.view.classcontacts.task.InitClassContactsDataLoadTask;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.message.MessageDialog;
import com.cn.minelin.jd.view.ui.BaseContactActivity;
import com.cn.minelin.jd.view.ui.QuickAlphabeticBar;
import com.dorbebex.bean.UserClass;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

/**
 * 选择一个同学, 把待发的消息(mmb, MyMessageBean 的 JSON)带到与他的对话里发出; 侧边菜单切换班级
 */
public class ContactSelect extends BaseContactActivity {

	/** 待转发的消息 */
	public static String mmb;

	protected int classId;
	protected ListView list;
	protected QuickAlphabeticBar alpha;
	protected EditText search;

	public ContactSelect() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_home_contacts);
		setTitle("选择同学");
		list = (ListView) findViewById(R.id.contact_list);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		search = (EditText) findViewById(R.id.search_ed);
		List<UserClass> classes = Global.getApplication().getUserclasslist(this);
		classId = getIntent().getIntExtra("class_id", getIntent().getIntExtra("classId", 0));
		if (classId == 0 && !classes.isEmpty()) {
			classId = classes.get(0).getClassId();
		}
		registerReceiver(receiver, new IntentFilter("com.jd.cxb.GetClassUserList.back.action"));
		load();
	}

	/** 读取当前班级的同学 */
	protected void load() {
		wv.showWaitPop();
		new InitClassContactsDataLoadTask(this, list, alpha, search, classId,
				MessageDialog.class, wv).execute();
	}

	@Override
	public void onArticleSelected(ListView l, View v, int position, long id) {
		ClassMenuItem mi = (ClassMenuItem) l.getItemAtPosition(position);
		for (UserClass uc : Global.getApplication().getUserclasslist(this)) {
			if (uc.getClassName() != null && uc.getClassName().equals(mi.getName())) {
				classId = uc.getClassId();
				setTitle(uc.getClassName());
				load();
			}
		}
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
		if (getClass() == ContactSelect.class) {
			mmb = null;
		}
		super.onDestroy();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Home.saveClassUsers(ContactSelect.this, intent, classId)) {
				load();
			} else {
				wv.dismiss();
			}
		}
	};
}
