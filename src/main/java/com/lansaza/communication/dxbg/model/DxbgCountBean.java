/*
 * Holds two int counts, zongCount and useCount, with plain getters and setters. Both start at the
 * Java default of 0.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

public class DxbgCountBean implements Serializable{

	private int zongCount;
	
	private int useCount;

	public int getZongCount() {
		return zongCount;
	}

	public void setZongCount(int zongCount) {
		this.zongCount = zongCount;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}
	
	
}
