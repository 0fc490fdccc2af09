/*
 * Holds a single int entry_id, which starts at 0, with a plain getter and setter.
 */
package com.dorbebex.mobilebean;

public class ParamEntryBean {

	// 分录编号
	private int entry_id;

	public int getEntry_id() {
		return entry_id;
	}

	public void setEntry_id(int entry_id) {
		this.entry_id = entry_id;
	}

}
