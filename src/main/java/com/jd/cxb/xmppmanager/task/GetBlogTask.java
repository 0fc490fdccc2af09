/*
 * Sends one blog-list request over the manager's XMPP connection and parses the reply into a
 * SpaceDir. run builds a GET NotificationIQ addressed to a fixed recipient, copies the GetBlogBean
 * fields into a JSON object, URL-encodes that text as GBK into the message, sends it and then
 * calls the manager's runTask. parseToSpaceDir reverses the encoding: it URL-decodes GBK text,
 * reads it as JSON and fills a SpaceDir from whichever keys are present. The connection must exist
 * when run starts, because its user is read as the sender.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.GetBlogBean;
import com.dorbebex.bean.SpaceDir;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 博客列表获取任务
 * 
 */
public class GetBlogTask implements Runnable {
	
	private static final String TAG = "GetBlogListTask";
	
	private XMPPManager mXmppManager;
	private String jdid;
	private String token;
	/**博客传送Bean*/
	private GetBlogBean mGetBlogBean;

	/**
	 * The constructor only stores references and nothing is sent until run, so the bean's values
	 * are read at run time rather than at construction.
	 */
	public GetBlogTask(XMPPManager xmppManager, String jdid, GetBlogBean getBlogBean, String token) {
		this.mXmppManager = xmppManager;
		this.mGetBlogBean = getBlogBean;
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
			niq.setId("GetBlog");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mGetBlogBeanJSON = new JSONObject();
			mGetBlogBeanJSON.put("blogId", mGetBlogBean.getBlogId());
			mGetBlogBeanJSON.put("flagId", mGetBlogBean.getFlagId());
			mGetBlogBeanJSON.put("someId", mGetBlogBean.getSomeId());
			// The class, department and school lists are each copied into a JSONArray one element
			// at a time and added only when not null, so a null list leaves its key out of the
			// payload.
			if(mGetBlogBean.getClassList()!=null){
				List mClassList = mGetBlogBean.getClassList();
				JSONArray mClassListJSON = new JSONArray();
				for(int i=0;i<mClassList.size();i++){
					mClassListJSON.put(mClassList.get(i));
				}
				mGetBlogBeanJSON.put("classList",mClassListJSON);
			}
			if(mGetBlogBean.getDepartmenList()!=null){
				List mDepartmenList = mGetBlogBean.getDepartmenList();
				JSONArray mDepartmenListJSON = new JSONArray();
				for(int i=0;i<mDepartmenList.size();i++){
					mDepartmenListJSON.put(mDepartmenList.get(i));
				}
				mGetBlogBeanJSON.put("departmenList",mDepartmenListJSON);
			}
			// groupList is handled differently: a null list is put as null, which org.json treats
			// as removing the key, so the result matches the other lists; otherwise the whole
			// collection is wrapped in a single JSONArray.
			mGetBlogBeanJSON.put("groupList", mGetBlogBean.getGroupList()==null?null:new JSONArray(mGetBlogBean.getGroupList()));
			mGetBlogBeanJSON.put("ifWeb",mGetBlogBean.getIfWeb());
			mGetBlogBeanJSON.put("jdid", mGetBlogBean.getJdid());
			mGetBlogBeanJSON.put("resType", mGetBlogBean.getResType());
			if(mGetBlogBean.getSchoolList()!=null){
				List schoolList = mGetBlogBean.getSchoolList();
				JSONArray schoolListJSON = new JSONArray();
				for(int i=0;i<schoolList.size();i++){
					schoolListJSON.put(schoolList.get(i));
				}
				mGetBlogBeanJSON.put("schoolList",schoolListJSON);
			}
			mGetBlogBeanJSON.put("visibleScope",mGetBlogBean.getVisibleScope());
			mGetBlogBeanJSON.put("watcher", mGetBlogBean.getWatcher());
			mGetBlogBeanJSON.put("currentPage", mGetBlogBean.getCurrentPage());
			mGetBlogBeanJSON.put("recordCount", mGetBlogBean.getRecordCount());
			mGetBlogBeanJSON.put("pageSize", mGetBlogBean.getPageSize());
			// This is form-style URL encoding of the GBK bytes: for example {"pageSize":10}
			// becomes %7B%22pageSize%22%3A10%7D, and a space becomes +.
			String msg = URLEncoder.encode(mGetBlogBeanJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// runTask is called here after the send and again in each catch block, so it runs
			// whether or not the payload could be built.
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
	 * Returns null when the text is not valid GBK URL encoding or not valid JSON, or when a
	 * present key holds a value that getInt cannot convert, such as "abc" under clickNum.
	 */
	public static SpaceDir parseToSpaceDir(String msg){
		try {
			// Decoding turns + back into a space and %XX sequences back into GBK characters, which
			// undoes the encoding used in run.
			String s = URLDecoder.decode(msg, "gbk");
			JSONObject mSpaceDirJSON = new JSONObject(s);
			SpaceDir mSpaceDir = new SpaceDir();
			// Each key is copied only when it is present, so a missing key leaves that setter
			// uncalled and the SpaceDir default in place; getInt accepts either a number or a
			// numeric string.
			if(mSpaceDirJSON.has("clickNum")){
				mSpaceDir.setClickNum(mSpaceDirJSON.getInt("clickNum"));
			}
			if(mSpaceDirJSON.has("createTime")){
				mSpaceDir.setCreateTime(mSpaceDirJSON.getString("createTime"));
			}
			if(mSpaceDirJSON.has("currentPage")){
				mSpaceDir.setCurrentPage(mSpaceDirJSON.getInt("currentPage"));
			}
			if(mSpaceDirJSON.has("iconUrl")){
				mSpaceDir.setIconUrl(mSpaceDirJSON.getString("iconUrl"));
			}
			if(mSpaceDirJSON.has("ifActive")){
				mSpaceDir.setIfActive(mSpaceDirJSON.getString("ifActive"));
			}
			if(mSpaceDirJSON.has("ifCheck")){
				mSpaceDir.setIfCheck(mSpaceDirJSON.getString("ifCheck"));
			}
			if(mSpaceDirJSON.has("pageSize")){
				mSpaceDir.setPageSize(mSpaceDirJSON.getInt("pageSize"));
			}
			if(mSpaceDirJSON.has("recordCount")){
				mSpaceDir.setRecordCount(mSpaceDirJSON.getInt("recordCount"));
			}
			if(mSpaceDirJSON.has("resList")){
				// The resList value is read as text and passed to
				// GetSpaceResTask.parseToSpaceResList, and the result of that call is set as the
				// list.
				mSpaceDir.setResList(GetSpaceResTask.parseToSpaceResList(mSpaceDirJSON.getString("resList")));
			}
			if(mSpaceDirJSON.has("spaceDirBrief")){
				mSpaceDir.setSpaceDirBrief(mSpaceDirJSON.getString("spaceDirBrief"));
			}
			if(mSpaceDirJSON.has("spaceDirId")){
				mSpaceDir.setSpaceDirId(mSpaceDirJSON.getInt("spaceDirId"));
			}
			if(mSpaceDirJSON.has("spaceDirName")){
				mSpaceDir.setSpaceDirName(mSpaceDirJSON.getString("spaceDirName"));
			}
			if(mSpaceDirJSON.has("spaceId")){
				mSpaceDir.setSpaceId(mSpaceDirJSON.getInt("spaceId"));
			}
			if(mSpaceDirJSON.has("spaceType")){
				mSpaceDir.setSpaceType(mSpaceDirJSON.getInt("spaceType"));
			}
			if(mSpaceDirJSON.has("userName")){
				mSpaceDir.setUserName(mSpaceDirJSON.getString("userName"));
			}
			if(mSpaceDirJSON.has("userIcon")){
				mSpaceDir.setUserIcon(mSpaceDirJSON.getString("userIcon"));
			}
			if(mSpaceDirJSON.has("visibleScope")){
				mSpaceDir.setVisibleScope(mSpaceDirJSON.getString("visibleScope"));
			}
			if(mSpaceDirJSON.has("jdid")){
				mSpaceDir.setJdid(mSpaceDirJSON.getString("jdid"));
			}
			if(mSpaceDirJSON.has("resType")){
				mSpaceDir.setResType(mSpaceDirJSON.getString("resType"));
			}
			if(mSpaceDirJSON.has("nickName")){
				mSpaceDir.setNickName(mSpaceDirJSON.getString("nickName"));
			}
			
			return mSpaceDir;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
