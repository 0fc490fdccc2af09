/*
 * Builds a GET NotificationIQ that asks for the schools of one province, carrying the caller's
 * token and jdid, and turns a reply payload into School objects. run fills the packet, sends it
 * over the XMPPManager's connection and then calls the manager's runTask. parseToSchoolList is
 * static and shares no state with run; it takes the GBK URL-encoded JSON array text of a reply.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.School;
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

public class GetSchoolListTask implements Runnable{

	private static final String TAG = "GetSchoolListTask";
    
    private XMPPManager mXmppManager ;
    private int mProvinceId ;
    private String jdid ;
    private String token ;
	
    /**
     * The parameter order is manager, jdid, province id, token, which differs from the field
     * order, so the two String arguments are easy to swap without a compile error.
     */
    public GetSchoolListTask(XMPPManager xmppManager , String jdid , int mProvinceId, String token){
        mXmppManager = xmppManager;
        this.mProvinceId = mProvinceId;
        this.jdid = jdid;
        this.token = token;
    }
    
	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-server.example");
			// The sender is the connection's current user, read on each run, so the manager must
			// already hold a connection when run executes.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			// A fixed literal for this request kind, so every request of this kind carries the
			// same id.
			niq.setId("GetSchoolList");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			// The int becomes its decimal text and is URL-encoded with GBK; digits and a leading
			// minus pass through unchanged, so province 11 is sent as "11".
			String msg = URLEncoder.encode(mProvinceId + "" , "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// Reached only after sendPacket returns; if encoding throws, control jumps to the
			// catch and neither the send nor runTask happens.
			mXmppManager.runTask();
			
		} catch (UnsupportedEncodingException e) {
			// Raised only when the runtime lacks the GBK charset; the trace is printed and run
			// returns without sending.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty list for "[]", and null when the decoded text is not a JSON array or GBK is
	 * unavailable.
	 */
	public static ArrayList<School> parseToSchoolList(String msg){
		try{
			String s  ;
			// Reverses the request-side encoding: '+' becomes a space and each %XX run is read as
			// GBK bytes, so %5B%5D becomes [].
			s = URLDecoder.decode(msg,"gbk");
			
			JSONArray mSchoolListJSON = new JSONArray(s);
			
			ArrayList<School> list = new ArrayList<School>();
			for (int i = 0 ; i < mSchoolListJSON.length() ; i++){
				// The cast requires each array element to be a JSON object.
				JSONObject mSchoolJSON = (JSONObject) mSchoolListJSON.opt(i);
				School mSchool = new School();
				// Every key is optional; a missing key leaves that field as a new School has it,
				// and the list keeps the array's order.
				if (mSchoolJSON.has("createDate")){
					mSchool.setCreateDate(mSchoolJSON.getString("createDate"));
				}
				if (mSchoolJSON.has("jdid")){
					mSchool.setJdid(mSchoolJSON.getString("jdid"));
				}
				if (mSchoolJSON.has("provinceId")){
					mSchool.setProvinceId(mSchoolJSON.getInt("provinceId"));
				}
				if (mSchoolJSON.has("schoolBrief")){
					mSchool.setSchoolBrief(mSchoolJSON.getString("schoolBrief"));
				}
				if (mSchoolJSON.has("schoolId")){
					mSchool.setSchoolId(mSchoolJSON.getInt("schoolId"));
				}
				if (mSchoolJSON.has("schoolName")){
					mSchool.setSchoolName(mSchoolJSON.getString("schoolName"));
				}
				list.add(mSchool);
			}
			return list;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
