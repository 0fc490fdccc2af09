/*
 * Guest side menu with three fixed entries. Their order, numbers, magazine and recommendations,
 * matches positions 0 to 2 as UnLoginHome.onArticleSelected handles them. Clicks go to the host
 * activity, and onAttach's cast throws ClassCastException if the host does not implement
 * OnArticleSelectedListener.
 */
package com.cn.minelin.jd.view.home.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassItemAdapter;
import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassMenuItem;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 未登录(游客)时的侧边菜单: 号码通、校园杂志、精彩推荐
 */
public class UnLoginFragment extends ListFragment {

	public interface OnArticleSelectedListener {
		public void onArticleSelected(ListView l, View v, int position, long id);
	}

	/**
	 * NAMES and ICONS are parallel arrays: index i of each makes one menu entry. The loop runs
	 * over NAMES.length, so ICONS needs at least that many entries.
	 */
	private static final String[] NAMES = { "号码通", "校园杂志", "精彩推荐" };

	private static final int[] ICONS = { R.drawable.home_numberking_btn,
			R.drawable.home_schoolmagazine_btn, R.drawable.home_jctj_btn };

	private OnArticleSelectedListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.classcontacts_select_menu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<ClassMenuItem> list = new ArrayList<ClassMenuItem>();
		for (int i = 0; i < NAMES.length; i++) {
			ClassMenuItem mi = new ClassMenuItem();
			// Each entry's id is set to its list position.
			mi.setId(i);
			mi.setName(NAMES[i]);
			mi.setIcon(ICONS[i]);
			list.add(mi);
		}
		setListAdapter(new ClassItemAdapter(getActivity(), list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mListener.onArticleSelected(l, v, position, id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnArticleSelectedListener) activity;
	}
}
