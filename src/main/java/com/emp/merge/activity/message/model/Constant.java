/*
 * Shared-preference key names and the sub-title name lists used by the sub-title chooser. The two
 * name arrays and CURRENT_SELECTED_SUB_TITLE_NAME are non-final statics, so a change to them is
 * seen by every class that reads them for the rest of the process.
 */
package com.emp.merge.activity.message.model;

public class Constant {
	/**
	 * 最新一条短信的时间
	 */
	public static final String PREFS_LATEST_SEND_MSG_TIME = "prefs_latest_send_msg_time";
	/**
	 * 下次提示短信安全设置的时间
	 */
	public static final String PREFS_NEXT_SMS_SAFEGUARD_GUIDE_TIME = "prefs_next_sms_safeguard_guide_time";
	/**
	 * 最新一条通知的时间
	 */
	public static final String PREFS_LATEST_NOTIFICATION_DATE = "prefs_latest_notification_date";	
	/**
	 * 已选中的副标题
	 */
	public static final String PREFS_SUB_TITLE_SELECTED = "prefs_sub_title_selected";
	
	/**
	 *  发送彩信所需要的标记：	次数，时间
	 */
	public static final String PREFS_SEND_ATTACTHMENT_TAG = "prefs_send_attacthment_tag";
	
	/**
	 * 屏蔽的关键字
	 */
	public static final String[] FIREWALL_INTERCEPT_KEY = new String[] {"开盘","精装","现房","热销","移民","户型",
		"三居","二居","一居","投资","预约","首付","热线","咨询"
	};
	
	/**
	 * 默认初始选中
	 */
	public static String[] SUB_TITLE_DEFAULT = 	new String[] {"消息","保管","定时群发","防火墙"};
	/**
	 * Begins with the four default names in the same order. The chooser screen offers every name
	 * here that is not already selected, and it always leaves out "消息".
	 */
	public static String[] SUB_TITLE_ALL = new String[] {"消息","保管","定时群发","防火墙","回执","精彩内容","交点",
		"知识库","通知","私密短信","日程管理","企业通讯录","客户通讯录","企业空间","客户空间"};
	
	/**
	 * 当前选中的副标题名称
	 */
	public static String CURRENT_SELECTED_SUB_TITLE_NAME = SUB_TITLE_DEFAULT[0];

}
