/*
 * Sends JSON POST requests on a new background thread and reports the result to one registered
 * listener. The two public methods only build the body, either from a BaseRequestBean or from a
 * method name and a raw value, and then pass it to the shared httpPost worker. The listener is
 * read when the worker finishes, so it must be set before posting. Its callbacks run on the worker
 * thread, not on the caller's thread.
 */
package emp.view.sms.manager;

import android.util.Log;

import emp.view.sms.bean.BaseRequestBean;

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
	public static final String tag = NetworkManager.class.getSimpleName();
	/**
	 * There is one listener slot. Setting it again replaces the old listener for any response that
	 * has not yet been delivered.
	 */
	private NetworkManagerListener mListener;
	
	public interface NetworkManagerListener{
		public void onNetdataArrived(String retstr);
		/**
		 * Receives an Integer status code for a non-200 response, or the Exception thrown while
		 * sending or reading.
		 */
		public void onError(Object obj);
	}
	
	public void setNetworkManagerListener(NetworkManagerListener listener){
		mListener = listener; 
	}
	
	/**
	 * 
	 * @param address
	 * @param method
	 * @param bean object should be an instance of BaseRequestBean
	 */
	public void httpPostWithRequestBean(String address,String method,BaseRequestBean bean){
		StringEntity entity = null;
		try {
			// The body is encoded explicitly as UTF-8, whereas httpPostWithString uses
			// StringEntity's default charset.
			entity = new StringEntity(bean.toJsonString(method), "UTF-8");
			httpPost(entity,address);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 
	 * @param address
	 * @param method
	 * @param value
	 */
	public void httpPostWithString(String address,String method,String value){
		StringEntity entity = null;
		BaseRequestBean bean = new BaseRequestBean();
		
		try {
			entity = new StringEntity(bean.toJsonStringWithoutVariable(method,value));
			httpPost(entity,address);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * 由于安卓的限制，网络请求需要在其他线程中执行
	 */			
	private void httpPost(final StringEntity entity,final String address){
		Thread thread = new Thread(new Runnable(){
			public void run(){
				try {
					HttpPost httpPost = new HttpPost(address);
					Log.d(tag, "request url = "+address);
					// Reading the entity here for logging does not consume it, because a
					// StringEntity is repeatable and the same body is still sent afterwards.
					Log.d(tag, "request data = "+EntityUtils.toString(entity));
					httpPost.setEntity(entity);
		            //配置参数
		            final int timeout = 30000;
		            HttpParams myParams = new BasicHttpParams();
		            HttpConnectionParams.setConnectionTimeout(myParams, timeout);
		            HttpConnectionParams.setSoTimeout(myParams, timeout);
		            HttpClient httpClient = new DefaultHttpClient(myParams);
		            // 发送请求，得到响应
		            HttpResponse httpResponse = httpClient.execute(httpPost);
		            // 若状态码为200 ok
		            String strResult = EntityUtils.toString(httpResponse.getEntity());	            
		            int statusCode = httpResponse.getStatusLine().getStatusCode();
		            Log.d(tag, "response statusCode = "+statusCode);
		            Log.d(tag, "response data = "+strResult);
		            if(statusCode == HttpStatus.SC_OK){
		            	if(mListener!=null)
		            		mListener.onNetdataArrived(strResult);
		            } else {
		            	if(mListener!=null)
		            		mListener.onError(statusCode);
		            }
			        
				} catch (Exception e) {
					e.printStackTrace();
					if(mListener!=null)
	            		mListener.onError(e);
				}
			}
		});
		thread.start();
    }
}
