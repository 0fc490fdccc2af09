/*
 * Sends a GetProviceList XMPP GET packet with no message body and offers a static parser for the
 * reply text. run only sets sender, id, token and jdid before sending and calling the manager's
 * runTask. parseToProvinceList is called separately with a received message. It URL-decodes the
 * message as GBK, reads it as a JSON array of objects and builds one Province per element.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Province;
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
 * 获取中国 省市地区 列表
 * 
 */
public class GetProviceListTask implements Runnable {

	private static final String TAG = "GetProviceListTask";

	private XMPPManager mXmppManager;

	private String jdid;
	private String token;// 令牌

	public GetProviceListTask(XMPPManager mXmppManager, String jdid,
			String token) {
		this.mXmppManager = mXmppManager;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("jiaodian1.openfire");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);

		niq.setId("GetProviceList");
		niq.setToken(token);
		niq.setJdid(jdid);

		// Sent without a message, so run has no encoding or JSON step that could throw before
		// sending.
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

	/**
	 * 解析该任务返回的JSON字符串
	 * 
	 * @param msg
	 *            待解析的字符串
	 * @return 解析后的省份列表，解析失败时为null
	 */
	public static ArrayList<Province> parseToProvinceList(String msg) {
		try {
			String s = URLDecoder.decode(msg, "gbk");
			// The decoded text must be a JSON array; anything else throws JSONException and the
			// method returns null, while "[]" gives an empty list.
			JSONArray mProvinceListJSON = new JSONArray(s);

			ArrayList<Province> list = new ArrayList<Province>();

			for (int i = 0; i < mProvinceListJSON.length(); i++) {
				// Each element is cast to JSONObject, so the array must hold objects only.
				JSONObject mProvinceJSON = (JSONObject) mProvinceListJSON
						.opt(i);
				Province mProvince = new Province();

				// Missing keys leave that Province field unset, e.g. [{"provinceId":3}] yields one
				// Province with id 3 and no name.
				if (mProvinceJSON.has("provinceId")) {
					mProvince.setProvinceId(mProvinceJSON.getInt("provinceId"));
				}

				if (mProvinceJSON.has("provinceName")) {
					mProvince.setProvinceName(mProvinceJSON
							.getString("provinceName"));
				}

				list.add(mProvince);
			}

			return list;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions, so callers must handle null as the
		// failure result.
		return null;
	}
}
