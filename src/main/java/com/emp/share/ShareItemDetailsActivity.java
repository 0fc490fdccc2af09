/*
 * Opens a shared item's short media URL outside the app. onCreate reads an InfoModel from the
 * intent, turns each literal "u003d" in the URL into "=", sends an ACTION_VIEW intent for it and
 * finishes at once. A missing model or an empty URL shows a toast and finishes. The WebView setup,
 * the wait dialog and the back handling work on mWebView, which only initWebview assigns, and on
 * the url field set in onCreate.
 */
package com.emp.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.emp.share.model.InfoModel;

import emp.view.Login.R;

/**
 * 显示新闻的详细信息
 */
public class ShareItemDetailsActivity extends Activity {
	public static final String tag 		= ShareItemDetailsActivity.class.getSimpleName();
	/**
	 * Extra key shared by createIntent and onCreate, where the model is read back as a
	 * Serializable.
	 */
	public 	static final String INTENT_KEY_SHARE_ITEM = "intent_key_share_item";
	private ProgressBar progressbar;
	private WebView mWebView				= null ;
	private String url						= null	;
	final Activity activity 				= this ; 
	private ProgressDialog progressDialog 	= null;
	private InfoModel infoModelIntent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_item_details);
        infoModelIntent = (InfoModel) getIntent().getSerializableExtra(INTENT_KEY_SHARE_ITEM);
		progressbar = (ProgressBar) findViewById(R.id.share_itme_progressbar);
        if (null == infoModelIntent 
        		|| TextUtils.isEmpty(infoModelIntent.getShort_media_url())) {
        	Toast.makeText(getApplicationContext(), "未找到服务器,可能连接地址不正确", Toast.LENGTH_SHORT).show();
        	finish();
		} else {
			url = infoModelIntent.getShort_media_url();
			// Example: "page?idu003d5" becomes "page?id=5"; every occurrence is replaced.
			if (!TextUtils.isEmpty(url) && url.contains("u003d")) {
				url = url.replace("u003d", "=");
			}
			Log.e(tag, "转换后short url = " + url);

			try {
				// If no activity can view the URL, startActivity throws and the exception is only
				// logged; finish runs either way.
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
				startActivity(viewIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
		
	}
	
	
	/**
	 *  初始化webview
	 */
	private void  initWebview(){
		mWebView = (WebView) findViewById(R.id.share_itme_webview);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and shows again as soon as a new load reports a lower
				// value.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		initWebSetttings();
		if (mWebView != null) {
			mWebView.loadUrl(url);
			isFinishing();
			mWebView.reload();
		}
		
	}
	
	
	/**
	 * 初始化webview相关配置
	 */
	private void initWebSetttings(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		// A wide viewport together with overview mode lays the page out at its full width and
		// zooms out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	public static Intent createIntent(Context context , InfoModel infoModel){
		Intent intent = new Intent(context, ShareItemDetailsActivity.class);
		intent.putExtra(INTENT_KEY_SHARE_ITEM, infoModel);
		return intent;
	}
	
	private void showWaitDialog(final String showMassage){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread, so it can be called from any thread. An open dialog or
				// a finishing activity suppresses a new one, and the dialog created is
				// indeterminate and cancelable.
				if(progressDialog == null && !isFinishing()){
					progressDialog = ProgressDialog.show(ShareItemDetailsActivity.this, "请等待", showMassage, true, true);
				}
			}
		});
	}
	
	private void hideWaitDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressDialog != null && !isFinishing()){
					progressDialog.dismiss();
					// Clearing the reference lets the next showWaitDialog create a fresh dialog.
					progressDialog = null;
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// While the WebView has history, Back steps back one page and is consumed, so the activity
		// stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { 
				mWebView.goBack();   //后退
				Log.i("", "webView.goBack()...");
				return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	  @Override
	  public void onBackPressed() {
	       if (mWebView.canGoBack()) {
	           mWebView.goBack();
	       }
	       // super runs even after goBack, so by default the activity finishes as well.
	       super.onBackPressed();
	   }
	  
	  @Override    
	    public void onSaveInstanceState(Bundle outState) {    
	        super.onSaveInstanceState(outState);    
	    }   
	 
}
