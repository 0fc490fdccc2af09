/*
 * Shows the class-contacts top-right menu and opens the screen for whichever row is tapped. The
 * menu rows depend on the caller's role. onCreate decodes the caller's UserClass from the JSON
 * "uc" extra and reads an optional "classId" extra. It then inflates three rows and attaches all
 * three for an admin, but only the invite row otherwise. Each row click starts its target screen
 * and finishes this one. A touch that no row consumes simply closes the menu.
 */
package com.cn.minelin.jd.view.classcontacts.toprightdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.minelin.jd.view.classcontacts.ContactManager;
import com.cn.minelin.jd.view.classcontacts.InviteStudent;
import com.cn.minelin.jd.view.classcontacts.JoinAudit;
import com.google.gson.Gson;
import com.dorbebex.bean.UserClass;
import com.lansaza.jiaodian.cxb.R;

//主页面右上角弹出窗
public class ClassContactsTopRightDialog extends Activity {

	/**
	 * Container from classcontacts_top_right_dialog that the rows are appended to.
	 */
	private LinearLayout main_dialog_layout;
	private LayoutInflater inflater;
	/**
	 * Decoded from the "uc" JSON extra; stays null when that extra is absent.
	 */
	private UserClass uc;
	/**
	 * Starts true, so a launch without "uc" still shows the full admin menu.
	 */
	private boolean flag = true;// true为班长
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classcontacts_top_right_dialog);
		if (getIntent().getStringExtra("uc") != null) {
			// 判断点开该页面的是否为管理员
			String data = getIntent().getStringExtra("uc");
			Gson gson = new Gson();
			// The same UserClass is re-encoded to JSON and passed to JoinAudit as "uc".
			uc = gson.fromJson(data, UserClass.class);
			// ---------获取的UserClass类型，判断身份------
			if (uc.getIfAdmin().equals("1")) {
				flag = true;
			} else {
				flag = false;
			}
		}
		// Zero is treated as "not supplied", and classId then keeps its default of 0, so both
		// cases pass 0 onward.
		if (getIntent().getIntExtra("classId", 0) != 0) {
			classId = getIntent().getIntExtra("classId", 0);
		}
		main_dialog_layout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		inflater = LayoutInflater.from(this);
		// -------1班级管理----------
		LinearLayout rlayout1 = (LinearLayout) inflater.inflate(R.layout.classcontacts_top_right_dialog_item, null,
				false);
		TextView tv1 = (TextView) rlayout1.findViewById(R.id.tv);
		tv1.setText("班级管理");
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The manage screen gets only the class id, not the UserClass.
				Intent intent = new Intent(ClassContactsTopRightDialog.this, ContactManager.class);
				intent.putExtra("classId", classId);
				startActivity(intent);
				finish();
			}
		});
		// -------2邀请同学-----
		LinearLayout rlayout2 = (LinearLayout) inflater.inflate(R.layout.classcontacts_top_right_dialog_item, null,
				false);
		TextView tv2 = (TextView) rlayout2.findViewById(R.id.tv);
		tv2.setText("邀请同学");
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ClassContactsTopRightDialog.this, InviteStudent.class);
				// Here the object itself goes under the key "UserClass", unlike the JSON string
				// used for the audit row.
				intent.putExtra("UserClass", uc);
				startActivity(intent);
				finish();
			}
		});
		// -------4审核加入------
		LinearLayout rlayout4 = (LinearLayout) inflater.inflate(R.layout.classcontacts_top_right_dialog_item, null,
				false);
		TextView tv4 = (TextView) rlayout4.findViewById(R.id.tv);
		tv4.setText("审核加入");
		tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// JoinAudit expects the same JSON-string "uc" extra that this activity reads in
				// onCreate.
				Gson gson = new Gson();
				String data = gson.toJson(uc);
				Intent intent = new Intent(ClassContactsTopRightDialog.this, JoinAudit.class);
				System.out.println("审核加入班级id" + uc.getClassId());
				intent.putExtra("uc", data);
				startActivity(intent);
				finish();
			}
		});

		// The order of addView calls is the top-to-bottom order of the rows. A non-admin sees the
		// invite row alone.
		if (flag) {
			main_dialog_layout.addView(rlayout1);
			main_dialog_layout.addView(rlayout2);
			main_dialog_layout.addView(rlayout4);
		} else {
			main_dialog_layout.addView(rlayout2);
		}

	}

	/**
	 * Reached only for touches that no row consumed, so tapping the empty area dismisses the menu
	 * without opening anything.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
