/*
 * IHttpAsyncService implementation with no behaviour; the constructor ignores its Context.
 */
package com.emp.merge.http;

import android.content.Context;

/**
 * 网络请求服务实现
 */
public class HttpAsyncServiceImpl implements IHttpAsyncService {

	public HttpAsyncServiceImpl(Context context) {
	}
}
