/*
 * Shows a school, overview or city detail page as HTML in a WebView. onCreate reads the id and the
 * schoolMagazineType extra, registers the broadcast receiver, and then asks the XMPP manager for
 * the content with the current token. The reply arrives as a broadcast whose MagazineStr extra is
 * a JSON-encoded string; the receiver decodes it and loads it. The receiver stays registered from
 * onCreate until onDestroy.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.google.gson.Gson;
import com.dorbebex.bean.MagazineSchoolId;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.Manifest;
import com.lansaza.jiaodian.cxb.R;

/**
 * 
 * 学校、概述、城市 详情
 * 
 */
public class SchoolMagazineActivity extends BaseActivity {
	
	private WebView webview ;
	
	public SchoolMagazineActivity() {
		super(R.string.app_name);
	}

	private int schoolMagazineId = 0 ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolmagazine);
		setTouchModeNone();
		
		webview = (WebView) this.findViewById(R.id.wv_schoolmagazine);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.requestFocus();
		
		schoolMagazineId = getIntent().getIntExtra("schoolMagazineId", 0);
		
		// The receiver is registered before the request is sent, so a reply that arrives quickly
		// is still received.
		startReceiver();
		MagazineSchoolId mMagazineSchoolId = new MagazineSchoolId();
		mMagazineSchoolId.setId(schoolMagazineId);
		// A missing or unknown type falls back to -1, which matches no case, so no request is sent
		// and the page stays empty.
		switch (getIntent().getIntExtra("schoolMagazineType", -1)) {
		case 1:
			//学校
			NotificationService.getmXMPPManager().getSchoolMagazineALL(null, mMagazineSchoolId, TokenUtil.getToken());
			break;
		case 2:
			//概述
			NotificationService.getmXMPPManager().GetSchoolArticleMobile(null, mMagazineSchoolId, TokenUtil.getToken());
			break;
			
		case 3:
			//城市
			mMagazineSchoolId.setId(getIntent().getIntExtra("mCMID", -1));
			mMagazineSchoolId.setSchoolId(schoolMagazineId);
			NotificationService.getmXMPPManager().GetCityContent(null, mMagazineSchoolId, TokenUtil.getToken());
			break;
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

	public BroadcastReceiver receiver = new BroadcastReceiver() {// 回调

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.jd.cxb.GetSchoolMagazineALL.back.action")) {
				wv.dismiss();
				
				// A null or empty payload is ignored and leaves the WebView unchanged.
				if (intent.getStringExtra("MagazineStr") != null && !intent.getStringExtra("MagazineStr").equals("") ) {
					
					String str = intent.getStringExtra("MagazineStr");

					Gson gson = new Gson();
					
					// Calling fromJson with String.class unwraps a JSON string literal, so
					// "\"<p>Hi</p>\"" becomes <p>Hi</p>. That text is loaded as UTF-8 HTML with no
					// base URL.
					webview.loadDataWithBaseURL(null, gson.fromJson(str, String.class),"text/html", "utf-8", null);
				}
			}
		}
	};
	
	private void startReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		
		localIntentFilter
		.addAction("com.jd.cxb.GetSchoolMagazineALL.back.action");
		
		// Passing the permission means only senders that hold it can deliver this broadcast to the
		// receiver.
		registerReceiver(receiver, localIntentFilter, Manifest.permission.BROADCAST, null);
	}

	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		
		stopReceiver();

		super.onDestroy();
	}
}
