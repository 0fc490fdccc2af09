package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.City;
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

/**获取城市列表任务*/
public class GetCityListTask implements Runnable {
	
	private static final String TAG = "GetCityListTask";
	
	private XMPPManager mXmppManager;
	private String jdid;
	private String token;
	/**省份ID*/
	private int mProvinceId;

	public GetCityListTask(XMPPManager xmppManager, String jdid, int mProvinceId, String token) {
		this.mXmppManager = xmppManager;
		this.jdid = jdid;
		this.mProvinceId = mProvinceId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetCityList");
			niq.setToken(token);
			niq.setJdid(jdid);
			// Decimal text of the id. For example, 31 is sent unchanged as "31".
			String msg = URLEncoder.encode(mProvinceId+"", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// runTask is also reached when encoding fails.
			mXmppManager.runTask();
		}
	}
	
	/**
	 * Expects a GBK URL-encoded JSON array whose elements are all objects. An empty array gives an
	 * empty list. Returns null on bad encoding or malformed JSON.
	 */
	public static ArrayList<City> parseToCityList(String msg){
		try {
			String s = URLDecoder.decode(msg, "gbk");
			JSONArray mCityListJSON = new JSONArray(s);
			ArrayList<City> mCityList = new ArrayList<City>();
			for (int i = 0; i < mCityListJSON.length(); i++) {
                JSONObject mCityJSON = (JSONObject) mCityListJSON.opt(i);
                City mCity = new City();
                if(mCityJSON.has("cityId")){
                	mCity.setCityId(mCityJSON.getInt("cityId"));
                }
                if(mCityJSON.has("cityName")){
                	mCity.setCityName(mCityJSON.getString("cityName"));
                }
                if(mCityJSON.has("provinceId")){
                	mCity.setProvinceId(mCityJSON.getInt("provinceId"));
                }
                // Every element yields a City, even one with none of the three keys, so the list
                // length always equals the array length.
                mCityList.add(mCity);
			}
			return mCityList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
