/*
 * Smack IQ subclass whose child XML is built by hand from nine optional string fields, and
 * NotificationIQProvider turns the same element back into an instance. getChildElementXML writes
 * the fixed element name and namespace, then calls append once per field. append drops any null
 * field, so only the fields that were set appear in the XML. The fields are plain mutable state
 * with no checks, so callers set them before the packet is sent.
 */
package com.jd.cxb.xmppmanager.util;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 交点请求/应答及推送的自定义IQ: &lt;notification xmlns="androidpn:iq:notification"&gt;,
 * id为请求的操作名(不是packet id), message为gbk URL编码的内容
 */
public class NotificationIQ extends IQ {

	/**
	 * Shared with NotificationIQProvider, which stops parsing at the end tag of this name, so both
	 * sides must change together.
	 */
	public static final String ELEMENT_NAME = "notification";

	public static final String NAMESPACE = "androidpn:iq:notification";

	private String id;

	private String jdid;

	private String token;

	private String iqcode;

	private String apiKey;

	private String title;

	private String message;

	private String uri;

	private String resultMsg;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// Fields are written in this fixed order, not in declaration order. The provider matches
		// children by name, so the order only affects the wire text. With only id set to op, the
		// result is <notification xmlns="androidpn:iq:notification"><id>op</id></notification>.
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		append(buf, "id", id);
		append(buf, "iqcode", iqcode);
		append(buf, "token", token);
		append(buf, "jdid", jdid);
		append(buf, "apiKey", apiKey);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "uri", uri);
		append(buf, "resultMsg", resultMsg);
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	/**
	 * Skips null values entirely, while an empty string still yields an empty element such as
	 * <title></title>. Values pass through StringUtils.escapeForXML so that characters like < and
	 * & cannot break the surrounding markup.
	 */
	private static void append(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIqcode() {
		return iqcode;
	}

	public void setIqcode(String iqcode) {
		this.iqcode = iqcode;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
