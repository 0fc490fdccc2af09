/*
 * Asks the server for the members of one class and turns reply bodies into UserClass beans. run
 * sends a GET NotificationIQ with the caller's jdid and token and the class id as its message,
 * then calls runTask on the manager whether or not encoding succeeded. parseToUserClassList splits
 * a JSON array reply and hands each element to parseToUserClass. parseToUserClass can also be
 * called alone on a single member object.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.UserClass;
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

public class GetClassUserListTask implements Runnable {
	private static final String TAG = "LoginTask";
	private XMPPManager mXmppManager;
	private int mClassId;

	private String jdid;
	private String token;

	public GetClassUserListTask(XMPPManager xmppManager, String jdid,
			int classId, String token) {
		this.mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mClassId = classId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetClassUserList");
			niq.setToken(token);
			niq.setJdid(jdid);

			// The class id is sent as plain decimal text; for example, 7 encodes to "7".
			String msg = URLEncoder.encode(mClassId + "", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

	public static ArrayList<UserClass> parseToUserClassList(String jsonStr) {
		try {
			jsonStr = URLDecoder.decode(jsonStr, "gbk");
			JSONArray mUserListJSON = new JSONArray(jsonStr);
			ArrayList<UserClass> mUserList = new ArrayList<UserClass>();
			for (int i = 0; i < mUserListJSON.length(); i++) {
				// Each element is cast to JSONObject; an element of another type throws
				// ClassCastException, which neither catch block handles.
				JSONObject mUserClassJSON = (JSONObject) mUserListJSON.opt(i);
				// The element is serialized back to text and URL-decoded a second time inside
				// parseToUserClass, so a '+' still present after the first decode becomes a space
				// there.
				UserClass mUserClass = parseToUserClass(mUserClassJSON
						.toString());
				// A null result from parseToUserClass is added as is, so the list can contain null
				// entries.
				mUserList.add(mUserClass);
			}
			return mUserList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static UserClass parseToUserClass(String jsonStr) {
		try {
			jsonStr = URLDecoder.decode(jsonStr, "gbk");
			JSONObject mUserClassJSON = new JSONObject(jsonStr);
			UserClass uc = new UserClass();
			// Each field is set only if its key exists. classId is the only int field: a
			// non-numeric value there throws JSONException, and the method returns null.
			if (mUserClassJSON.has("addTime")) {
				uc.setAddTime(mUserClassJSON.getString("addTime"));
			}
			if (mUserClassJSON.has("brief")) {
				uc.setBrief(mUserClassJSON.getString("brief"));
			}
			if (mUserClassJSON.has("classId")) {
				uc.setClassId(mUserClassJSON.getInt("classId"));
			}
			if (mUserClassJSON.has("className")) {
				uc.setClassName(mUserClassJSON.getString("className"));
			}
			if (mUserClassJSON.has("ifAdd")) {
				uc.setIfAdd(mUserClassJSON.getString("ifAdd"));
			}
			if (mUserClassJSON.has("ifAdmin")) {
				uc.setIfAdmin(mUserClassJSON.getString("ifAdmin"));
			}
			if (mUserClassJSON.has("ifCheck")) {
				uc.setIfCheck(mUserClassJSON.getString("ifCheck"));
			}
			if (mUserClassJSON.has("ifCreator")) {
				uc.setIfCreator(mUserClassJSON.getString("ifCreator"));
			}
			if (mUserClassJSON.has("jdid")) {
				uc.setJdid(mUserClassJSON.getString("jdid"));
			}
			if (mUserClassJSON.has("nickName")) {
				uc.setNickName(mUserClassJSON.getString("nickName"));
			}
			if (mUserClassJSON.has("userName")) {
				uc.setUserName(mUserClassJSON.getString("userName"));
			}
			if (mUserClassJSON.has("userImg")) {
				uc.setUserImg(mUserClassJSON.getString("userImg"));
			}
			if (mUserClassJSON.has("inJdid")) {
				uc.setInJdid(mUserClassJSON.getString("inJdid"));
			}
			if (mUserClassJSON.has("userRemark")) {
				uc.setUserRemark(mUserClassJSON.getString("userRemark"));
			}
			return uc;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null on failure; an object with none of the known keys still yields a UserClass with
		// default fields.
		return null;
	}
}
