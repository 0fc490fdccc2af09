/*
 * Pairs an int id with a school id and extends BasePageEntityDTO, so it also carries that base
 * type's members next to these two fields.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class MagazineSchoolId extends BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int schoolId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
}
