/*
 * Asks the server for the classes of one department and turns a reply body into Classes beans. run
 * builds a GET NotificationIQ that carries the caller's jdid and token, with the department id as
 * its message. It sends the packet over the manager's connection and then calls runTask on the
 * manager. parseToClassList is static and independent of run: it works on an already received
 * reply string.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Classes;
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

public class GetClassListTask implements Runnable {
	private static final String TAG = "GetClassListTask";
	private XMPPManager mXmppManager;
	private int mDepartmentId;

	private String jdid;
	private String token;

	public GetClassListTask(XMPPManager xmppManager, String jdid,
			int departmentId, String token) {
		this.mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mDepartmentId = departmentId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetClassList");
			niq.setToken(token);
			niq.setJdid(jdid);

			// The int is turned into text and URL-encoded as GBK; digits and a minus sign pass
			// through unchanged, so 12 is sent as "12" and -3 as "-3".
			String msg = URLEncoder.encode(mDepartmentId + "", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// runTask is called here and again in the catch block, so the manager gets control
			// back even when encoding fails and nothing is sent.
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

	public static ArrayList<Classes> parseToClassList(String jsonStr) {
		try {
			// The reply is URL-decoded as GBK first, the same charset used for the request
			// message; what remains must be JSON array text.
			jsonStr = URLDecoder.decode(jsonStr, "gbk");
			JSONArray mClassesListJSON = new JSONArray(jsonStr);
			ArrayList<Classes> mClassesList = new ArrayList<Classes>();
			for (int i = 0; i < mClassesListJSON.length(); i++) {
				JSONObject mClassJSON = (JSONObject) mClassesListJSON.opt(i);
				Classes mClasses = new Classes();

				// An absent key leaves the bean's default. A present int key whose value is not
				// numeric makes getInt throw JSONException, and the whole list is lost.
				if (mClassJSON.has("classBrief")) {
					mClasses.setClassBrief(mClassJSON.getString("classBrief"));
				}
				if (mClassJSON.has("classId")) {
					mClasses.setClassId(mClassJSON.getInt("classId"));
				}
				if (mClassJSON.has("className")) {
					mClasses.setClassName(mClassJSON.getString("className"));
				}
				if (mClassJSON.has("createTime")) {
					mClasses.setCreateTime(mClassJSON.getString("createTime"));
				}
				if (mClassJSON.has("jdid")) {
					mClasses.setJdid(mClassJSON.getString("jdid"));
				}
				if (mClassJSON.has("goSchoolTime")) {
					mClasses.setGoSchoolTime(mClassJSON.getString("goSchoolTime"));
				}
				if (mClassJSON.has("departmentId")) {
					mClasses.setDepartmentId(mClassJSON.getInt("departmentId"));
				}
				if (mClassJSON.has("schoolId")) {
					mClasses.setSchoolId(mClassJSON.getInt("schoolId"));
				}
				if (mClassJSON.has("schoolName")) {
					mClasses.setSchoolName(mClassJSON.getString("schoolName"));
				}
				if (mClassJSON.has("ifCreator")) {
					mClasses.setIfCreator(mClassJSON.getString("ifCreator"));
				}
				if (mClassJSON.has("ifAdmin")) {
					mClasses.setIfAdmin(mClassJSON.getString("ifAdmin"));
				}
				if (mClassJSON.has("departmentName")) {
					mClasses.setDepartmentName(mClassJSON.getString("departmentName"));
				}
				if (mClassJSON.has("ifAdd")) {
					mClasses.setIfAdd(mClassJSON.getString("ifAdd"));
				}
				mClassesList.add(mClasses);
			}
			return mClassesList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null means an encoding or JSON failure, while "[]" yields an empty list, so callers must
		// tell the two apart.
		return null;
	}
}
