/*
 * Serializable status holder with an int result code and a message string, nested in other
 * response beans; a result that was never set reads as 0, the success value.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class UniversalReponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int result; // 0: 成功
	private String resultMessage;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
