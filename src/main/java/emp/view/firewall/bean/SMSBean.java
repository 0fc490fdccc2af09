/*
 * Adds nothing to its parent except a fixed serialVersionUID for serialization.
 */
package emp.view.firewall.bean;

/**
 * 防火墙从收件箱选号码时用的短信，与 emp.view.bean.SMSBean 相同
 */
public class SMSBean extends emp.view.bean.SMSBean {

	private static final long serialVersionUID = 1L;
}
