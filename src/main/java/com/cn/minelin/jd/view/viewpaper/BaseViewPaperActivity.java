/*
 * Abstract fragment activity base that only declares an adapter, pager and page indicator for
 * subclasses.
 */
package com.cn.minelin.jd.view.viewpaper;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

/**
 * 图片轮播控件的基类
 */
public abstract class BaseViewPaperActivity extends FragmentActivity {

	ImageFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;

}
