/*
 * A mutable pair of send count and send time, matching the count-and-time tag described for
 * PREFS_SEND_ATTACTHMENT_TAG; the no-argument constructor leaves both at zero.
 */
package com.emp.merge.activity.message.model;

public class SendAttachmentTag {

	private int sendCount; // 发送的次数

	private long sendTime; // 发送的时间

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
	public SendAttachmentTag(int sendCount, long sendTime) {
		super();
		this.sendCount = sendCount;
		this.sendTime = sendTime;
	}

	public SendAttachmentTag() {
	}
}
