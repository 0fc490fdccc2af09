/*
 * Builds one request that carries an Advert as JSON and sends it over the XMPPManager's
 * connection; the static parseToAdvert turns such an encoded string back into an Advert. run first
 * fills the NotificationIQ header: the sender JID comes from the live connection, the type is GET,
 * the id is the fixed "CreateAD", and the token and jdid are the ones given at construction. It
 * then sets the percent-encoded JSON payload, sends the packet and calls runTask on the manager.
 * The manager, jdid, advert and token are set once in the constructor, so each instance describes
 * a single request.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Advert;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateADTask implements Runnable{

	private static final String TAG = "CreateADTask";

	private XMPPManager mXmppManager;
	private Advert mAdvert;
	private String jdid;
	private String token ;
	
	public CreateADTask(XMPPManager mXmppManager, String jdid, Advert mAdvert, String token) {
		this.mXmppManager = mXmppManager;
		this.mAdvert = mAdvert;
		this.jdid = jdid;
		this.token = token ;
	}
	
	@Override
	public void run() {
		try {
			
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-service.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("CreateAD");
			niq.setToken(token);
			niq.setJdid(jdid);			
			// Any getter that returns null leaves its key out of the object, because org.json's
			// put removes the mapping when given a null value.
			JSONObject mAdvertJSON = new JSONObject();  //传一个广告，写广告的json格式
			mAdvertJSON.put("clickNum", mAdvert.getClickNum());
			mAdvertJSON.put("id", mAdvert.getId());
			mAdvertJSON.put("AdvertURL", mAdvert.getAdvertURL());
			mAdvertJSON.put("clickURL", mAdvert.getClickURL());
			mAdvertJSON.put("createTime", mAdvert.getCreateTime());
			mAdvertJSON.put("explain", mAdvert.getExplain());
			mAdvertJSON.put("location", mAdvert.getLocation());
			mAdvertJSON.put("name", mAdvert.getName());
			mAdvertJSON.put("off_line", mAdvert.getOff_line());
			mAdvertJSON.put("ifValid", mAdvert.getIfValid());	
			// URLEncoder converts the JSON text to GBK bytes and percent-escapes them, so {"id":5}
			// becomes %7B%22id%22%3A5%7D; a charset the JVM lacks raises
			// UnsupportedEncodingException.
			String msg = URLEncoder.encode(mAdvertJSON.toString(), "gbk");
			niq.setMessage(msg);
			
			// run returns straight after this send and waits for no reply.
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (JSONException e) {
			// Both catch blocks print the trace and still call runTask, so runTask is reached
			// whether or not the payload could be built.
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
	/**
	 * Decodes the GBK percent-encoding, parses the JSON and copies each key that is present into a
	 * new Advert; a missing key leaves that field as the Advert constructor set it. Returns null
	 * if decoding or parsing throws.
	 */
	public static Advert parseToAdvert(String msg) {
		try {
			String s = URLDecoder.decode(msg,"gbk");
			JSONObject mAdvertJSON = new JSONObject(s);
			Advert advert = new Advert();
			if(mAdvertJSON.has("advertURL")) {
				advert.setAdvertURL(mAdvertJSON.getString("advertURL"));
			}
			if(mAdvertJSON.has("clickNum")) {
				// getInt throws JSONException when the value is neither a number nor numeric text;
				// control then goes to the catch, and the whole result becomes null.
				advert.setClickNum(mAdvertJSON.getInt("clickNum"));
			}
			if(mAdvertJSON.has("clickURL")) {
				advert.setClickURL(mAdvertJSON.getString("clickURL"));
			}
			if(mAdvertJSON.has("createTime")) {
				advert.setCreateTime(mAdvertJSON.getString("createTime"));
			}
			if(mAdvertJSON.has("explain")) {
				advert.setExplain(mAdvertJSON.getString("explain"));
			}
			if(mAdvertJSON.has("id")) {
				advert.setId(mAdvertJSON.getInt("id"));
			}
			if(mAdvertJSON.has("ifValid")) {
				advert.setIfValid(mAdvertJSON.getString("ifValid"));
			}
			if(mAdvertJSON.has("location")) {
				advert.setLocation(mAdvertJSON.getString("location"));
			}
			if(mAdvertJSON.has("name")) {
				advert.setName(mAdvertJSON.getString("name"));
			}
			if(mAdvertJSON.has("off_line")) {
				advert.setOff_line(mAdvertJSON.getString("off_line"));
			}
			return advert;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
}
