/*
 * Asks the server for hot spaces of one type and turns a reply body into Space beans. run sends a
 * GET NotificationIQ with jdid, token and the type id as a GBK URL-encoded message, then calls
 * runTask on the manager whether or not encoding succeeded. parseToSpaceList is static and works
 * on a received reply string apart from run.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Space;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotSpaceTask implements Runnable {
	private static final String TAG = "GetHotSpaceTask";
	private XMPPManager mXmppManager;
	private int typeID;

	private String jdid;
	private String token;

	public GetHotSpaceTask(XMPPManager xmppManager, String jdid, int typeID, String token) {
		this.mXmppManager = xmppManager;
		this.typeID = typeID;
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
			niq.setId("GetHotSpace");
			niq.setToken(token);
			niq.setJdid(jdid);

			// For a type id of 4 the message is "4", since decimal digits are left untouched by
			// URL encoding.
			String msg = URLEncoder.encode(typeID + "", "gbk");
			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
	public static ArrayList<Space> parseToSpaceList(String jsonStr) {
		try {
			// The whole reply is URL-decoded as GBK before JSON parsing, so it must arrive in that
			// encoded form.
			jsonStr = URLDecoder.decode(jsonStr, "gbk");
			ArrayList<Space> mSpaceList = new ArrayList<Space>();
			JSONArray mSpaceListJSON = new JSONArray(jsonStr);
			for (int i = 0; i < mSpaceListJSON.length(); i++) {
				Space mSpace = new Space();
				// Each element is cast to JSONObject; an element of another type throws
				// ClassCastException, which is not caught.
				JSONObject mSpaceJSON = (JSONObject) mSpaceListJSON.opt(i);
				// currentPage, flagId, pageSize, recordCount, someId and spaceId are read with
				// getInt; a non-numeric value in any of them throws JSONException and the method
				// returns null.
				if (mSpaceJSON.has("currentPage")) {
					mSpace.setCurrentPage(mSpaceJSON.getInt("currentPage"));
				}
				if (mSpaceJSON.has("flagId")) {
					mSpace.setFlagId(mSpaceJSON.getInt("flagId"));
				}
				if (mSpaceJSON.has("pageSize")) {
					mSpace.setPageSize(mSpaceJSON.getInt("pageSize"));
				}
				if (mSpaceJSON.has("recordCount")) {
					mSpace.setRecordCount(mSpaceJSON.getInt("recordCount"));
				}
				if (mSpaceJSON.has("someId")) {
					mSpace.setSomeId(mSpaceJSON.getInt("someId"));
				}
				if (mSpaceJSON.has("someName")) {
					mSpace.setSomeName(mSpaceJSON.getString("someName"));
				}
				if (mSpaceJSON.has("spaceBrief")) {
					mSpace.setSpaceBrief(mSpaceJSON.getString("spaceBrief"));
				}
				if (mSpaceJSON.has("spaceId")) {
					mSpace.setSpaceId(mSpaceJSON.getInt("spaceId"));
				}
				if (mSpaceJSON.has("spaceName")) {
					mSpace.setSpaceName(mSpaceJSON.getString("spaceName"));
				}
				if (mSpaceJSON.has("userImg")) {
					mSpace.setUserImg(mSpaceJSON.getString("userImg"));
				}
				mSpaceList.add(mSpace);
			}

			return mSpaceList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null marks a decode or JSON failure, whereas an empty array yields an empty list.
		return null;
	}
}
