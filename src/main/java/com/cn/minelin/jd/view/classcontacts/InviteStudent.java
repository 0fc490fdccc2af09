package com.cn.minelin.jd.view.classcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.dorbebex.bean.UserClass;
import com.lansaza.jiaodian.cxb.R;

/**
 * 邀请同学(extra UserClass): 按姓名搜索、按交点号搜索、或从手机通讯录发短信邀请
 */
public class InviteStudent extends BaseActivity {

	private static final String[] WAYS = { "按姓名搜索同学", "按交点号搜索同学", "从手机通讯录邀请" };

	public InviteStudent() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTouchModeNone();
		setTitle("邀请同学");
		final UserClass uc = (UserClass) getIntent().getSerializableExtra("UserClass");
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.jd_menu_item, R.id.name, WAYS));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				if (position == 0) {
					intent = new Intent(InviteStudent.this, InviteStudentsActivity.class);
				} else if (position == 1) {
					intent = new Intent(InviteStudent.this, NumberInviteStudentsActivity.class);
				} else {
					intent = new Intent(InviteStudent.this, LocalContacts.class);
					intent.putExtra("intentClass", "invitestudent");
					intent.putExtra("classid", uc == null ? -1 : uc.getClassId());
				}
				intent.putExtra("UserClass", uc);
				startActivity(intent);
			}
		});
		setContentView(lv);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
