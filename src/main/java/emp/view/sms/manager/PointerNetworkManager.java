/*
 * Requests pointer data from a fixed server endpoint and decodes the reply in two steps. The reply
 * is a CommRetBean whose sRetData field holds a second JSON text, which is parsed into a
 * PointerBean. The work starts on its own thread and then passes to NetworkManager's thread, so
 * listener callbacks never arrive on the caller's thread.
 */
package emp.view.sms.manager;


import android.emp.connection.ServerHost;
import android.util.Log;

import com.google.gson.Gson;

import emp.view.sms.bean.CommRetBean;
import emp.view.sms.bean.PointerBean;

public class PointerNetworkManager {
	public static String POINTER_URL = ServerHost.of("http://203.0.113.10:80/MediaSign/test");
	public static String UPLOAD_URL = ServerHost.of("http://203.0.113.10/MediaSign/UploadPointer");
	private PointerNetworkManagerListener mListener;
	
	public interface PointerNetworkManagerListener{
		public void onPointerArrived(PointerBean retpointer);
		public void onError(Object obj);
	}
	
	public void setListener(PointerNetworkManagerListener listener){
		mListener = listener; 
	}
	
	public void getPointers(final PointerBean requestPointerBeans){
		Log.d("Pointer", "getPointers.............");
		Thread thread = new Thread(new Runnable(){
			public void run(){
				NetworkManager manager = new NetworkManager();
				manager.setNetworkManagerListener(new NetworkManager.NetworkManagerListener() {
					
					@Override
					public void onNetdataArrived(String retstr) {
						Gson gson = new Gson();
                        CommRetBean crb = gson.fromJson(retstr, CommRetBean.class);
                        // A missing sRetData or malformed JSON throws here, inside
                        // NetworkManager's worker. Its catch block passes the exception to the
                        // onError below, which forwards it to mListener.
                        PointerBean pointerBean = gson.fromJson(crb.sRetData, PointerBean.class);
                        if(mListener!=null)
                        	mListener.onPointerArrived(pointerBean);
                    }
							
					@Override
					public void onError(Object obj) {
						if(mListener!=null)
							mListener.onError(obj);
					}
				});
				manager.httpPostWithRequestBean(POINTER_URL, "IsPointer", requestPointerBeans);
			}
		});
		thread.start();
	}
}
