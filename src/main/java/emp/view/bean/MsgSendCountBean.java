/*
 * Counting record for one sent SMS; the constructor sets every field, and only sendStatus can
 * change afterwards, through setSendStatus.
 */
package emp.view.bean;

/**
 * 本机发送短信的计数记录（本地库保存，定时上报服务器）
 */
public class MsgSendCountBean {

	private String id;
	private String sourcePhone;
	private String destPhone;
	private String IMEI;
	private String deviceCode;
	private int sendFlag;
	private int phoneMode;
	private long sendTime;
	/** 0 未上报，1 已上报 */
	private int sendStatus;

	/**
	 * Arguments follow field order; sendStatus is passed in, so a record can be built as already
	 * reported (1) or not yet reported (0).
	 */
	public MsgSendCountBean(String id, String sourcePhone, String destPhone,
			String IMEI, String deviceCode, int sendFlag, int phoneMode,
			long sendTime, int sendStatus) {
		this.id = id;
		this.sourcePhone = sourcePhone;
		this.destPhone = destPhone;
		this.IMEI = IMEI;
		this.deviceCode = deviceCode;
		this.sendFlag = sendFlag;
		this.phoneMode = phoneMode;
		this.sendTime = sendTime;
		this.sendStatus = sendStatus;
	}

	public String getId() {
		return id;
	}

	public String getSourcePhone() {
		return sourcePhone;
	}

	public String getDestPhone() {
		return destPhone;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public int getPhoneMode() {
		return phoneMode;
	}

	public long getSendTime() {
		return sendTime;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	/**
	 * The only mutator, e.g. moving a record from 0 to 1 without rebuilding the object.
	 */
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
}
