package com.emp.share.callback;

/**
 * CallBack类 提供结果的回调
 **/

public abstract class ResponseCallback {
	/**
	 * 已完成其请求
	 * 
	 * @param responseObj
	 *            请求的相应结果
	 */
	public abstract void onFinished(Object responseObj);

	/**
	 * 发生错误时的回调方法(用户未实现 则不回调执行)
	 */
	public void onError() {
	}

	/**
	 * 已取消其请求事件(用户未实现 则不回调执行)
	 */
	public void onCancel() {
	}

}
