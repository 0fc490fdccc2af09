/*
 * Plain holder for one call log entry. The date is kept as ready-made text, and the type is a raw
 * int that CallLogAdapter turns into a label, blank for unknown types.
 */
package emp.view.firewall.bean;

/**
 * 通话记录中的一条（添加黑白名单时选择号码用）
 */
public class MyCallLogBean {

	private int id;
	private String phoneNum;
	private int type; // CallLog.Calls.TYPE
	private String date;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
