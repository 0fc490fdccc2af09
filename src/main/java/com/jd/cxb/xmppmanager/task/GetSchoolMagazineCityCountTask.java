/*
 * Sends one GET NotificationIQ tagged GetSchoolMagazineCityCount, carrying the caller's token and
 * jdid, whose message is five fields of a MagazineSchoolId written as a JSON object and
 * URL-encoded with GBK. The constructor only stores its arguments. The MagazineSchoolId and the
 * connection are read inside run, which ends by calling the manager's runTask.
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

public class GetSchoolMagazineCityCountTask implements Runnable{

	private static final String TAG = "GetSchoolMagazineCountTask";
    
    private XMPPManager mXmppManager ;

    private String jdid ;
    private String token ;
    /**
     * Held by reference and read only when run executes, so changes made to it after construction
     * are what gets sent.
     */
    private MagazineSchoolId mMagazineSchoolId ;
	
    public GetSchoolMagazineCityCountTask(XMPPManager xmppManager , String jdid , MagazineSchoolId mMagazineSchoolId,  String token){
        mXmppManager = xmppManager;

        this.jdid = jdid;
        this.mMagazineSchoolId = mMagazineSchoolId;
        this.token = token;
    }
    
    @Override
    public void run() {
        try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-server.example");
			// Needs the manager's connection to exist at run time; the sender is its current user.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetSchoolMagazineCityCount");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			JSONObject mMagazineSchoolIdJSON = new JSONObject();
			// The values are copied as they are, with no range check; currentPage 2, id 5,
			// pageSize 20, recordCount 0, schoolId 9 yields an object holding those five pairs.
			mMagazineSchoolIdJSON.put("currentPage", mMagazineSchoolId.getCurrentPage());
			mMagazineSchoolIdJSON.put("id", mMagazineSchoolId.getId());
			mMagazineSchoolIdJSON.put("pageSize", mMagazineSchoolId.getPageSize());
			mMagazineSchoolIdJSON.put("recordCount", mMagazineSchoolId.getRecordCount());
			mMagazineSchoolIdJSON.put("schoolId", mMagazineSchoolId.getSchoolId());
			
			// Braces, quotes, colons and commas are percent-encoded, so {"id":5} becomes
			// %7B%22id%22%3A5%7D; URL-decoding with GBK restores the text.
			String msg = URLEncoder.encode(mMagazineSchoolIdJSON.toString() , "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// Reached only after sendPacket returns; any exception above skips both the send and
			// this call.
			mXmppManager.runTask();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// put throws for values org.json rejects, such as non-finite numbers; the packet is
			// then never sent.
			e.printStackTrace();
		}
    }

}
