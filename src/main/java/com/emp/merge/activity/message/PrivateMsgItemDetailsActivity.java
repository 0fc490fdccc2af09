/*
 * Shows one private message passed as JSON and tries to decrypt it with SmsEncrypt. The message's
 * leading marker picks the path. One prefix is decrypted at once with the default key. The other
 * waits for a typed key or, when the "nopw" extra is present, first tries the user's own key. A
 * successful result is kept in a field that the copy and save buttons use; save writes that
 * plaintext back into the private message table and is shown only when "may_update_item" is "1".
 */
package com.emp.merge.activity.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.emp.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbebex.condense.SmsEncrypt;
import com.emp.merge.activity.subtitle.adapter.PrivateMsgHomeAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgModel;
import com.google.gson.Gson;

import emp.view.Login.R;

/**
 * 私密短信详情: 尝试解密一条加密短信 (默认密钥自动解密, 自定义密钥需输入)
 * <p>
 * intent_data: 短信(JSON); may_update_item=1: 可把解密内容存回私信库; nopw: 先用自己的密钥试解;
 * is_show_bottom_layout=0: 不显示底部操作
 */
public class PrivateMsgItemDetailsActivity extends BaseActivity {
	private PrivateMsgModel model;
	private TextView resultView;
	private EditText keyEdit;
	/**
	 * Null until a decryption succeeds; until then copy falls back to the raw text and save
	 * refuses to run.
	 */
	private String decrypted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_msg_item_details);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resultView = (TextView) findViewById(R.id.decrypt_result);
		keyEdit = (EditText) findViewById(R.id.secret_key);
		// Malformed JSON is caught here and ends in the same finish as a missing extra.
		try {
			model = new Gson().fromJson(getIntent().getStringExtra("intent_data"), PrivateMsgModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (model == null) {
			showShort("没有短信内容");
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_text)).setText(PrivateMsgHomeAdapter.getContactNameFromPhoneNum(model
				.getNumber()));
		((TextView) findViewById(R.id.n_content)).setText(model.getText());
		// A missing or non-numeric date leaves the date view unset instead of failing.
		try {
			((TextView) findViewById(R.id.n_date)).setText(MsgUtil.getInstance().translateTime(
					Long.parseLong(model.getDate())));
		} catch (Exception e) {
		}
		if ("0".equals(getIntent().getStringExtra("is_show_bottom_layout"))) {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		}
		final boolean mayUpdate = "1".equals(getIntent().getStringExtra("may_update_item"));
		findViewById(R.id.save_btn).setVisibility(mayUpdate ? View.VISIBLE : View.GONE);
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.copy_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(decrypted != null ? decrypted : model.getText());
				showShort("已复制");
			}
		});
		findViewById(R.id.decrypt_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed key is used exactly as entered, without trimming.
				if (TextUtils.isEmpty(keyEdit.getText())) {
					showShort("请输入密钥");
				} else if (!decrypt(keyEdit.getText().toString())) {
					showShort("解密失败，请确认密钥");
				}
			}
		});

		// A null text is treated as "", so it falls through to the not-encrypted branch.
		String text = model.getText() == null ? "" : model.getText();
		// The key area is hidden in this branch whether decryption works or not, since a typed key
		// plays no part here.
		if (text.startsWith("\t\u3027")) {
			if (!decrypt(null)) {
				showShort("解密失败");
			}
			findViewById(R.id.key_layout).setVisibility(View.GONE);
		} else if (text.startsWith("\t\u3026")) {
			String ownKey = PrivateMsgDetailListActivity.getSecretKey(this);
			// Without "nopw", with no own key set, or when the own key fails, the key area stays
			// visible for manual entry.
			if (getIntent().hasExtra("nopw") && !TextUtils.isEmpty(ownKey) && decrypt(ownKey)) {
				findViewById(R.id.key_layout).setVisibility(View.GONE);
			}
		} else {
			showShort("这不是加密短信");
			findViewById(R.id.key_layout).setVisibility(View.GONE);
		}
	}

	/** 用密钥解密 (null 为默认密钥), 成功时显示明文 */
	private boolean decrypt(String key) {
		// Works on the full stored text, leading marker included; at most one trailing marker
		// character is cut off. A null result and an exception both count as failure, and any
		// earlier result is then kept.
		String text = model.getText();
		// 发送时在密文后加了密钥类别标记
		if (text.endsWith("\u3027") || text.endsWith("\u3026")) {
			text = text.substring(0, text.length() - 1);
		}
		String result = null;
		try {
			result = SmsEncrypt.decryption(text, null, null, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			return false;
		}
		decrypted = result;
		resultView.setText(result);
		return true;
	}

	private void save() {
		if (decrypted == null) {
			showShort("请先解密");
			return;
		}
		// The plaintext replaces the model's text before the update, so it stays replaced in
		// memory even if the update fails.
		model.setText(decrypted);
		if (MyApplication.getInstance().getPrivateMsgDBService().updateContentById(model)) {
			showShort("保存成功");
		} else {
			showShort("保存失败");
		}
	}
}
