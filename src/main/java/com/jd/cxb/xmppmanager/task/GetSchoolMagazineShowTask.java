/*
 * Sends one XMPP GET query tagged GetSchoolMagazineShow, as a Runnable. The constructor keeps the
 * manager, user id, request bean and token. run builds the IQ from them, packs the bean's
 * currentPage, id, pageSize, recordCount and schoolId into JSON, and form-encodes it as GBK. It
 * then sends the IQ and calls runTask on the manager.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.MagazineSchoolId;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

// 获取学校杂志展示
public class GetSchoolMagazineShowTask implements Runnable {
	private XMPPManager mXmppManager;
	private static final String TAG = "GetSchoolAddressBookListTask";
	private String jdid;
	/**
	 * Read only when run executes, so changes made to the bean after construction still reach the
	 * request; a null bean makes run throw NullPointerException out of the thread.
	 */
	private MagazineSchoolId mMagazineSchoolId;
	private String token;

	public GetSchoolMagazineShowTask(XMPPManager xmppManager, String jdid,
			MagazineSchoolId mMagazineSchoolId, String token) {
		mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mMagazineSchoolId = mMagazineSchoolId;
		this.token = token;
	}

	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-service.example");
			// The sender is read from the connection at run time, not at construction.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetSchoolMagazineShow");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mMagazineSchoolIdJSON = new JSONObject();
			mMagazineSchoolIdJSON.put("currentPage",
					mMagazineSchoolId.getCurrentPage());
			mMagazineSchoolIdJSON.put("id", mMagazineSchoolId.getId());
			mMagazineSchoolIdJSON.put("pageSize",
					mMagazineSchoolId.getPageSize());
			mMagazineSchoolIdJSON.put("recordCount",
					mMagazineSchoolId.getRecordCount());
			mMagazineSchoolIdJSON.put("schoolId",
					mMagazineSchoolId.getSchoolId());
			String msg = URLEncoder.encode(mMagazineSchoolIdJSON.toString(),
					"gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// Called only after sendPacket returns normally.
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
