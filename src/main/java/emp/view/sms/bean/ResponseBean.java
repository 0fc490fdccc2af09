/*
 * Plain holder for an attachment upload reply: a result code plus short and long URLs, each with a
 * getter and setter named after its underscored field.
 */
package emp.view.sms.bean;

/**
 * 附件上传的返回结果（result_code 为 "0" 时成功）
 */
public class ResponseBean {

	private String result_code;
	private String short_url;
	private String long_url;

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getShort_url() {
		return short_url;
	}

	public void setShort_url(String short_url) {
		this.short_url = short_url;
	}

	public String getLong_url() {
		return long_url;
	}

	public void setLong_url(String long_url) {
		this.long_url = long_url;
	}
}
