/*
 * Shows the class menu rows from the local menu database as a list and passes each tap to the host
 * activity. onAttach stores the host as the listener, onActivityCreated loads the rows and sets
 * the adapter, and onListItemClick relays each tap to the host.
 */
package com.cn.minelin.jd.view.classcontacts.slidingmenu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.minelin.jd.database.MenuDBAdapter;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends ListFragment {

	OnArticleSelectedListener mListener;
	public ClassItemAdapter adapter;

	/**
	 * The host receives the same list view, row view, position and id that the fragment's click
	 * handler got.
	 */
	public interface OnArticleSelectedListener {
		public void onArticleSelected(ListView l, View v, int position, long id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root comes back unattached and becomes the
		// fragment's view.
		View mContextView = (View) inflater.inflate(R.layout.classcontacts_select_menu, null);
		return mContextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<ClassMenuItem> list = new ArrayList<ClassMenuItem>();
		MenuDBAdapter dba = new MenuDBAdapter(getActivity());
		dba.open();
		// Each row of getAllClass(1) becomes one ClassMenuItem built from the _id, menu_name and
		// icon columns, kept in cursor order. The cursor and database are closed before the
		// adapter is built, so the adapter holds only the copied list.
		Cursor c = dba.getAllClass(1);
		while (c.moveToNext()) {
			ClassMenuItem mi = new ClassMenuItem();
			mi.setId(c.getInt(c.getColumnIndex("_id")));
			mi.setName(c.getString(c.getColumnIndex("menu_name")));
			mi.setIcon(c.getInt(c.getColumnIndex("icon")));
			list.add(mi);
		}
		c.close();
		dba.close();
		adapter = new ClassItemAdapter(getActivity(), list);

		this.setListAdapter(adapter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mListener.onArticleSelected(l, v, position, id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host is checked at attach time, so an activity without the callback fails here
			// with its name in the message, not on the first tap.
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implementOnArticleSelectedListener");
		}
	}

}
