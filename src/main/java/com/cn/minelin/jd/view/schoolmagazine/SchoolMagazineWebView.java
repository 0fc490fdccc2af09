/*
 * Shows a web page whose address comes in as the "url" string extra of the starting intent, in a
 * WebView with JavaScript on and the vertical scroll bar hidden. Tapped links load in the same
 * WebView, so the back key first steps back through that page history. It falls through to normal
 * back handling only when there is nothing left to go back to. The action bar home item closes the
 * screen.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.lansaza.jiaodian.cxb.R;

/**
 * 电子期刊 webView 界面
 *
 */
public class SchoolMagazineWebView extends BaseActivity {

	private WebView webview;//声明webview
	private String url; //声明传递过来的url
	private Intent intent;

	public SchoolMagazineWebView() {
		super(R.string.app_name);
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolmagazinewebview);
		setTouchModeNone();

		//通过id获取界面中的组件
		webview = (WebView) findViewById(R.id.wv_schoolmagazine);
		//设置支持js
		webview.getSettings().setJavaScriptEnabled(true);

		//获取传值
		intent = getIntent();
		url = intent.getStringExtra("url");
		//加载页面
		webview.loadUrl(url);
		//隐藏垂直滚动条
		webview.setVerticalScrollBarEnabled(false);

		//获取焦点
		webview.requestFocus();
		//设置点击网页中的链接不弹浏览器
		webview.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if( item.getItemId() == android.R.id.home){			
			finish();
			ret = true;
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	//返回键在网页内可后退时后退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
