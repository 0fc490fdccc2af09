/*
 * Carries one posted item with its counters and an attached list of ESpaceComment objects, plus
 * whatever it inherits from BasePageEntityDTO. Every numeric field is an Integer wrapper, so each
 * one starts as null rather than 0, and a null can be set and read back to mean no value. Each
 * accessor stores or returns its field unchanged, and nothing keeps comment_count in step with the
 * size of space_comment_list. The declared serialVersionUID keeps the stream identifier the same
 * when members change, so compatibility then depends only on the fields themselves.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;
import java.util.List;

public class ESpaceArticle extends BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = -3857826898747881197L;
	private Integer a_id;
	private Integer group_id;// 组id
	private Integer company_id;// 公司id
	private String username;// 用户名称
	private String userphoto;// 用户头像
	private Integer userlevel;// 用户级别
	private String a_content;// 动态文字内容
	private String a_file;// 动态图片
	/**
	 * This second file string is stored next to a_file, but the two setters are independent, so
	 * setting one never updates the other.
	 */
	private String a_file_min;
	private Integer a_state;// 动态状态（ 0正常 1隐藏 2删除)
	private Integer a_type;// 动态类型(0 文章1 团队空间)
	private Integer comment_count;// 评论数
	private Integer review_count;// 点赞数
	private String publish_date;// 发布时间
	private String mobile;// 手机号码
	/**
	 * This list is null until set. The setter keeps the caller's own list reference, so later
	 * changes to that list show through getSpace_comment_list.
	 */
	private List<ESpaceComment> space_comment_list;
	
	
	public List<ESpaceComment> getSpace_comment_list() {
		return space_comment_list;
	}
	public void setSpace_comment_list(List<ESpaceComment> space_comment_list) {
		this.space_comment_list = space_comment_list;
	}
	public Integer getA_id() {
		return a_id;
	}
	public void setA_id(Integer a_id) {
		this.a_id = a_id;
	}
	public Integer getGroup_id() {
		return group_id;
	}
	public void setGroup_id(Integer group_id) {
		this.group_id = group_id;
	}
	public Integer getCompany_id() {
		return company_id;
	}
	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public Integer getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(Integer userlevel) {
		this.userlevel = userlevel;
	}
	public String getA_content() {
		return a_content;
	}
	public void setA_content(String a_content) {
		this.a_content = a_content;
	}
	public String getA_file() {
		return a_file;
	}
	public void setA_file(String a_file) {
		this.a_file = a_file;
	}
	public String getA_file_min() {
		return a_file_min;
	}
	public void setA_file_min(String a_file_min) {
		this.a_file_min = a_file_min;
	}
	public Integer getA_state() {
		return a_state;
	}
	/**
	 * Any Integer is stored, including null. The 0/1/2 states listed on the field are not checked,
	 * so other values pass through unchanged.
	 */
	public void setA_state(Integer a_state) {
		this.a_state = a_state;
	}
	public Integer getA_type() {
		return a_type;
	}
	public void setA_type(Integer a_type) {
		this.a_type = a_type;
	}
	public Integer getComment_count() {
		return comment_count;
	}
	public void setComment_count(Integer comment_count) {
		this.comment_count = comment_count;
	}
	public Integer getReview_count() {
		return review_count;
	}
	public void setReview_count(Integer review_count) {
		this.review_count = review_count;
	}
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	

}
