/*
 * Sends a GET IQ whose message is only the class id as decimal text, then calls runTask on the
 * manager; runTask is also called after a caught encoding error.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class FireClassTask implements Runnable {
		private static final String TAG = "FireClassTask";

		private int mClassId;
		private String jdid;
		private String token;
		private XMPPManager mXmppManager;

		public FireClassTask( XMPPManager XmppManager, String jdid,
				int mClassId, String token) {
			super();
			this.mXmppManager = XmppManager;
			this.mClassId = mClassId;
			this.jdid = jdid;
			this.token = token;
		}

		@Override
		public void run() {
			try {
				NotificationIQ niq = new NotificationIQ();
				niq.setTo("jiaodian1.openfire");
				niq.setFrom(mXmppManager.getmConnection().getUser());
				niq.setType(IQ.Type.GET);
				niq.setId("FireClass");
				niq.setToken(token);
				niq.setJdid(jdid);
				
				// Concatenating with an empty string turns the int into text, so 42 becomes "42"
				// and -1 becomes "-1". Digits and minus signs pass through URL encoding unchanged.
				String msg = URLEncoder.encode(mClassId + "", "gbk");
				niq.setMessage(msg);
				mXmppManager.getmConnection().sendPacket(niq);
				mXmppManager.runTask();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			}
		}
	}
