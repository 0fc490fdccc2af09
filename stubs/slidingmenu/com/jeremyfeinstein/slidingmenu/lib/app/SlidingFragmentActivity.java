/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (see SlidingMenu): an ActionBarSherlock
 * fragment activity whose content lies above a menu view given by setBehindContentView.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Moves the activity's content into a SlidingMenu in onPostCreate; this stub gives no error when
 * setBehindContentView was never called, unlike the library, whose onPostCreate throws
 * IllegalStateException.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup decorContent = (ViewGroup) findViewById(android.R.id.content);
		if (decorContent != null && slidingMenu.getParent() == null) {
			View[] children = new View[decorContent.getChildCount()];
			for (int i = 0; i < children.length; i++) {
				children[i] = decorContent.getChildAt(i);
			}
			decorContent.removeAllViews();
			for (View child : children) {
				slidingMenu.setContent(child);
			}
			decorContent.addView(slidingMenu);
		}
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && slidingMenu != null) {
			view = slidingMenu.findViewById(id);
		}
		return view;
	}

	public void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
