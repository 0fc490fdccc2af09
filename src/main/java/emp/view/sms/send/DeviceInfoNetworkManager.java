/*
 * Uploads message-send statistics that the local database still marks as unfinished, then marks
 * them as sent once the server accepts them. The pending MsgSendCountBean rows are copied into
 * UserShortMessageCount objects and posted through ConnectionTool as the
 * "service.setUserShortMessageCount" call. When the reply's desc is 0, a background thread reloads
 * the pending rows and sets each one's send status to 1. The context must be an Activity, because
 * it is cast for ConnectionTool.
 */
package emp.view.sms.send;

import android.app.Activity;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.util.Log;

import com.emp.merge.application.MyApplication;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.publicService.model.UserShortMessageCount;

import emp.view.bean.MsgSendCountBean;
import emp.view.freeExSms.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoNetworkManager {

	public static final String tag = DeviceInfoNetworkManager.class.getSimpleName();
	
	public DeviceInfoNetworkManager() {

	}

	/**
	 * 发送消息统计信息
	 * @param context
	 */
	public void sendDeviceInfoToService(final Context context) {
		try {
		Log.e(tag, "sendDeviceInfoToService...");
		NetworkManager networkManager = new NetworkManager();
		networkManager.setNetworkManagerListener(new NetworkManager.NetworkManagerListener() {
		
			@Override
			public void onNetdataArrived(String retstr) {
				Log.d(tag, "Response = "+retstr);
			}
			
			@Override
			public void onError(Object obj) {
			
			}
		});
		

		// The rows come back as the return value; the callback passed here has an empty body.
		List<MsgSendCountBean> list = MyApplication.getInstance()
				.getMsgCountDBService()
				.loadUnfinishedMsgSendCountBeans(new ResponseCallBack() {
		
					@Override
					public void onFinished(Object object) {
					
					}
				});
		
		if (list != null && list.size() > 0) {
			List<UserShortMessageCount> lMessageCounts = new ArrayList<UserShortMessageCount>();
			for (MsgSendCountBean m : list) {
				UserShortMessageCount uMessageCount = new UserShortMessageCount();
				uMessageCount.setId(Integer.valueOf(m.getId()));
				uMessageCount.setImei(m.getIMEI());
				uMessageCount.setPhoneMode(String.valueOf(m.getPhoneMode()));
				uMessageCount.setSendFlag(String.valueOf(m.getSendFlag()));
				uMessageCount.setSendTime(String.valueOf(m.getSendTime()));
				uMessageCount.setSourcePhone(m.getSourcePhone());
				uMessageCount.setDestPhone(m.getDestPhone());
				uMessageCount.setDeviceCode(m.getDeviceCode());
				lMessageCounts.add(uMessageCount);
			}
			
			ConnectionTool.connRetObj((Activity) context,
					"service.setUserShortMessageCount", "", lMessageCounts,
					DescsBean.class, new ConnCallBack() {
		
						@Override
						public void success(Object desc) {
							DescBean descbean = (DescBean) desc;
							Log.e("setUserShortMessageCount", "ok");
							// A desc of 0 counts as accepted. Any other value leaves the rows
							// unchanged in the database.
							if(descbean.getDesc() == 0){
								
								new Thread(new Runnable() {
					
									@Override
									public void run() {
										// The pending rows are queried again on this thread, and
										// each one is updated by its id with status 1.
										List<MsgSendCountBean> list = MyApplication
												.getInstance()
												.getMsgCountDBService()
												.loadUnfinishedMsgSendCountBeans(new ResponseCallBack() {
											
													@Override
													public void onFinished(Object object) {
													
													}
												});
										if (list != null && list.size() > 0) {
											for (MsgSendCountBean msgSendCountBean2 : list) {
												msgSendCountBean2.setSendStatus(1);
												MyApplication.getInstance().getMsgCountDBService().updateMsgSendCountBeanById(msgSendCountBean2);
											}
										}
										
									}
								}) .start();
								
							}
							
						}
		
						@Override
						public void error() {
							// On error or an empty reply, nothing in the database changes.
							Log.e("setUserShortMessageCount", "error");
						}
		
						@Override
						public void isNull(Context c) {
							Log.e("setUserShortMessageCount", "isNull");
						}
					});

		}
		} catch (Exception e) {
			// Any exception while loading or building the list, including a failed Activity cast,
			// ends here and is only printed.
			e.printStackTrace();
		}
		
	}

}
