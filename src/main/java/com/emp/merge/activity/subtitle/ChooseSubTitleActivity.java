/*
 * Lets the user pick and order sub-titles. The draggable upper list shows the selected names, read
 * from preferences as a JSON list of strings, and the lower list shows the remaining names of
 * Constant.SUB_TITLE_ALL. "消息" is kept out of both lists, but it is written first whenever a drag
 * saves the new order, so it stays selected. The adapters call onChange when their data changes,
 * and onChange rebuilds both lists from the stored JSON. Leaving by the back button or the back
 * key finishes the screen and opens MainActivity.
 */
package com.emp.merge.activity.subtitle;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.ChooseSubTitleAdapter;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.DraggableListView;
import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChooseSubTitleActivity extends BaseActivity implements ChooseSubTitleAdapter.onDataSetChangeListener {
	
	public static final String tag = ChooseSubTitleActivity.class.getSimpleName();
	private View backView;
	private DraggableListView hasSelectedListView;
	private ListView unselectedListView;
	private ChooseSubTitleAdapter hasSelectedAdapter;
	private ChooseSubTitleAdapter unselectedAdapter;
	
	private List<SubTitle> listUnselectedSubTitles;
	private List<SubTitle> listHasSelectedSubTitles;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.choose_sub_title);
		
		// Views must be bound before the adapters attach to them. The selected list must also be
		// built first, because bindUnelectedAdapter excludes every name found in
		// listHasSelectedSubTitles.
		bindViews();
		bindListeners();
		bindHasSelectedAdapter();
		bindUnelectedAdapter();
		
		hasSelectedListView.setDropListener(onDrop);
		hasSelectedListView.setRemoveListener(onRemove);
		hasSelectedListView.getAdapter();
	}
	
	
	private void bindViews() {
		backView = findViewById(R.id.btn_left);
		hasSelectedListView = (DraggableListView) findViewById(R.id.list_has_selected);
		unselectedListView = (ListView) findViewById(R.id.list_unselected);
	}

	private void bindHasSelectedAdapter() {
		try {
			 Log.e(tag, "=======bindHasSelectedAdapter===============");
			//初始化已经选中的列表
			listHasSelectedSubTitles = new ArrayList<SubTitle>();
			listHasSelectedSubTitles.clear();
			String selectJsonString = MSharePrefsUtils.getStringPrefs(Constant.PREFS_SUB_TITLE_SELECTED, getApplicationContext());
			// With nothing stored, the defaults minus "消息" are used, giving 保管, 定时群发 and 防火墙.
			if (TextUtils.isEmpty(selectJsonString)) {
				 //缺省值“消息”不显示
				for (int i = 0; i < Constant.SUB_TITLE_DEFAULT.length; i++) {
					if ("消息".equals(Constant.SUB_TITLE_DEFAULT[i])) {
						continue;
						
					}
					SubTitle subTitle = new SubTitle(Constant.SUB_TITLE_DEFAULT[i], true);
					listHasSelectedSubTitles.add(subTitle);
				}
				
			}else {
				Type listType = new TypeToken<List<String>>() {}.getType();
				// A stored value that fails to parse throws here, so the catch skips creating the
				// adapter for this pass.
				List<String> listJsonStrings = new Gson().fromJson(selectJsonString, listType);
				for (int i = 0; i < listJsonStrings.size(); i++) {
					if ("消息".equals(listJsonStrings.get(i))) {
						continue;
						
					}
					SubTitle subTitle = new SubTitle(listJsonStrings.get(i), true);
					listHasSelectedSubTitles.add(subTitle);
				}
				
			}
			
				
				// Type 0 marks the selected-list adapter and type 1 the unselected one; both
				// report their changes back to onChange.
				hasSelectedAdapter = new ChooseSubTitleAdapter(this, 0, listHasSelectedSubTitles);
				hasSelectedAdapter.setType(0);
				hasSelectedListView.setAdapter(hasSelectedAdapter);
				hasSelectedAdapter.notifyDataSetChanged();
				hasSelectedAdapter.setOnDataSetChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	

	/**
	 * 加载未被选中子标题的ListView
	 */
	private void bindUnelectedAdapter() {
		try {
			
			listUnselectedSubTitles = new ArrayList<SubTitle>();
			listUnselectedSubTitles.clear();
			
			if (listHasSelectedSubTitles != null) {
				
				// With the defaults selected, the 15 names minus 消息 and the three selected ones
				// leave 11 unselected names, starting with 回执. Names stored in preferences that
				// are not in SUB_TITLE_ALL appear only in the upper list.
				for (int i = 0; i < Constant.SUB_TITLE_ALL.length; i++) {
				boolean hasExist = false;
				for (int j = 0; j < listHasSelectedSubTitles.size(); j++) {
					if (listHasSelectedSubTitles.get(j).getName().equals(Constant.SUB_TITLE_ALL[i])) {
						hasExist = true;
						break;
					}
				}
				if (hasExist) {
					continue;
				}
				
				//去除“消息”
				if ("消息".equals(Constant.SUB_TITLE_ALL[i])) {
					continue;
				}
					SubTitle subTitle = new SubTitle(Constant.SUB_TITLE_ALL[i], false);
					listUnselectedSubTitles.add(subTitle);
				}
		
			}
			
			unselectedAdapter = new ChooseSubTitleAdapter(this, 1, listUnselectedSubTitles);
			unselectedAdapter.setType(1);
			unselectedListView.setAdapter(unselectedAdapter);
			unselectedAdapter.notifyDataSetChanged();
			unselectedAdapter.setOnDataSetChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseSubTitleActivity.this.finish();
				IntentUtil.intentSysDefault(ChooseSubTitleActivity.this,
						MainActivity.class, null);
			}
		});
	}

	private void bindValues() {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses backView's window token, so this relies on bindViews having run in onCreate.
		imm.hideSoftInputFromWindow(backView.getWindowToken(), 0);// 强制隐藏键盘
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			Log.e(tag, "==================drop====..");
			// Moves an item by removing it and then inserting it. For [保管, 定时群发, 防火墙], drop(0, 2)
			// removes 保管 and inserts it at index 2, giving [定时群发, 防火墙, 保管].
			SubTitle item = hasSelectedAdapter.getItem(from);
			hasSelectedAdapter.remove(item);
			hasSelectedAdapter.insert(item, to);
			//保存新的排序
			try {
				
				List<String> listJsonStrings = new ArrayList<String>();
				
				List<SubTitle> mSubTitles = hasSelectedAdapter.getList();
				
				//首位加入“消息”，保证其选中
				for (int i = 0; i < mSubTitles.size(); i++) {					
					// "消息" is added once, before the first name, so the example above saves
					// ["消息","定时群发","防火墙","保管"]. An empty list saves "[]", which is non-empty text,
					// so the next load shows no selected names instead of the defaults.
					if (listJsonStrings.size() == 0) {
						listJsonStrings.add(Constant.SUB_TITLE_DEFAULT[0]);
					}
					listJsonStrings.add(mSubTitles.get(i).getName());
				}
				
				MSharePrefsUtils.storePrefs(Constant.PREFS_SUB_TITLE_SELECTED, 
						new Gson().toJson(listJsonStrings), getApplicationContext());
				Log.e(tag, "after drop, json = " + listJsonStrings);
			
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

	};

	private DraggableListView.RemoveListener onRemove = new DraggableListView.RemoveListener() {

		@Override
		public void remove(int which) {
			Log.e(tag, "=================remove=====");
			// Only the adapter's data changes; this listener writes nothing to preferences.
			hasSelectedAdapter.remove(hasSelectedAdapter.getItem(which));
		}
	};

	@Override
	public void onChange() {
		try {
			Log.e(tag, "onChange ......");
			bindHasSelectedAdapter();
			bindUnelectedAdapter();
			 //重新绑定监听
			hasSelectedAdapter.setOnDataSetChangeListener(this);
			unselectedAdapter.setOnDataSetChangeListener(this);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			IntentUtil.intentSysDefault(ChooseSubTitleActivity.this,
					MainActivity.class, null);
		
			return true;
		}else {
			return super.onKeyDown(keyCode, event);	
		}
		
	}
}
