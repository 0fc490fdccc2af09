/*
 * Adds nothing to BaseMessageModel except its own serialVersionUID.
 */
package com.emp.merge.model;

/**
 * 彩信(content://mms)会话中的一条
 */
public class MmsModel extends BaseMessageModel {
	private static final long serialVersionUID = 4586411093857762391L;
}
