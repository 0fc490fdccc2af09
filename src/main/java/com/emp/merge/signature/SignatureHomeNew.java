/*
 * Extends the signature home screen with one extra: after the parent's onCreate, a non-empty
 * weiboUrl extra is put into the signature box, which is made unfocusable. A watcher puts the URL
 * back once after the next text change.
 */
package com.emp.merge.signature;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import emp.view.Login.R;

/**
 * 短信签名首页（Tab2 入口），与 SignatureNewHome 为同一界面；
 * 绑定微博后带回的微博链接 weiboUrl 放入签名编辑框，等待用户保存
 */
public class SignatureHomeNew extends SignatureNewHome {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String weiboUrl = getIntent().getStringExtra("weiboUrl");
		// With no extra or an empty one, the parent screen is shown unchanged.
		if (weiboUrl == null || "".equals(weiboUrl)) {
			return;
		}
		final EditText editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setText(weiboUrl);
		editText1.setFocusable(false);
		// 默认签名读取完成后仍显示微博链接
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is removed before setText, so the restore does not fire it again and
				// runs only once.
				editText1.removeTextChangedListener(this);
				editText1.setText(weiboUrl);
				editText1.setFocusable(false);
			}
		});
	}
}
