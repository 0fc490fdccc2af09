/*
 * Serves a caller-supplied list of fragments to a view pager, one page per entry in list order;
 * the list is stored as given, and getCount reads its current size.
 */
package com.cn.minelin.jd.view.viewpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 图片轮播的页面适配器: 每页一个图片Fragment
 */
public class ImageFragmentAdapter extends FragmentPagerAdapter {

	private final List<Fragment> pages;

	public ImageFragmentAdapter(FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
