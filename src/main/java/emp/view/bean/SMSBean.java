/*
 * Serializable carrier for one SMS thread or message, with string fields for counts, read state
 * and ids, and a long date.
 */
package emp.view.bean;

import java.io.Serializable;

/**
 * 短信会话（收件箱中的一个会话或一条短信）
 */
public class SMSBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts, read state and ids are kept as strings, so callers parse them; null means the value
	 * was never set.
	 */
	private String thread_id;
	private String msg_count;
	private String msg_snippet;
	private String address;
	private String display_name;
	private String recipient_ids;
	private String read;
	private String unread_count;
	/**
	 * A plain long, so an unset date reads as 0 rather than null.
	 */
	private long date;

	/**
	 * Empty constructor for building the bean field by field through setters.
	 */
	public SMSBean() {
	}

	/**
	 * Fills only thread id, count and snippet; the other strings stay null and date stays 0 until
	 * set.
	 */
	public SMSBean(String thread_id, String msg_count, String msg_snippet) {
		this.thread_id = thread_id;
		this.msg_count = msg_count;
		this.msg_snippet = msg_snippet;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(String msg_count) {
		this.msg_count = msg_count;
	}

	public String getMsg_snippet() {
		return msg_snippet;
	}

	public void setMsg_snippet(String msg_snippet) {
		this.msg_snippet = msg_snippet;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getRecipient_ids() {
		return recipient_ids;
	}

	public void setRecipient_ids(String recipient_ids) {
		this.recipient_ids = recipient_ids;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(String unread_count) {
		this.unread_count = unread_count;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
