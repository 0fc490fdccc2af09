/*
 * Posts a command as JSON on a background thread and passes a response body with status 200 to the
 * registered listener. sendMsgSendCountToServer puts the payload into the first parameter slot of
 * a CommCmdBean with id 0 and the given method name. It then serializes the command with Gson and
 * passes it to httpPost. The listener is read on the worker thread when the response arrives, so
 * it should be set before sending.
 */
package emp.view.sms.send;

import android.emp.connection.CommCmdBean;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkManager {

	private NetworkManagerListener mListener;

	public interface NetworkManagerListener {
		public void onNetdataArrived(String retstr);

		public void onError(Object obj);
	}

	public void setNetworkManagerListener(NetworkManagerListener listener) {
		mListener = listener;
	}

	public void sendMsgSendCountToServer(String address, String method,
			Object bean) {
		StringEntity entity = null;

		try {
			CommCmdBean cmd = new CommCmdBean();
			cmd.setId(0);
			cmd.setMethod(method);
			// getParams() must return an array with at least one slot, or this line throws.
			cmd.getParams()[0] = bean;

			// The body uses StringEntity's default charset.
			entity = new StringEntity(new Gson().toJson(cmd));
			httpPost(entity, address);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The value is JSON-encoded first and stored as text in sCommandData, so it is quoted twice in
	 * the output: "a" becomes "\"a\"" inside the outer object.
	 */
	private String toJsonStringWithoutVariable(String method, String value) {
		String strResult = "";
		Gson gson = new Gson();
		HttpRequestBean mHttpRequestBean = new HttpRequestBean(method);
		mHttpRequestBean.sCommandData = gson.toJson(value);
		// 转换成json格式的字符串
		strResult = gson.toJson(mHttpRequestBean);
		System.out.println("网络请求json============\n" + strResult);
		return strResult;
	}

	/*
	 * 由于安卓的限制，网络请求需要在其他线程中执行
	 */
	private void httpPost(final StringEntity entity, final String url) {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {
					HttpPost httpPost = new HttpPost(url);
					System.out.println("网络请求参数=======\n" + url + "\n"
							+ EntityUtils.toString(entity));
					httpPost.setEntity(entity);

					// 配置参数
					final int timeout = 30000;
					HttpParams myParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(myParams, timeout);
					HttpConnectionParams.setSoTimeout(myParams, timeout);
					HttpClient httpClient = new DefaultHttpClient(myParams);
					// 发送请求，得到响应
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// 若状态码为200 ok
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					int statusCode = httpResponse.getStatusLine()
							.getStatusCode();
					System.out.println("网络请求结果=========\n" + statusCode + "\n"
							+ strResult);
					// Only status 200 reaches the listener. Other status codes are printed and
					// produce no callback.
					if (statusCode == HttpStatus.SC_OK) {
						if (mListener != null)
							mListener.onNetdataArrived(strResult);
					}

				} catch (Exception e) {
					// Connection failures, timeouts and exceptions thrown by onNetdataArrived are
					// all passed to onError as the exception object.
					e.printStackTrace();
					if (mListener != null)
						mListener.onError(e);
				}
			}
		});
		thread.start();
	}

	/**
	 * Gson uses these field names as the JSON keys requestService and sCommandData.
	 */
	private class HttpRequestBean {
		public HttpRequestBean(String method) {
			requestService = method;
		}

		public String requestService = "";
		public String sCommandData = "";
	}
}
