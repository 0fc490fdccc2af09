/*
 * Sends a request for space resources over the XMPP connection and turns the reply into SpaceRes
 * objects. run copies a GetBlogBean's filter and paging fields into a JSON object, URL-encodes the
 * text as GBK and sends it as the message of a NotificationIQ with the id "GetSpaceRes", the
 * caller's token and jdid. The static parseToSpaceResList handles the other direction: it takes a
 * GBK URL-encoded JSON array and builds one SpaceRes per element. run calls mXmppManager.runTask
 * after sending and also in both catch blocks.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.GetBlogBean;
import com.dorbebex.bean.SpaceRes;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpaceResTask implements Runnable {

	private static final String TAG = "GetSpaceResTask";

	private XMPPManager mXmppManager;

	private String jdid;

	private String token;

	private GetBlogBean mGetBlogBean;

	public GetSpaceResTask(XMPPManager mXmppManager, String jdid,
			GetBlogBean mGetBlogBean, String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.mGetBlogBean = mGetBlogBean;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			// The sender address is read from the connection when the task runs, not at
			// construction, so it reflects whoever is logged in at that moment.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetSpaceRes");
			niq.setToken(token);
			niq.setJdid(jdid);

			JSONObject mGetBlogBeanJSON = new JSONObject();

			mGetBlogBeanJSON.put("blogId", mGetBlogBean.getBlogId());
			mGetBlogBeanJSON.put("flagId", mGetBlogBean.getFlagId());
			mGetBlogBeanJSON.put("someId", mGetBlogBean.getSomeId());

			// Each of the four list filters is added only when non-null. A null list leaves its
			// key out entirely, while an empty list sends []. Elements are copied in order, so a
			// list of 3 and 7 becomes "classList":[3,7].
			if (mGetBlogBean.getClassList() != null) {
				List mClassList = mGetBlogBean.getClassList();
				JSONArray mClassListJSON = new JSONArray();
				for (int i = 0; i < mClassList.size(); i++) {
					mClassListJSON.put(mClassList.get(i));
				}
				mGetBlogBeanJSON.put("classList", mClassListJSON);
			}
			if (mGetBlogBean.getDepartmenList() != null) {
				List mDepartmenList = mGetBlogBean.getDepartmenList();
				JSONArray mDepartmenListJSON = new JSONArray();
				for (int i = 0; i < mDepartmenList.size(); i++) {
					mDepartmenListJSON.put(mDepartmenList.get(i));
				}
				mGetBlogBeanJSON.put("departmenList", mDepartmenListJSON);
			}

			if (mGetBlogBean.getGroupList() != null) {
				List mGroupList = mGetBlogBean.getGroupList();
				JSONArray mGroupListJSON = new JSONArray();
				for (int i = 0; i < mGroupList.size(); i++) {
					mGroupListJSON.put(mGroupList.get(i));
				}
				mGetBlogBeanJSON.put("groupList", mGroupListJSON);
			}

			mGetBlogBeanJSON.put("ifWeb", mGetBlogBean.getIfWeb());

			mGetBlogBeanJSON.put("jdid", mGetBlogBean.getJdid());
			mGetBlogBeanJSON.put("resType", mGetBlogBean.getResType());

			if (mGetBlogBean.getSchoolList() != null) {
				List schoolList = mGetBlogBean.getSchoolList();
				JSONArray schoolListJSON = new JSONArray();
				for (int i = 0; i < schoolList.size(); i++) {
					schoolListJSON.put(schoolList.get(i));
				}
				mGetBlogBeanJSON.put("schoolList", schoolListJSON);
			}

			mGetBlogBeanJSON.put("visibleScope", mGetBlogBean.getVisibleScope());
			mGetBlogBeanJSON.put("watcher", mGetBlogBean.getWatcher());
			mGetBlogBeanJSON.put("currentPage", mGetBlogBean.getCurrentPage());
			mGetBlogBeanJSON.put("recordCount", mGetBlogBean.getRecordCount());
			mGetBlogBeanJSON.put("pageSize", mGetBlogBean.getPageSize());

			// The JSON text is percent-encoded from its GBK bytes, so {"a":1} becomes
			// %7B%22a%22%3A1%7D and spaces become '+'. The reply side decodes with the same
			// charset. UnsupportedEncodingException arises only if the platform lacks GBK.
			String msg = URLEncoder.encode(mGetBlogBeanJSON.toString(), "gbk");
			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			// An encoding or JSON failure skips sending but still calls runTask, as the success
			// path does.
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}

	}

	/**
	 * Decodes msg from GBK URL form, parses it as a JSON array and maps each element's known keys
	 * onto a new SpaceRes; absent keys keep the bean's defaults. Returns an empty list for "[]"
	 * and null when decoding or parsing fails. One bad value discards the whole list, not just its
	 * element.
	 */
	public static ArrayList<SpaceRes> parseToSpaceResList(String msg) {
		try {
			msg = URLDecoder.decode(msg, "gbk");
			ArrayList<SpaceRes> list = new ArrayList<SpaceRes>();
			JSONArray mResListJSON = new JSONArray(msg);

			for (int i = 0; i < mResListJSON.length(); i++) {
				SpaceRes mSpaceRes = new SpaceRes();
				// Each element is cast straight to JSONObject, so the array is expected to hold
				// only objects.
				JSONObject mSpaceResJSON = (JSONObject) mResListJSON.opt(i);

				// has() guards each key. However, a present key whose value can't be read as the
				// requested int or string throws JSONException and ends the loop.
				if (mSpaceResJSON.has("fileSize")) {
					mSpaceRes.setFileSize(mSpaceResJSON.getInt("fileSize"));
				}

				if (mSpaceResJSON.has("fileMemo")) {
					mSpaceRes.setFileMemo(mSpaceResJSON.getString("fileMemo"));
				}

				if (mSpaceResJSON.has("clickNum")) {
					mSpaceRes.setClickNum(mSpaceResJSON.getInt("clickNum"));
				}

				if (mSpaceResJSON.has("fileType")) {
					mSpaceRes.setFileType(mSpaceResJSON.getString("fileType"));
				}

				if (mSpaceResJSON.has("fileUrl")) {
					mSpaceRes.setFileUrl(mSpaceResJSON.getString("fileUrl"));
				}

				if (mSpaceResJSON.has("heightdist")) {
					mSpaceRes.setHeightdist(mSpaceResJSON.getInt("heightdist"));
				}

				if (mSpaceResJSON.has("iconUrl")) {
					mSpaceRes.setIconUrl(mSpaceResJSON.getString("iconUrl"));
				}

				if (mSpaceResJSON.has("ifWeb")) {
					mSpaceRes.setIfWeb(mSpaceResJSON.getString("ifWeb"));
				}

				if (mSpaceResJSON.has("jdid")) {
					mSpaceRes.setJdid(mSpaceResJSON.getString("jdid"));
				}

				if (mSpaceResJSON.has("spaceDirId")) {
					mSpaceRes.setSpaceDirId(mSpaceResJSON.getInt("spaceDirId"));
				}
				if (mSpaceResJSON.has("spaceId")) {
					mSpaceRes.setSpaceId(mSpaceResJSON.getInt("spaceId"));
				}
				if (mSpaceResJSON.has("spaceResId")) {
					mSpaceRes.setSpaceResId(mSpaceResJSON.getInt("spaceResId"));
				}

				if (mSpaceResJSON.has("spaceResId")) {
					mSpaceRes.setSpaceResId(mSpaceResJSON.getInt("spaceResId"));
				}

				if (mSpaceResJSON.has("spaceResName")) {
					mSpaceRes.setSpaceResName(mSpaceResJSON
							.getString("spaceResName"));
				}

				if (mSpaceResJSON.has("upLoader")) {
					mSpaceRes.setUpLoader(mSpaceResJSON.getInt("upLoader"));
				}

				if (mSpaceResJSON.has("widthdist")) {
					mSpaceRes.setWidthdist(mSpaceResJSON.getInt("widthdist"));
				}

				list.add(mSpaceRes);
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
