/*
 * Wraps a request bean in a JSON envelope that names the service method and carries the payload as
 * a string, then logs the envelope before returning it.
 */
package emp.view.sms.bean;

import android.util.Log;

import com.google.gson.Gson;

public class BaseRequestBean {
	public static final String tag = BaseRequestBean.class.getSimpleName();

	public String toJsonString(String method) {
		Gson gson = new Gson();
		HttpRequestBean mHttpRequestBean = new HttpRequestBean(method);
		// Gson serializes this object first and skips the static tag, so the payload is an escaped
		// JSON string inside the envelope rather than a nested object.
		mHttpRequestBean.sCommandData = gson.toJson(this);
		String strResult = gson.toJson(mHttpRequestBean);
		Log.i(tag, "网络请求json== " + strResult);
		return strResult;
	}

	public String toJsonStringWithoutVariable(String method, String value) {
		Gson gson = new Gson();
		HttpRequestBean mHttpRequestBean = new HttpRequestBean(method);
		// The caller's text becomes the payload unchanged, and this object's fields are ignored.
		mHttpRequestBean.sCommandData = value;
		String strResult = gson.toJson(mHttpRequestBean);
		Log.i(tag, "网络请求json== " + strResult);
		return strResult;
	}

	private class HttpRequestBean {
		public String requestService = "";
		public String sCommandData = "";

		public HttpRequestBean(String method) {
			this.requestService = method;
		}
	}
}
