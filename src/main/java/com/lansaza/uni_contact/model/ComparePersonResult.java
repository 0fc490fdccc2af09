/*
 * Holds the outcome of comparing one person's properties between client and server, for return to
 * the client. Added values are kept as plain strings, deletions as full QProperty objects by key,
 * and modifications as a list of QProperty. A numeric flag carries the server's result. All three
 * collections start empty, so the getters never return null unless a setter is given null.
 */
package com.lansaza.uni_contact.model;

import com.lansaza.uni_contact.model.entity.QProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人属性比较结果,将结果存入此对象,返回客户端显示
 *
 */
public class ComparePersonResult {
	
	
	
	public Map<String, String> getProperties_mobile() {
		return properties_mobile;
	}
	public void setProperties_mobile(Map<String, String> property_add) {
		this.properties_mobile = property_add;
	}
	public Map<String, QProperty> getProperties_deleting() {
		return properties_deleting;
	}
	/**
	 * The parameter name differs from the field, but the value is stored as the deletion map.
	 */
	public void setProperties_deleting(Map<String, QProperty> properties_server) {
		this.properties_deleting = properties_server;
	}

	public List<QProperty> getProperties_modify() {
		return properties_modify;
	}
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setProperties_modify(List<QProperty> property_modify) {
		this.properties_modify = property_modify;
	}
	public int getServer_back() {
		return server_back;
	}
	public void setServer_back(int server_back) {
		this.server_back = server_back;
	}

	// 客户端增量比较新增数据
	private Map<String, String>   properties_mobile = new HashMap<String, String>();
	// 客户端增量比较删除数据
	private Map<String, QProperty>  properties_deleting = new HashMap<String, QProperty>();
	// 客户端增量比较修改数据
	private List<QProperty>  properties_modify = new ArrayList<QProperty>();
	
	private int server_back = 0;//服务端返回结果标识
}
