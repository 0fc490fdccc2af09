/*
 * Requests one page of a school address book over XMPP and parses the reply into beans. run sends
 * a GET packet named GetSchoolAddressBookList whose message holds the paging fields of a
 * BasePageEntityDTO as GBK URL-encoded JSON, then calls the manager's runTask. The static
 * parseToSchoolAddressBookBean is called separately with a reply message. It decodes and logs the
 * text, reads a JSON array and maps each object's known keys onto a SchoolAddressBook. It returns
 * null on decoding or JSON errors.
 */
package com.jd.cxb.xmppmanager.task;

import android.util.Log;

import com.dorbebex.bean.BasePageEntityDTO;
import com.dorbebex.bean.SchoolAddressBook;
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

/**
 * 获取学校通讯录
 * 
 */
public class GetSchoolAddressBookListTask implements Runnable {
	private static final String TAG = "GetSchoolAddressBookListTask";

	private XMPPManager mXmppManager;

	private String jdid;
	private String token;// 令牌
	private BasePageEntityDTO mBasePageEntityDTO;

	/**
	 * Stores the paging bean by reference, and its values are read only when run executes.
	 */
	public GetSchoolAddressBookListTask(XMPPManager mXmppManager, String jdid,
			BasePageEntityDTO mBasePageEntityDTO, String token) {
		this.mXmppManager = mXmppManager;
		this.jdid = jdid;
		this.mBasePageEntityDTO = mBasePageEntityDTO;
		this.token = token;
	}

	@Override
	public void run() {
		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);

			niq.setId("GetSchoolAddressBookList");
			niq.setToken(token);
			niq.setJdid(jdid);

			// Only currentPage, recordCount and pageSize are sent; the message carries no other
			// filter.
			JSONObject BasePageEntityDTOJSON = new JSONObject();

			BasePageEntityDTOJSON.put("currentPage",
					mBasePageEntityDTO.getCurrentPage());
			BasePageEntityDTOJSON.put("recordCount",
					mBasePageEntityDTO.getRecordCount());
			BasePageEntityDTOJSON.put("pageSize",
					mBasePageEntityDTO.getPageSize());

			// Example: {"pageSize":10} is sent as %7B%22pageSize%22%3A10%7D, and each Chinese
			// character becomes two percent-escaped GBK bytes.
			String msg = URLEncoder.encode(BasePageEntityDTOJSON.toString(),
					"gbk");

			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);

			// If JSON building or encoding throws, nothing is sent and runTask is skipped.
			mXmppManager.runTask();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析该任务返回的JSON字符串
	 * 
	 * @param msg
	 *            待解析的字符串
	 * @return 解析后的通讯录列表，解析失败时为null
	 */
	public static ArrayList<SchoolAddressBook> parseToSchoolAddressBookBean(
			String msg) {
		try {
			// The same message is decoded once for this log line and again below for parsing, and
			// the log tag is a fixed string.
			Log.i("login return", URLDecoder.decode(msg, "gbk"));
			String s = URLDecoder.decode(msg, "gbk");
			// A reply that is not a JSON array throws here and the method returns null, while "[]"
			// returns an empty list.
			JSONArray mSchoolAddressBookListJSON = new JSONArray(s);

			ArrayList<SchoolAddressBook> list = new ArrayList<SchoolAddressBook>();

			for (int i = 0; i < mSchoolAddressBookListJSON.length(); i++) {
				// Each element is cast to JSONObject, so the array must hold only objects.
				JSONObject mSchoolAddressBookJSON = (JSONObject) mSchoolAddressBookListJSON
						.opt(i);
				SchoolAddressBook mSchoolAddressBook = new SchoolAddressBook();

				// Each key is copied only when present, and absent keys leave the bean's default
				// value.
				if (mSchoolAddressBookJSON.has("addressBrief")) {
					mSchoolAddressBook
							.setAddressBrief(mSchoolAddressBookJSON
									.getString("addressBrief"));
				}

				// addressID and schoolId are read with getInt, so a value that cannot be read as
				// an int throws JSONException and the whole parse returns null.
				if (mSchoolAddressBookJSON.has("addressID")) {
					mSchoolAddressBook.setAddressID(mSchoolAddressBookJSON
							.getInt("addressID"));
				}

				if (mSchoolAddressBookJSON.has("addressName")) {
					mSchoolAddressBook
							.setAddressName(mSchoolAddressBookJSON
									.getString("addressName"));
				}

				if (mSchoolAddressBookJSON.has("addressPhone")) {
					mSchoolAddressBook.setAddressPhone(mSchoolAddressBookJSON
							.getString("addressPhone"));
				}
				
				if (mSchoolAddressBookJSON.has("schoolId")) {
					mSchoolAddressBook.setSchoolId(mSchoolAddressBookJSON
							.getInt("schoolId"));
				}
				
				if (mSchoolAddressBookJSON.has("addTime")) {
					mSchoolAddressBook.setAddTime(mSchoolAddressBookJSON
							.getString("addTime"));
				}
				

				// Beans are added in array order, so the list follows the reply's order.
				list.add(mSchoolAddressBook);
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
