/*
 * Plain data holder for one notification record, made only of private fields whose getters and
 * setters store and return values as given, with no checks or conversions.
 */
package com.emp.merge.customerspace.bean;

public class CustomerSpaceBean {
	private int _id;
	// 通知ID；
	private int n_id;
	// 通知标题
	private String c_title;
	// 通知内容
	private String c_context;
	// 通知时间Long
	private Long c_time_long;
	// 通知时间String
	private String c_time;
	// 是否已读1/0
	private int type;
	// t_news表Id
	private int concern;
	//我的号码；

	private String myphone;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getN_id() {
		return n_id;
	}

	public void setN_id(int n_id) {
		this.n_id = n_id;
	}

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_context() {
		return c_context;
	}

	public void setC_context(String c_context) {
		this.c_context = c_context;
	}

	/**
	 * The time is kept twice, as a Long and as a String, and each has its own setter, so nothing
	 * here keeps the two values in step.
	 */
	public Long getC_time_long() {
		return c_time_long;
	}

	public void setC_time_long(Long c_time_long) {
		this.c_time_long = c_time_long;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	/**
	 * Any int is accepted here, because the 1/0 read flag is not range-checked.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getConcern() {
		return concern;
	}

	public void setConcern(int concern) {
		this.concern = concern;
	}

	public String getMyphone() {
		return myphone;
	}

	public void setMyphone(String myphone) {
		this.myphone = myphone;
	}

}
