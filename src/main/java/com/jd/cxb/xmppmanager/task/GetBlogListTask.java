/*
 * Builds the same blog query as GetBlogAllListTask and differs only in its IQ id, GetBlogList. The
 * GetBlogBean's filters and paging become JSON, with each non-null list written as a JSON array.
 * The text is percent-encoded with GBK and sent in a GET IQ, and runTask on the manager follows
 * the send and each caught error. The static parseToSpacedirList decodes a reply that is a JSON
 * array into a list of SpaceDir via GetBlogTask.parseToSpaceDir.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.GetBlogBean;
import com.dorbebex.bean.SpaceDir;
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

/**
 * 获取方法手机客户端请求Blog列表
 */
public class GetBlogListTask implements Runnable {

	private static final String TAG = "GetBlogListTask";

	private XMPPManager mXmppManager;
	private GetBlogBean mGetBlogBean;
	private String jdid;
	private String token;

	public GetBlogListTask(XMPPManager xmppManager, String jdid, GetBlogBean mGetBlogBean,
	        String token) {
		super();
		mXmppManager = xmppManager;
		this.mGetBlogBean = mGetBlogBean;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetBlogList");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mGetBlogBeanJSON = new JSONObject();
			mGetBlogBeanJSON.put("blogId", mGetBlogBean.getBlogId());
			mGetBlogBeanJSON.put("flagId", mGetBlogBean.getFlagId());
			mGetBlogBeanJSON.put("someId", mGetBlogBean.getSomeId());

			// A list key is added only for a non-null list, and an empty one is sent as [].
			// Entries keep their order, so a class list holding 5 and 7 becomes "classList":[5,7].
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
				List mGetBlogBeanList = mGetBlogBean.getGroupList();
				JSONArray mGetBlogBeanListJSON = new JSONArray();
				for (int i = 0; i < mGetBlogBeanList.size(); i++) {
					mGetBlogBeanListJSON.put(mGetBlogBeanList.get(i));
				}
				mGetBlogBeanJSON.put("groupList", mGetBlogBeanListJSON);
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
			// This second put of resType overwrites the first with the same value, leaving one
			// key.
			mGetBlogBeanJSON.put("resType", mGetBlogBean.getResType());
			// Encoding after the JSON is complete turns the whole text, brackets and quotes
			// included, into GBK percent-encoding; for example, { becomes %7B.
			String msg = URLEncoder.encode(mGetBlogBeanJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

	/**
	 * 解析数据
	 */
	public static ArrayList<SpaceDir> parseToSpacedirList(String msg) {
		String mSpaceDirListJsonString;
		try {
			// A decoding or JSON error is caught and the method returns null, whereas a reply of
			// [] gives an empty list. A top-level JSON object instead of an array also ends in
			// null.
			mSpaceDirListJsonString = URLDecoder.decode(msg, "gbk");

			JSONArray mSpaceDirListJSON = new JSONArray(mSpaceDirListJsonString);
			ArrayList<SpaceDir> mSpaceDirList = new ArrayList<SpaceDir>();

			for (int i = 0; i < mSpaceDirListJSON.length(); i++) {
				// opt(i).toString() re-serializes each element so GetBlogTask.parseToSpaceDir can
				// parse it from text. Results are appended in array order.
				SpaceDir mSpaceDir = GetBlogTask.parseToSpaceDir(mSpaceDirListJSON.opt(i).toString());
				mSpaceDirList.add(mSpaceDir);
			}
			return mSpaceDirList;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

}
