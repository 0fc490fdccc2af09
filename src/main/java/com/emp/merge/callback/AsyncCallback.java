package com.emp.merge.callback;

import android.os.Message;

/**
 * 异步接口
 */
public abstract class AsyncCallback {

	/**
	 * 开始时执行
	 */
	public abstract void onStart();

	/**
	 * 处理中执行
	 *
	 * @param object
	 * @param message
	 */
	public abstract void onProcessing(Object object, Message message);

	/**
	 * 执行出错
	 *
	 * @param object
	 */
	public abstract void onError(Object object);

	/**
	 * 执行成功
	 *
	 * @param object
	 */
	public abstract void onSuccess(Object object);

}
