/*
 * Opens a web page in a screen without a title bar. Subclasses change the title through
 * getTitleText and the content through load, and onCreate calls both.
 */
package com.emp.merge.businesssignature;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import emp.view.Login.R;

/**
 * 企业签名预览：打开签名的短链接页面
 */
public class BusinessSignaturePreview extends Activity {

	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesssig_a_signature_web_new);
		((TextView) findViewById(R.id.title)).setText(getTitleText());
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Called last, so overrides can use the fully configured webView.
		load();
	}

	protected String getTitleText() {
		return "签名预览";
	}

	protected void load() {
		String shorturl = getIntent().getStringExtra("shorturl");
		// A missing or empty shorturl extra leaves the page blank.
		if (shorturl != null && !"".equals(shorturl)) {
			webView.loadUrl(shorturl);
		}
	}
}
