/*
 * Callback passed to NotificationService.preProccess. requestType selects which login checks run
 * first, and isAlreadyDone is set before preProccessDone so one instance is called back at most
 * once there.
 */
package com.jd.cxb.xmppmanager.listener;

/**
 * @description  请求之前前置处理监听器，或登陆或服务器重连注册
 */
public abstract class PreProccessListener {
	//已经处理
	public boolean isAlreadyDone=false;
	//此请求是普通请求
	public static final int NORMAL_TYPE=0;
	//此请求是登陆注册请求
	public static final int LOGIN_REGST_TYPE=1;
	//此请求是游客登陆请求
	public static final int GUEST_TYPE=2;
	//此请求是注销登陆请求
	public static final int LOGOUT_TYPE=3;
	//请求函数
	public abstract void preProccessDone();
	
	public int requestType=NORMAL_TYPE;
}
