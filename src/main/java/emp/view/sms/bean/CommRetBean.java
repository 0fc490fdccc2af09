/*
 * Holds a server reply: a success flag, an error code and message, row and page counts, and a data
 * string.
 */
package emp.view.sms.bean;

import java.io.Serializable;

public class CommRetBean implements Serializable {
	private static final long serialVersionUID = -2850417617686791341L;
	public int nIsSuccess;
	public String sErrorCode;
	public String sErrorMessage;
	public int nRowCount;
	public int nPageCount;
	public String sRetData;
}
