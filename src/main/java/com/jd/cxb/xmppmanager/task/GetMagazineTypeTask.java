/*
 * Sends one XMPP GET packet named GetMagazineType whose message carries the same magazine fields
 * as the count request. The fields go as GBK URL-encoded JSON. The constructor stores the manager,
 * jdid, token and bean, and nothing is read from them until run. run takes the sender from the
 * manager's connection, sends the packet, then calls runTask, and it does not wait for or parse
 * any reply.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.SchoolMagazine;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 杂志ID 获取栏目及其子栏目
 * 
 */
public class GetMagazineTypeTask implements Runnable {
	private static final String TAG = "GetSchoolAddressBookListTask";

	private XMPPManager mXmppManager;

	private String jdid;
	private String token;// 令牌
	private SchoolMagazine mSchoolMagazine;

	/**
	 * The bean is kept by reference and only read inside run, so it must not be null by then.
	 */
	public GetMagazineTypeTask(XMPPManager mXmppManager, String jdid,
			SchoolMagazine mSchoolMagazine, String token) {
		this.mXmppManager = mXmppManager;
		this.jdid = jdid;
		this.mSchoolMagazine = mSchoolMagazine;
		this.token = token;
	}

	@Override
	public void run() {
		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);

			// Only this id string tells this request apart from GetMagazineTypeCount; the JSON
			// body built below is the same.
			niq.setId("GetMagazineType");
			niq.setToken(token);
			niq.setJdid(jdid);

			JSONObject mMagazineSchoolIdJSON = new JSONObject();

			mMagazineSchoolIdJSON.put("currentPage",
					mSchoolMagazine.getCurrentPage());
			mMagazineSchoolIdJSON.put("pageSize",
					mSchoolMagazine.getPageSize());
			mMagazineSchoolIdJSON.put("recordCount",
					mSchoolMagazine.getRecordCount());

			mMagazineSchoolIdJSON.put("magazineId",
					mSchoolMagazine.getMagazineId());
			mMagazineSchoolIdJSON.put("parentId",
					mSchoolMagazine.getParentId());
			mMagazineSchoolIdJSON.put("schoolId",
					mSchoolMagazine.getSchoolId());

			mMagazineSchoolIdJSON.put("addTime",
					mSchoolMagazine.getAddTime());

			mMagazineSchoolIdJSON.put("brief", mSchoolMagazine.getBrief());
			mMagazineSchoolIdJSON.put("magazineBrief",
					mSchoolMagazine.getMagazineBrief());
			mMagazineSchoolIdJSON.put("magazineName",
					mSchoolMagazine.getMagazineName());

			mMagazineSchoolIdJSON.put("magazineURL",
					mSchoolMagazine.getMagazineURL());
			mMagazineSchoolIdJSON.put("schoolName",
					mSchoolMagazine.getSchoolName());

			// The id key is present only when the list is non-null, and then it holds an array of
			// the list's elements in their order.
			if (mSchoolMagazine.getSpaceDirList() != null) {
				JSONArray mSpaceDirListJSON = new JSONArray();

				for (int i = 0; i < mSchoolMagazine.getSpaceDirList().size(); i++) {
					mSpaceDirListJSON.put(mSchoolMagazine.getSpaceDirList()
							.get(i));
				}

				mMagazineSchoolIdJSON.put("id", mSpaceDirListJSON);
			}

			mMagazineSchoolIdJSON
					.put("typeName", mSchoolMagazine.getTypeName());

			// If the JVM has no GBK charset this throws UnsupportedEncodingException, and nothing
			// is sent.
			String msg = URLEncoder
					.encode(mMagazineSchoolIdJSON.toString(), "gbk");

			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);

			// On a JSON or encoding exception this line and the send are skipped; the exception is
			// printed and run returns normally.
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
