/*
 * Lazily creates a single MyApplication on the first call; synchronization stops concurrent first
 * calls from making two.
 */
package com.cn.minelin.jd.application;

/**
 * 交点的全局数据入口
 */
public class Global {

	private static MyApplication application;

	public static synchronized MyApplication getApplication() {
		if (application == null) {
			application = new MyApplication();
		}
		return application;
	}
}
