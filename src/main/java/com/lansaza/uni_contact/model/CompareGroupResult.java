/*
 * Holds the outcome of comparing group structure between a mobile client and the server, as two
 * string lists returned for display. Both lists start empty, so the getters return a non-null list
 * unless a setter was given null.
 */
package com.lansaza.uni_contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织结构比较结果,将结果存入此对象,返回给客户端显示
 *
 */
public class CompareGroupResult {
	
	
	
	public List<String> getMembers_mobile() {
		return members_mobile;
	}
	/**
	 * Replaces the list reference rather than copying its contents, so later changes to the
	 * caller's list show through here.
	 */
	public void setMembers_mobile(List<String> mobile_add) {
		this.members_mobile = mobile_add;
	}
	public List<String> getMembers_server() {
		return members_server;
	}
	public void setMembers_server(List<String> uuid_add) {
		this.members_server = uuid_add;
	}
	private  List<String>  members_mobile = new ArrayList<String>();// 客户端增量比较新增数据
	private  List<String>   members_server = new ArrayList<String>();//新增服务端的uuid
	
}
