/*
 * Holds one notice and builds it from the server's GBK URL-encoded JSON text. parseSelf decodes
 * the string, parses it as JSON, and copies each known c_ key through the matching setter, so the
 * getters return what the message carried. The class is Serializable, so instances can pass
 * through Java serialization.
 */
package com.jd.cxb.xmppmanager.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeRequestBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -3262890505883752387L;

	/**
	 * Stays 0, like the other int fields, when parseSelf finds no matching key; the String fields
	 * stay null in the same case.
	 */
	private int c_company_id;
	private int c_notice_id;// 通知ID
	private int c_notice_type;// 通知类型
	private String c_content;// 通知内容
	private String c_mobile;// 手机号
	private String c_notice_time;// 通知时间
	private String c_title;// 通知标题

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_content() {
		return c_content;
	}

	public void setC_content(String c_content) {
		this.c_content = c_content;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public int getC_notice_id() {
		return c_notice_id;
	}

	public void setC_notice_id(int c_notice_id) {
		this.c_notice_id = c_notice_id;
	}

	public String getC_notice_time() {
		return c_notice_time;
	}

	public void setC_notice_time(String c_notice_time) {
		this.c_notice_time = c_notice_time;
	}

	public int getC_notice_type() {
		return c_notice_type;
	}

	public void setC_notice_type(int c_notice_type) {
		this.c_notice_type = c_notice_type;
	}

	public int getC_company_id() {
		return c_company_id;
	}

	public void setC_company_id(int c_company_id) {
		this.c_company_id = c_company_id;
	}

	public static NoticeRequestBean parseSelf(String msg) {
		try {
			// Decoding must come before parsing because the JSON arrives percent-encoded; for
			// example %7B%22c_notice_id%22%3A7%7D decodes to {"c_notice_id":7}.
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mNoticeRequestBeanJSON = new JSONObject(msg);
			NoticeRequestBean bean = new NoticeRequestBean();
			if (mNoticeRequestBeanJSON.has("c_company_id")) {
				bean.setC_company_id(mNoticeRequestBeanJSON
						.getInt("c_company_id"));
			}
			if (mNoticeRequestBeanJSON.has("c_notice_id")) {
				bean.setC_notice_id(mNoticeRequestBeanJSON.getInt("c_notice_id"));
			}
			if (mNoticeRequestBeanJSON.has("c_notice_type")) {
				bean.setC_notice_type(mNoticeRequestBeanJSON
						.getInt("c_notice_type"));
			}
			if (mNoticeRequestBeanJSON.has("c_content")) {
				bean.setC_content(mNoticeRequestBeanJSON.getString("c_content"));
			}
			if (mNoticeRequestBeanJSON.has("c_mobile")) {
				bean.setC_mobile(mNoticeRequestBeanJSON.getString("c_mobile"));
			}
			if (mNoticeRequestBeanJSON.has("c_notice_time")) {
				bean.setC_notice_time(mNoticeRequestBeanJSON
						.getString("c_notice_time"));
			}
			if (mNoticeRequestBeanJSON.has("c_title")) {
				bean.setC_title(mNoticeRequestBeanJSON.getString("c_title"));
			}
			// Any JSONException, including a key that is present but holds a value of the wrong
			// type, discards the partly filled bean and ends at return null.
			return bean;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
