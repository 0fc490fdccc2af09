/*
 * Reuses the preview screen's web view and setup but replaces its title and its load step. It asks
 * the server for a help page address and loads the returned text into the web view.
 */
package com.emp.merge.businesssignature;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.widget.Toast;

import com.lansaza.communication.publicService.model.GetUrlBean;

import emp.view.Login.R;

/**
 * 企业签名帮助：读取企业签名业务(QYQM)的帮助页地址并显示
 */
public class BusinessSignatureHelp extends BusinessSignaturePreview {

	@Override
	protected String getTitleText() {
		return "签名帮助";
	}

	@Override
	protected void load() {
		try {
			GetUrlBean gub = new GetUrlBean();
			gub.setIos("Android");
			gub.setMobile(UserSession.USER_NAME);
			gub.setYwcode("QYQM");
			ConnectionTool.connRetObj_3(this, "getUrlAction", "正在加载...", gub, new ConnCallBack() {
				@Override
				public void success(Object obj) {
					// The result object's toString value is used directly as the address.
					webView.loadUrl(obj.toString());
				}

				@Override
				public void error() {
					Toast.makeText(BusinessSignatureHelp.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Exceptions while sending the request show the system error message; server failures
			// arrive through error().
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
}
