/*
 * Holds a user number and its isUser flag, both as strings, through plain getters and setters
 * without checks.
 */
package emp.view.sms.bean;

public class IsUserBean {

	private String usernum;
	private String isUser;

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getIsUser() {
		return isUser;
	}

	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}

}
