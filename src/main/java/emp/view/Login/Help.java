/*
 * Shows a help page for one business area in a WebView. The optional flag extra picks a business
 * code, and getUrlAction returns the page URL for that code and the current user. The page is then
 * loaded with JavaScript enabled, and a progress dialog covers the load until the page reports 100
 * percent.
 */
package emp.view.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lansaza.communication.publicService.model.GetUrlBean;

public class Help extends Activity {
	private ProgressDialog progressDialog;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_help);
		String ywcode = null;
		if (getIntent().getStringExtra("flag") != null) {
			// Flags 1 to 5 each map to a fixed business code. Any other number shows a toast and
			// closes the screen with result -1. Without the extra, ywcode stays null and is sent
			// as it is.
			switch (Integer.parseInt(getIntent().getStringExtra("flag"))) {
			case 1:
				ywcode = "BQDX";
				break;
			case 2:
				ywcode = "DXFHQ";
				break;
			case 3:
				ywcode = "DXQM";
				break;
			case 4:
				ywcode = "DXBG";
				break;
			case 5:
				ywcode = "DXHZ";
				break;
			default:
				ywcode = "err";
				break;
			}
			if ("err".equals(ywcode)) {
				Toast.makeText(this, "数据丢失,请稍后再试！", Toast.LENGTH_SHORT).show();
				setResult(-1);
				finish();
				return;
			}
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		loading(ywcode);
	}

	private void loading(String ywcode) {
		try {
			GetUrlBean gub = new GetUrlBean();
			gub.setIos("Android");
			gub.setMobile(UserSession.USER_NAME);
			gub.setYwcode(ywcode);
			ConnectionTool.connRetObj_3(this, "getUrlAction", "正在加载...", gub, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					webView.loadUrl(obj.toString());
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Loading the link here and returning true keeps every followed link
							// inside this WebView rather than handing it to another app.
							view.loadUrl(url);
							return true;
						}
					});
					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onProgressChanged(WebView view, int newProgress) {
							if (newProgress == 100) {
								if (progressDialog != null)
									progressDialog.dismiss();
							} else {
								// The dialog is built only while the field is null, and dismissing
								// it does not clear the field, so it shows at most once per
								// activity.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(Help.this);
									progressDialog.setTitle("加载中...");
									progressDialog.setMessage("请稍候...");
									progressDialog.show();
								}
							}
						}
					});
				}

				@Override
				public void error() {
					Toast.makeText(Help.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
