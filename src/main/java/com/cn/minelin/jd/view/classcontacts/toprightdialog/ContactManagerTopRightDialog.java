/*
 * Gives the contact-manager menu, which mixes two ways of responding. The class-settings row opens
 * ClassSetting directly, passing along the optional "classId" extra. The promote and kick rows
 * instead return result code 77 with a "flag" extra of 1 or 2. A touch outside the rows returns
 * flag 3. Because the settings row finishes without calling setResult, the caller gets Android's
 * default cancelled result for that path.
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

import com.cn.minelin.jd.view.classcontacts.ClassSetting;
import com.cn.minelin.jd.view.classcontacts.ContactManager;
import com.lansaza.jiaodian.cxb.R;

public class ContactManagerTopRightDialog extends Activity {

	private LinearLayout main_dialog_layout;
	private LayoutInflater inflater;
	/**
	 * Copied from the launching Intent and forwarded only to ClassSetting.
	 */
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classcontacts_top_right_dialog);
		// A missing extra and an explicit 0 both leave classId at 0.
		if (getIntent().getIntExtra("classId", 0) != 0) {
			classId = getIntent().getIntExtra("classId", 0);
		}
		main_dialog_layout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		inflater = LayoutInflater.from(this);
		LinearLayout rlayout1 = (LinearLayout) inflater
				.inflate(R.layout.classcontacts_top_right_dialog_item, null, false);
		TextView tv1 = (TextView) rlayout1.findViewById(R.id.tv);
		tv1.setText("班级设置");
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactManagerTopRightDialog.this, ClassSetting.class);
				// No setResult precedes this finish, so the caller sees RESULT_CANCELED with no
				// data.
				intent.putExtra("classId", classId);
				startActivity(intent);
				finish();
			}
		});
		LinearLayout rlayout2 = (LinearLayout) inflater
				.inflate(R.layout.classcontacts_top_right_dialog_item, null, false);
		TextView tv2 = (TextView) rlayout2.findViewById(R.id.tv);
		tv2.setText("晋升为副班长");
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactManagerTopRightDialog.this, ContactManager.class);
				// Flag 1 asks the caller to promote the selected member to vice-monitor. No flag 0
				// is used in this menu.
				intent.putExtra("flag", 1);
				setResult(77, intent);
				finish();
			}
		});
		LinearLayout rlayout3 = (LinearLayout) inflater
				.inflate(R.layout.classcontacts_top_right_dialog_item, null, false);
		TextView tv3 = (TextView) rlayout3.findViewById(R.id.tv);
		tv3.setText("踢人");
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactManagerTopRightDialog.this, ContactManager.class);
				// Flag 2 asks the caller to remove the member.
				intent.putExtra("flag", 2);
				setResult(77, intent);
				finish();
			}
		});
		main_dialog_layout.addView(rlayout1);
		main_dialog_layout.addView(rlayout2);
		main_dialog_layout.addView(rlayout3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is overwritten by the setResult below, so the caller gets 77 with flag 3, meaning
		// dismissed.
		setResult(RESULT_OK);
		Intent intent=new Intent(ContactManagerTopRightDialog.this, ContactManager.class);
		intent.putExtra("flag", 3);
		setResult(77,intent);
		finish();
		return true;
	}

}
