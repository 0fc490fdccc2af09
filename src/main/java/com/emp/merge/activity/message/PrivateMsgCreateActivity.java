/*
 * Composes a private message to one or more receivers, taken from a JSON list in the "data" extra
 * and from numbers typed in, then sends it encrypted to each. Receivers are kept in a list without
 * duplicate numbers, after a leading +86 is stripped, and the label showing them is rebuilt after
 * each addition. On send, any receiver not yet in the private contact table is inserted, and each
 * receiver gets its own call to PrivateMsgDetailListActivity.sendPrivateMsg. CService is started
 * only if the contact table changed.
 */
package com.emp.merge.activity.message;

import android.emp.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.service.CService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 写私密短信: 收件人(data: 私信联系人列表 JSON, 也可手输号码), 加密后发送;
 * 收件人不在私信联系人中时加入, 以后他发来的短信也转入私密短信
 */
public class PrivateMsgCreateActivity extends BaseActivity {
	/**
	 * Insertion order is kept; it decides both the label order and the send order.
	 */
	private List<PrivateMsgContactModel> receivers = new ArrayList<PrivateMsgContactModel>();
	private TextView receiversView;
	private EditText numberEdit;
	private EditText neirong;
	private CheckBox ownKeyBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_msg_create);
		receiversView = (TextView) findViewById(R.id.receivers);
		numberEdit = (EditText) findViewById(R.id.number_edit);
		neirong = (EditText) findViewById(R.id.neirong);
		ownKeyBox = (CheckBox) findViewById(R.id.use_own_key);
		String data = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(data)) {
			List<PrivateMsgContactModel> list = new Gson().fromJson(data,
					new TypeToken<List<PrivateMsgContactModel>>() {
					}.getType());
			for (PrivateMsgContactModel model : list) {
				addReceiver(model);
			}
		}
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = numberEdit.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					showShort("请输入号码");
				} else {
					PrivateMsgContactModel model = new PrivateMsgContactModel();
					model.setNumber(number);
					// The typed number becomes a model with no name, so the label shows the number
					// itself.
					addReceiver(model);
					numberEdit.setText("");
				}
			}
		});
		findViewById(R.id.fasong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Normalises and adds one receiver. Example: "+86123" is stored as "123", and a later "123" is
	 * then ignored as a duplicate; an empty number is ignored.
	 */
	private void addReceiver(PrivateMsgContactModel model) {
		String number = model.getNumber();
		if (TextUtils.isEmpty(number)) {
			return;
		}
		if (number.startsWith("+86")) {
			// The caller's model object itself is changed, not a copy.
			model.setNumber(number.substring(3));
		}
		for (PrivateMsgContactModel r : receivers) {
			if (r.getNumber().equals(model.getNumber())) {
				return;
			}
		}
		receivers.add(model);
		StringBuilder sb = new StringBuilder();
		for (PrivateMsgContactModel r : receivers) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			// A receiver without a name is shown by its number.
			sb.append(TextUtils.isEmpty(r.getName()) ? r.getNumber() : r.getName());
		}
		receiversView.setText(sb.toString());
	}

	private void send() {
		String text = neirong.getText().toString();
		// Text still in the number field counts as a receiver, so the user can type one number and
		// press send without pressing add.
		if (!TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
			PrivateMsgContactModel model = new PrivateMsgContactModel();
			model.setNumber(numberEdit.getText().toString().trim());
			addReceiver(model);
		}
		// Checks run in order: at least one receiver, non-blank content, then a set key only when
		// the own-key box is ticked. The first failure stops the send with a prompt.
		if (receivers.isEmpty()) {
			showShort("请输入发送目标");
			return;
		}
		if (TextUtils.isEmpty(text.trim())) {
			showShort("请输入短信内容");
			return;
		}
		if (ownKeyBox.isChecked() && TextUtils.isEmpty(PrivateMsgDetailListActivity.getSecretKey(this))) {
			showShort("请先在私密短信首页设置密钥");
			return;
		}
		boolean contactsChanged = false;
		for (PrivateMsgContactModel r : receivers) {
			// A receiver added here becomes a private contact before its message is sent.
			if (MyApplication.getInstance().getPrivateMsgContactDBService().queryByNumber(r.getNumber(), null) == null) {
				MyApplication.getInstance().getPrivateMsgContactDBService().insertModel(r);
				contactsChanged = true;
			}
			// The untrimmed text is sent, with isKey false, since this screen sends content and
			// not the key.
			PrivateMsgDetailListActivity.sendPrivateMsg(this, r.getNumber(), text, ownKeyBox.isChecked(), false);
		}
		if (contactsChanged) {
			CService.startCService(getApplicationContext());
		}
		// Success is reported once a send has been started for every receiver; no result is
		// awaited.
		showShort("发送成功");
		finish();
	}
}
