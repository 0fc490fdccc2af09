/*
 * Edits the number and name of one private-message contact passed in as JSON, then writes it back
 * through the application's contact database service. Saving rejects an empty number and a number
 * already held by a contact with a different id. On success it clears the home adapter's shared
 * name cache and starts CService.
 */
package com.emp.merge.activity.message;

import android.emp.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.emp.merge.activity.subtitle.adapter.PrivateMsgHomeAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.service.CService;
import com.google.gson.Gson;

import emp.view.Login.R;

/**
 * 修改私信联系人的号码和姓名 (intent_data: 联系人 JSON)
 */
public class PrivateMsgContactEditActivity extends BaseActivity {
	private EditText numberEdit;
	private EditText nameEdit;
	private PrivateMsgContactModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_msg_contact_create);
		// Gson returns null for a missing extra, and the check below then finishes at once; the
		// views are looked up first but left unfilled.
		model = new Gson().fromJson(getIntent().getStringExtra("intent_data"), PrivateMsgContactModel.class);
		numberEdit = (EditText) findViewById(R.id.editview1);
		nameEdit = (EditText) findViewById(R.id.editview2);
		if (model == null) {
			finish();
			return;
		}
		numberEdit.setText(model.getNumber());
		nameEdit.setText(model.getName());
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Only the number is trimmed; the name is saved exactly as typed, and a blank name is
		// allowed.
		String number = numberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			showShort("请输入号码");
			return;
		}
		PrivateMsgContactModel other = MyApplication.getInstance().getPrivateMsgContactDBService()
				.queryByNumber(number, null);
		// Comparing ids lets the contact keep its own number unchanged; only another record with
		// the same number blocks the save.
		if (other != null && other.getId() != model.getId()) {
			showShort("此号码已存在");
			return;
		}
		model.setNumber(number);
		model.setName(nameEdit.getText().toString());
		// This update call persists the edited number and name. The model is changed before the
		// call, so after a failure the in-memory copy already holds the new values.
		if (MyApplication.getInstance().getPrivateMsgContactDBService().updateReadStatusById(model)) {
			// Clearing the shared name cache drops names computed before this edit.
			PrivateMsgHomeAdapter.cacheNameHashMap.clear();
			CService.startCService(getApplicationContext());
			showShort("修改成功");
			finish();
		} else {
			showShort("修改失败");
		}
	}
}
