/*
 * Side menu for a logged-in user. load() shows the user's nickname and turns every row of the menu
 * table into a ClassMenuItem. It runs once the host activity is created and again whenever a
 * "com.cn.broadcast" broadcast arrives, which saveJoinedClass sends after a class is joined. List
 * clicks are passed unchanged to the host activity, which must implement
 * OnArticleSelectedListener.
 */
package com.cn.minelin.jd.view.home.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassItemAdapter;
import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassMenuItem;
import com.cn.minelin.jd.view.setting.AcountSetting;
import com.cn.minelin.jd.view.setting.LocalSetting;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录时的侧边菜单: menu表里的功能和我的班级, 底部是账号管理和本地设置;
 * 班级有变化(广播 com.cn.broadcast)时重新读取
 */
public class MenuListFragment extends ListFragment {

	public interface OnArticleSelectedListener {
		public void onArticleSelected(ListView l, View v, int position, long id);
	}

	private OnArticleSelectedListener mListener;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView, so a reload only happens
	 * while the view that load() writes into exists.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jd_menu_list, null);
		view.findViewById(R.id.acount_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AcountSetting.class));
			}
		});
		view.findViewById(R.id.local_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LocalSetting.class));
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration comes after the view is created, because load() calls getView().
		getActivity().registerReceiver(receiver, new IntentFilter("com.cn.broadcast"));
		load();
	}

	@Override
	public void onDestroyView() {
		// This pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	private void load() {
		TextView user = (TextView) getView().findViewById(R.id.menu_user);
		user.setText(Global.getApplication().getUser(getActivity()).getNickName());
		List<ClassMenuItem> list = new ArrayList<ClassMenuItem>();
		MenuDBAdapter dba = new MenuDBAdapter(getActivity());
		dba.open();
		// Rows are read in cursor order and each column is looked up by name, so the menu shows
		// rows in the order getAllMenuData returns them.
		Cursor c = dba.getAllMenuData();
		while (c.moveToNext()) {
			ClassMenuItem mi = new ClassMenuItem();
			mi.setId(c.getInt(c.getColumnIndex("_id")));
			mi.setName(c.getString(c.getColumnIndex("menu_name")));
			mi.setIcon(c.getInt(c.getColumnIndex("icon")));
			mi.setType(c.getInt(c.getColumnIndex("type")));
			mi.setClassId(c.getString(c.getColumnIndex("class_id")));
			list.add(mi);
		}
		// Each item holds copied values, so the cursor and database can be closed before the
		// adapter is built.
		c.close();
		dba.close();
		// A new adapter on every load replaces the previous list, so a reload never appends
		// duplicate entries.
		setListAdapter(new ClassItemAdapter(getActivity(), list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position is passed through unchanged, and the host decides what each position opens.
		mListener.onArticleSelected(l, v, position, id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement the interface, this cast throws
		// ClassCastException.
		mListener = (OnArticleSelectedListener) activity;
	}
}
