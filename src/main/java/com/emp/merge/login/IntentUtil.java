package com.emp.merge.login;

/**
 * 页面跳转类：本包沿用 android.emp.util.IntentUtil 的跳转方法
 */
public class IntentUtil extends android.emp.util.IntentUtil {
}
