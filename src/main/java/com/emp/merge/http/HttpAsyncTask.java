package com.emp.merge.http;

/**
 * 异步网络请求任务
 */
public class HttpAsyncTask {
}
