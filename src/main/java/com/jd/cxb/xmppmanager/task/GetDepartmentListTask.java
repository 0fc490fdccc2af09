/*
 * Asks the server for the departments of one school and turns a reply body into Department beans.
 * run sends a GET NotificationIQ with jdid, token and the school id as a GBK URL-encoded message,
 * then calls runTask on the manager on both paths. parseToDepartmentList is static and works on a
 * received reply string, separately from run.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Department;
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

public class GetDepartmentListTask implements Runnable {
	private static final String TAG = "GetDepartmentListTask";
	private XMPPManager mXmppManager;
	private int mSchoolId;

	private String jdid;
	private String token;

	public GetDepartmentListTask(XMPPManager xmppManager, String jdid,
			int schoolId, String token) {
		this.mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mSchoolId = schoolId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetDepartmentList");
			niq.setToken(token);
			niq.setJdid(jdid);

			// A school id of 105 is sent as "105"; encoding never changes decimal digits.
			String msg = URLEncoder.encode(mSchoolId + "", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

	public static ArrayList<Department> parseToDepartmentList(String jsonStr) {
		try {
			jsonStr = URLDecoder.decode(jsonStr, "gbk");
			JSONArray mDepartmentListJSON = new JSONArray(jsonStr);
			ArrayList<Department> mDepartmentList = new ArrayList<Department>();
			for (int i = 0; i < mDepartmentListJSON.length(); i++) {
				// The element must be a JSON object or the cast throws ClassCastException, which
				// is not caught here.
				JSONObject mDepartmentJSON = (JSONObject) mDepartmentListJSON
						.opt(i);
				Department mDepartment = new Department();

				if (mDepartmentJSON.has("createTime")) {
					mDepartment
							.setCreateTime(mDepartmentJSON.getString("createTime"));
				}
				if (mDepartmentJSON.has("departmentBrief")) {
					mDepartment.setDepartmentBrief(mDepartmentJSON
							.getString("departmentBrief"));
				}
				// departmentId and schoolId are read with getInt; a non-numeric value throws
				// JSONException and discards the whole list.
				if (mDepartmentJSON.has("departmentId")) {
					mDepartment.setDepartmentId(mDepartmentJSON
							.getInt("departmentId"));
				}
				if (mDepartmentJSON.has("departmentName")) {
					mDepartment.setDepartmentName(mDepartmentJSON
							.getString("departmentName"));
				}
				if (mDepartmentJSON.has("schoolId")) {
					mDepartment.setSchoolId(mDepartmentJSON.getInt("schoolId"));
				}
				mDepartmentList.add(mDepartment);
			}
			return mDepartmentList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null signals an encoding or JSON failure; an empty array gives an empty list instead.
		return null;
	}
}
