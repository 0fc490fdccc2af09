/*
 * Adds a row id, peer number, read flag and status to the shared message fields; CService builds
 * one per incoming private SMS with read 0, status 0, type "1" and an empty mid.
 */
package com.emp.merge.model;

/**
 * 私信(表 pirvate_msg 的一行)
 */
public class PrivateMsgModel extends BaseMessageModel {
	private static final long serialVersionUID = 6203947184553308112L;

	private int id;
	// 发送方/接收方号码
	private String number;
	// 是否已读
	private int read;
	// 状态
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
