/*
 * Carries one record of eleven private fields, each with a getter and setter that store and return
 * the value unchanged. The int fields start at 0 and the String fields at null until set.
 * c_parent_id and c_hierarchy are plain ints, and nothing checks that they point to an existing
 * record or agree with each other. The declared serialVersionUID keeps the serialization
 * identifier stable when members change.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class KnowledgeBean implements Serializable {

	private static final long serialVersionUID = -954581556642321519L;
	private int c_e_id; // ID
	private String c_title; // 标题
	private String c_content; // 文章内容
	/**
	 * A parent id of 0 cannot be told apart from an unset value, because int fields default to 0.
	 */
	private int c_parent_id; // 父级ID
	private int c_hierarchy; // 层级
	private String c_mobile; // 电话
	private String c_publish_type; // 发布类型
	/**
	 * c_class_count and c_last_title are set independently, and nothing here derives either one
	 * from child records, so callers must keep them consistent.
	 */
	private int c_class_count; // 文章子章节
	private String c_last_title; // 最后一个子章节标题
	private String c_publish_time; // 发布时间
	private String c_name; // 人名

	public int getC_e_id() {
		return c_e_id;
	}

	public void setC_e_id(int c_e_id) {
		this.c_e_id = c_e_id;
	}

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_content() {
		return c_content;
	}

	public void setC_content(String c_content) {
		this.c_content = c_content;
	}

	public int getC_parent_id() {
		return c_parent_id;
	}

	public void setC_parent_id(int c_parent_id) {
		this.c_parent_id = c_parent_id;
	}

	public int getC_hierarchy() {
		return c_hierarchy;
	}

	public void setC_hierarchy(int c_hierarchy) {
		this.c_hierarchy = c_hierarchy;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public String getC_publish_type() {
		return c_publish_type;
	}

	public void setC_publish_type(String c_publish_type) {
		this.c_publish_type = c_publish_type;
	}

	public int getC_class_count() {
		return c_class_count;
	}

	public void setC_class_count(int c_class_count) {
		this.c_class_count = c_class_count;
	}

	public String getC_last_title() {
		return c_last_title;
	}

	public void setC_last_title(String c_last_title) {
		this.c_last_title = c_last_title;
	}

	public String getC_publish_time() {
		return c_publish_time;
	}

	public void setC_publish_time(String c_publish_time) {
		this.c_publish_time = c_publish_time;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

}
