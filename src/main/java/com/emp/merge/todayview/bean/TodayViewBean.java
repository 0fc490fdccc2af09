/*
 * Holds one arrangement: its row id, type, title, content, done state, date and time as display
 * strings and as Long values, the way it was created, a linked release id, and phone numbers. The
 * adapters read the strings and codes, and TodayViewData writes the Long date and time to storage.
 */
package com.emp.merge.todayview.bean;

public class TodayViewBean {
	
	/**
	 * Used as the list item id and as the key in the update and delete where clauses.
	 */
	private int _id;
	private int tv_type;//安排类型
	private String tv_title;//  安排标题
	private String tv_context;// 内容
	private int tv_state;//  0 ： 未完成      1 ： 已完成
    
	/**
	 * Display form read by the adapters; TodayViewData stores tv_Date_long in the tv_date column
	 * instead.
	 */
	private String tv_date;//日期
    private String tv_time;//时间
	
	/**
	 * TodayViewData writes its phone argument to my_phone, not this field.
	 */
	private String myphone;
	
	private Long tv_Date_long;
	private Long tv_Time_Long;
	
	private int tv_way;//  0：我的安排  1： 下达行程
	private int n_id;  //下达行程id
	
	/**
	 * Key into the release adapter's phone-to-name map.
	 */
	private String tv_to_phone;// 接收人手机号
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getTv_to_phone() {
		return tv_to_phone;
	}
	public void setTv_to_phone(String tv_to_phone) {
		this.tv_to_phone = tv_to_phone;
	}
	public int getN_id() {
		return n_id;
	}
	public void setN_id(int n_id) {
		this.n_id = n_id;
	}
	public int getTv_way() {
		return tv_way;
	}
	public void setTv_way(int tv_way) {
		this.tv_way = tv_way;
	}
	public Long getTv_Date_long() {
		return tv_Date_long;
	}
	public void setTv_Date_long(Long tv_Date_long) {
		this.tv_Date_long = tv_Date_long;
	}
	public Long getTv_Time_Long() {
		return tv_Time_Long;
	}
	public void setTv_Time_Long(Long tv_Time_Long) {
		this.tv_Time_Long = tv_Time_Long;
	}
	public String getMyphone() {
		return myphone;
	}
	public void setMyphone(String myphone) {
		this.myphone = myphone;
	}
	public String getTv_title() {
		return tv_title;
	}
	public void setTv_title(String tv_title) {
		this.tv_title = tv_title;
	}
	public String getTv_context() {
		return tv_context;
	}
	public void setTv_context(String tv_context) {
		this.tv_context = tv_context;
	}
	public int getTv_state() {
		return tv_state;
	}
	public void setTv_state(int tv_state) {
		this.tv_state = tv_state;
	}
	public int getTv_type() {
		return tv_type;
	}
	public void setTv_type(int tv_type) {
		this.tv_type = tv_type;
	}
	public String getTv_date() {
		return tv_date;
	}
	public void setTv_date(String tv_date) {
		this.tv_date = tv_date;
	}
	public String getTv_time() {
		return tv_time;
	}
	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}

}
