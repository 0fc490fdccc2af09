/*
 * Plain mutable holder for one intercepted message: an id, the sender number, a long timestamp,
 * the content and three int flags. It has only the default constructor, so every field starts at 0
 * or null until its setter is called.
 */
package emp.view.firewall.bean;

/**
 * 被拦截的短信（hold_up_sms 表中的一行）
 */
public class HoldUpBean {

	private int id;
	private String phoneNum;
	private long date;
	private String content;
	/**
	 * The three flags are plain ints set without any checks, so any value passed to a setter is
	 * stored as given.
	 */
	private int isRead;
	private int isDel;
	private int isReport;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public int getIsReport() {
		return isReport;
	}

	public void setIsReport(int isReport) {
		this.isReport = isReport;
	}
}
