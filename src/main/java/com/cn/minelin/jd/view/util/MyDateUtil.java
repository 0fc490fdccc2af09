package com.cn.minelin.jd.view.util;

/**
 * 当前时间的几种表示，沿用 android.emp.util.MyDateUtil
 */
public class MyDateUtil extends android.emp.util.MyDateUtil {
}
