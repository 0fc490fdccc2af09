package com.emp.merge.http;

/**
 * 网络请求服务(应用内单例, 由 MyApplication 创建)
 */
public interface IHttpAsyncService {
}
