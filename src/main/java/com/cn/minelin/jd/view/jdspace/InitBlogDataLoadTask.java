package com.cn.minelin.jd.view.jdspace;

/**
 * 校友空间数据加载任务; 各加载任务只借用它的类名作日志标签
 */
public class InitBlogDataLoadTask {
}
