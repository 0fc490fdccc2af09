/*
 * Serializable comment on a team-space post: the post id, the commenter's mobile, name and photo,
 * the comment text, its publish date, and the mobile and name of the person replied to.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 团队空间评论
 */
public class ESpaceComment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer, unlike the int ids in the other beans, so it can stay null when no post id
	 * is set.
	 */
	private Integer a_id; // 动态id
	private String c_mobile;
	private String c_name;
	private String c_photo;
	private String comment_content;
	/**
	 * Stored as given; no date parsing or format check happens here.
	 */
	private String publish_date;
	private String reply_mobile;
	private String reply_name;

	public Integer getA_id() {
		return a_id;
	}

	public void setA_id(Integer a_id) {
		this.a_id = a_id;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_photo() {
		return c_photo;
	}

	public void setC_photo(String c_photo) {
		this.c_photo = c_photo;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getPublish_date() {
		return publish_date;
	}

	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public String getReply_mobile() {
		return reply_mobile;
	}

	public void setReply_mobile(String reply_mobile) {
		this.reply_mobile = reply_mobile;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}
}
