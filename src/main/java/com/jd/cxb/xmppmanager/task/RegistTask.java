/*
 * Registers a new account and signs in with it, then reports the registration details to the
 * server in a GET IQ tagged Regist. The details are copied from the RegBean into JSON, URL-encoded
 * as GBK and sent with the token, and unlike the other tasks no jdid is set. Each caught failure
 * still calls runTask on the manager, and an XMPP failure also broadcasts a result code on the
 * back action.
 */
package com.jd.cxb.xmppmanager.task;

import android.content.Intent;
import android.util.Log;

import com.dorbebex.bean.RegBean;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegistTask implements Runnable {
	
	private static final String TAG = "RegistTask";

	private XMPPManager mXmppManager;

	private RegBean mRegBean;
	
	private String token;
	
	public RegistTask(XMPPManager xmppmanager, RegBean regbean, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.mRegBean = regbean;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			mXmppManager.getmConnection().getAccountManager().createAccount(mRegBean.getUserName(), mRegBean.getPassWord());
			// Login must follow account creation with the same name and password. If either call
			// fails, the XMPPException branch runs and no IQ is sent.
			mXmppManager.getmConnection().login(mRegBean.getUserName(), mRegBean.getPassWord());
			
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			// getUser is read only after login, so the from address is the newly created account.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("Regist");
			niq.setToken(token);
			
			JSONObject mRegObject = new JSONObject();
			mRegObject.put("userName", mRegBean.getUserName());
			mRegObject.put("passWord", mRegBean.getPassWord());
			mRegObject.put("passWord2", mRegBean.getPassWord2());
			mRegObject.put("version", mRegBean.getVersion());
			mRegObject.put("mobileType", mRegBean.getMobileType());
			mRegObject.put("phoneImei", mRegBean.getPhoneImei());
			mRegObject.put("nickName", mRegBean.getNickName());
			mRegObject.put("ifWeb", mRegBean.getIfWeb());
			mRegObject.put("unixTime", mRegBean.getUnixTime());
			mRegObject.put("userEmail", mRegBean.getUserEmail());
			
			String msg = URLEncoder.encode(mRegObject.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (JSONException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (XMPPException e) {
			e.printStackTrace();
			mXmppManager.runTask();
			
			// ResultCode 2 marks a conflict condition reported by the server. Any other XMPP
			// failure, including a failed login, gives 0.
			Intent intent = new Intent("com.jd.cxb.regist.back.action");
			// exceptions without a server error (e.g. no response) carry no XMPPError
			if (e.getXMPPError() != null && XMPPError.Condition.conflict.toString().equals(e.getXMPPError().getCondition())) {
				intent.putExtra("ResultCode", "2");
				Log.i(TAG, "登陆冲突 ");
			}else{
				intent.putExtra("ResultCode", "0");
			}
			mXmppManager.getmNotificationService().sendBroadcast(intent);
		}
	}

}
