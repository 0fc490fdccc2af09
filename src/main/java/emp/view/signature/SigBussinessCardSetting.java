/*
 * Shows the user's SMS business card page in a WebView for editing. The page URL comes from the
 * intent's "url" extra when it is present and non-empty. Otherwise it is requested from the server
 * by user name, and the reply either loads the page or a toast explains why there is none.
 */
package emp.view.signature;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import emp.view.Login.R;

/**
 * 短信名片设置：在名片页面中编辑名片
 */
public class SigBussinessCardSetting extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_sig_bussiness_card_setting);

		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		String url = getIntent().getStringExtra("url");
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
		} else {
			findBussinessCardUrl();
		}
	}

	/**
	 * 查询当前用户的名片地址
	 */
	private void findBussinessCardUrl() {
		try {
			// An empty reply and the isNull callback are both treated as the user having no card;
			// error() is reported as the service not being open in the user's province.
			ConnectionTool.connParamStr(this, "findMpUrl", "信息读取中...", UserSession.USER_NAME, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					if (obj == null || "".equals(obj.toString())) {
						Toast.makeText(SigBussinessCardSetting.this, "您还没有开通短信名片", Toast.LENGTH_SHORT).show();
					} else {
						webView.loadUrl(obj.toString());
					}
				}

				@Override
				public void error() {
					Toast.makeText(SigBussinessCardSetting.this, "本省份暂未开通此业务", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void isNull(Context context) {
					Toast.makeText(SigBussinessCardSetting.this, "您还没有开通短信名片", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the request shows a generic connection error.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
