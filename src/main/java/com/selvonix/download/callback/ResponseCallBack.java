/*
 * Callback base: subclasses must handle results; error and cancel hooks optional.
 */
package com.selvonix.download.callback;

/**回调处理
 */

public abstract class ResponseCallBack{

	 public abstract void onFinished(Object object);
	 
	 public void onError(){}
	 
	 public void onCancel(){}
	 
}
