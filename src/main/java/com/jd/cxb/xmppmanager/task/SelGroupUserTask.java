/*
 * Fetches group members in two independent halves that share no state. run sends a bare GET IQ
 * tagged SelGroupUser for the user identified by jdid and token, and reads no reply itself. The
 * static parseToGroupMemberList turns a GBK URL-encoded JSON array of members into GroupMember
 * objects.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.GroupMember;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询群组成员
 *
 */
public class SelGroupUserTask implements Runnable {

	private static final String TAG = "GetGroupListTask";

	private XMPPManager mXmppManager;
	
	private String jdid;
	private String token;
	
	public SelGroupUserTask(XMPPManager xmppmanager, String jdid, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
			
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("jiaodian1.openfire");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SelGroupUser");
		niq.setToken(token);
		niq.setJdid(jdid);
		
		// No message is set, so the request carries only its id, jdid and token. runTask is called
		// straight after sending.
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
	
	/**
	 * Returns a new list with one GroupMember per array element, an empty list for [], and null if
	 * decoding or JSON parsing fails.
	 */
	public static ArrayList<GroupMember> parseToGroupMemberList(String msg){
		try {
			// Decoding reverses the senders' encoding: %XX bytes are read as GBK and + becomes a
			// space.
			String strclass = URLDecoder.decode(msg, "gbk");
			JSONArray mGroupMemberListJSON = new JSONArray(strclass);
			ArrayList<GroupMember> list = new ArrayList<GroupMember>();
			for(int i=0;i<mGroupMemberListJSON.length();i++){
				
				// Each element must be a JSON object. The cast is not guarded, so any other
				// element type throws ClassCastException out of the method.
				JSONObject mGroupMemberJSON = (JSONObject) mGroupMemberListJSON.opt(i);
				
				GroupMember mGroupMember = new GroupMember();
				// A missing key leaves that member field at its default. getInt also accepts a
				// numeric string such as "5", and getString turns a number into its text.
				if(mGroupMemberJSON.has("groupId")){
					mGroupMember.setGroupId(mGroupMemberJSON.getInt("groupId"));
				}
				if(mGroupMemberJSON.has("addTime")){
					mGroupMember.setAddTime(mGroupMemberJSON.getString("addTime"));
				}
				if(mGroupMemberJSON.has("groupName")){
					mGroupMember.setGroupName(mGroupMemberJSON.getString("groupName"));
				}
				if(mGroupMemberJSON.has("ifAdmin")){
					mGroupMember.setIfAdmin(mGroupMemberJSON.getString("ifAdmin"));
				}
				if(mGroupMemberJSON.has("ifCheck")){
					mGroupMember.setIfCheck(mGroupMemberJSON.getString("ifCheck"));
				}
				if(mGroupMemberJSON.has("ifCreator")){
					mGroupMember.setIfCreator(mGroupMemberJSON.getString("ifCreator"));
				}
				if(mGroupMemberJSON.has("ifDismiss")){
					mGroupMember.setIfDismiss(mGroupMemberJSON.getString("ifDismiss"));
				}
				if(mGroupMemberJSON.has("jdid")){
					mGroupMember.setJdid(mGroupMemberJSON.getString("jdid"));
				}
				if(mGroupMemberJSON.has("nickName")){
					mGroupMember.setNickName(mGroupMemberJSON.getString("nickName"));
				}
				if(mGroupMemberJSON.has("userName")){
					mGroupMember.setUserName(mGroupMemberJSON.getString("userName"));
				}
				if(mGroupMemberJSON.has("userImg")){
					mGroupMember.setUserImg(mGroupMemberJSON.getString("userImg"));
				}
				list.add(mGroupMember);
			}
			return list;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
