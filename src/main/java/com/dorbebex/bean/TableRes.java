/*
 * Serializable bean of one int identifier and four String fields, each read and written only
 * through a plain getter and setter with no checks.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class TableRes implements Serializable{
	
 
	/**
	 * Pinned so serialized instances stay readable after recompiling; changing it breaks
	 * deserialization of earlier streams.
	 */
	private static final long serialVersionUID = 1834969754984176568L;
	private String tableName;
	private String tableResExplain;
	private String tableResField;
	/**
	 * Reads as zero until set, so a zero here cannot be told apart from an id that was never
	 * assigned.
	 */
	private int tableResId;
	private String tableResValue;
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableResExplain() {
		return tableResExplain;
	}
	public void setTableResExplain(String tableResExplain) {
		this.tableResExplain = tableResExplain;
	}
	public String getTableResField() {
		return tableResField;
	}
	public void setTableResField(String tableResField) {
		this.tableResField = tableResField;
	}
	public int getTableResId() {
		return tableResId;
	}
	public void setTableResId(int tableResId) {
		this.tableResId = tableResId;
	}
	public String getTableResValue() {
		return tableResValue;
	}
	public void setTableResValue(String tableResValue) {
		this.tableResValue = tableResValue;
	}
	 

}
