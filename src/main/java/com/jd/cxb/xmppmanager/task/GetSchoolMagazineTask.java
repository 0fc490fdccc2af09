/*
 * Sends the GetSchoolMagazine XMPP GET query and also turns a reply body back into SchoolMagazine
 * beans. run packs the request bean's five paging fields into JSON, form-encodes it as GBK, sends
 * it and calls runTask on the manager. The static parser needs no instance: it reverses the GBK
 * form encoding, reads a JSON array and fills one bean per element. It hands the nested
 * spaceDirList to GetBlogListTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.MagazineSchoolId;
import com.dorbebex.bean.SchoolMagazine;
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

// 获取学校杂志
public class GetSchoolMagazineTask implements Runnable {
	private XMPPManager mXmppManager;
	private static final String TAG = "GetSchoolMagazineTask";
	private String jdid;
	private MagazineSchoolId mMagazineSchoolId;
	private String token;

	public GetSchoolMagazineTask(XMPPManager xmppManager, String jdid,
			MagazineSchoolId mMagazineSchoolId, String token) {
		mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mMagazineSchoolId = mMagazineSchoolId;
		this.token = token;
	}

	/**
	 * A fresh IQ is built on each call, so running the same task twice sends two identical
	 * queries.
	 */
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-service.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetSchoolMagazine");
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
			// The charset matches the one parseToSchoolMagazineList decodes replies with.
			String msg = URLEncoder.encode(mMagazineSchoolIdJSON.toString(),
					"gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns beans in array order: an empty list for [], or null when decoding fails or any JSON
	 * read throws, so one unreadable field discards the whole list. Each element must be a JSON
	 * object, because opt(i) is cast directly.
	 */
	public static ArrayList<SchoolMagazine> parseToSchoolMagazineList(
			String msg) {
		try {
			// Reverses the form encoding, e.g. %5B%5D decodes to [] and yields an empty list; a
			// malformed percent escape throws IllegalArgumentException, which is not caught here.
			msg = URLDecoder.decode(msg, "gbk");
			JSONArray mSchoolMagazineListJSON = new JSONArray(msg);
			ArrayList<SchoolMagazine> mSchoolMagazineList = new ArrayList<SchoolMagazine>();
			for (int i = 0; i < mSchoolMagazineListJSON.length(); i++) {
				JSONObject mSchoolMagazineJSON= (JSONObject) mSchoolMagazineListJSON
						.opt(i);
				SchoolMagazine mSchoolMagazine=new SchoolMagazine();
				// Every key is optional, and a missing one leaves the bean's own default. A
				// present key that getInt cannot read as a number throws, and the method returns
				// null.
				if (mSchoolMagazineJSON.has("addTime")) {
					mSchoolMagazine.setAddTime(mSchoolMagazineJSON
							.getString("addTime"));
				}
				if (mSchoolMagazineJSON.has("brief")) {
					// The brief text is stored as bytes in the platform default charset, since
					// getBytes is called without one.
					mSchoolMagazine.setBrief(mSchoolMagazineJSON
							.getString("brief").getBytes());
				}
				if (mSchoolMagazineJSON.has("currentPage")) {
					mSchoolMagazine.setCurrentPage(mSchoolMagazineJSON
							.getInt("currentPage"));
				}
				if (mSchoolMagazineJSON.has("magazineBrief")) {
					mSchoolMagazine.setMagazineBrief(mSchoolMagazineJSON
							.getString("magazineBrief"));
				}
				if (mSchoolMagazineJSON.has("magazineId")) {
					mSchoolMagazine.setMagazineId(mSchoolMagazineJSON
							.getInt("magazineId"));
				}
				if (mSchoolMagazineJSON.has("magazineName")) {
					mSchoolMagazine.setMagazineName(mSchoolMagazineJSON
							.getString("magazineName"));
				}
				if (mSchoolMagazineJSON.has("magazineURL")) {
					mSchoolMagazine.setMagazineURL(mSchoolMagazineJSON
							.getString("magazineURL"));
				}
				if (mSchoolMagazineJSON.has("pageSize")) {
					mSchoolMagazine.setPageSize(mSchoolMagazineJSON.getInt("pageSize"));
				}
				if (mSchoolMagazineJSON.has("parentId")) {
					mSchoolMagazine.setParentId(mSchoolMagazineJSON.getInt("parentId"));
				}
				if (mSchoolMagazineJSON.has("recordCount")) {
					mSchoolMagazine.setRecordCount(mSchoolMagazineJSON.getInt("recordCount"));
				}
				if (mSchoolMagazineJSON.has("schoolId")) {
					mSchoolMagazine.setSchoolId(mSchoolMagazineJSON.getInt("schoolId"));
				}
				if (mSchoolMagazineJSON.has("schoolName")) {
					mSchoolMagazine.setSchoolName(mSchoolMagazineJSON.getString("schoolName"));
				}
				if (mSchoolMagazineJSON.has("spaceDirList")) {
					// The nested directory list is read with getString and handed to
					// GetBlogListTask's parser, so its format is whatever that parser accepts.
					mSchoolMagazine.setSpaceDirList(GetBlogListTask.parseToSpacedirList(mSchoolMagazineJSON.getString("spaceDirList")));
				}
				if (mSchoolMagazineJSON.has("typeName")) {
					mSchoolMagazine.setTypeName(mSchoolMagazineJSON.getString("typeName"));
				}
				mSchoolMagazineList.add(mSchoolMagazine);
			}
			return mSchoolMagazineList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
