/*
 * Shows the user's notice list under a row of selectable sub-title tabs. onCreate records "通知" as
 * the current sub-title in the shared Constant and builds the tab row from names stored in shared
 * preferences. Users with no USER_NAME are sent to Login, and notices are loaded only when a
 * session id and service map exist. Notices come from the application cache unless the intent sets
 * "notification_tag". A fresh server list is sorted, shown and written back to that cache, so
 * later opens without the tag reuse it.
 */
package com.emp.merge.activity.subtitle;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.NotificationHomeAdapter;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.login.Login;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.utils.MyDateComparator3;
import com.emp.merge.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.NoticeRequestBean;
import com.dorbebex.mobilebean.ParamNoticeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知首页
 */
public class NotificationHomeActivity extends BaseActivity {

	public static final String tag = NotificationHomeActivity.class.getSimpleName();
	/**
	 * 具体列表布局
	 */
	private ListView listView;
	/**
	 * 通知首页Adapter
	 */
	private NotificationHomeAdapter mHomeAdapter;

	/**
	 * 分页数据存储数
	 */
	private int nPageSize = 30;
	/**
	 * 当前页码
	 */
	private int nCurrentPage = 1;
	/**
	 * 二级标题List
	 */
	private CustomListView subTitleLinearLayout = null;
	/**
	 * 添加二级标题按钮
	 */
	private View addSubTileView = null;

	/**
	 * 二级标题适配容器
	 */
	private SubTitleAdapter subTitleAdapter = null;
	/**
	 * 二级标题bean集合
	 */
	private List<SubTitle> listSubTitles = null;
	/**
	 * 二级标题 Bean
	 */
	private SubTitle subTitle = null;

	/**
	 * 自动加载View
	 */
	private View loadingView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_home);
		// Static field shared through Constant; it marks "通知" as the selected sub-title while this
		// screen is open.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "通知";
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingView = findViewById(R.id.loading_textview);
		listView = (ListView) findViewById(R.id.listview);
		subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);
		addSubTileView = findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ChooseSubTitleActivity through IntentUtil with no extras.
				IntentUtil.intentSysDefault(NotificationHomeActivity.this, ChooseSubTitleActivity.class,null);
			}
		});
		initSubTitle();

		// onCreate keeps running after finish(); getNotificationDataFromServer checks USER_NAME
		// again, so no request is sent without a user.
		if(TextUtils.isEmpty(UserSession.USER_NAME)){
			IntentUtil.intentSysDefault(this, Login.class,null);
			finish();
		}
		// Loading needs a session id and a non-null servBeanMaps; otherwise the notice list stays
		// empty.
		if (UserSession.SESSION_ID != null
				&& !(UserSession.servBeanMaps == null)) {
			getNotificationDataFromServer();
		}
	}

	private void initSubTitle() {
		try {
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			// On first use the preference is seeded with Constant.SUB_TITLE_DEFAULT serialized as
			// JSON, so the read below finds a stored list.
			if(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",getApplicationContext()) )){
				MSharePrefsUtils.storePrefs("prefs_sub_title_selected", new Gson().toJson(Constant.SUB_TITLE_DEFAULT), getApplicationContext());
			}
			String selectJsonString=MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",getApplicationContext());
			Type listType = new TypeToken<List<String>>(){}.getType();
			List<String> listJsonStrings = new Gson().fromJson(selectJsonString,listType);
			// Each stored name becomes one tab, and only the name "通知" is marked selected. For
			// example, a stored list of "通知" and one other name gives two tabs, selected true then
			// false.
			for (int i = 0; i < listJsonStrings.size(); i++) {
				if("通知".equals(listJsonStrings.get(i)))
				{
					subTitle = new SubTitle(listJsonStrings.get(i),true);
				}else{
					subTitle = new SubTitle(listJsonStrings.get(i),false);
				}
				listSubTitles.add(subTitle);
			}
			subTitleAdapter=new SubTitleAdapter(this,listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		} catch (Exception e) {
			// Any failure, such as malformed JSON, is only logged, and the tab row is left without
			// an adapter.
			e.printStackTrace();
		}
	}

	private void getNotificationDataFromServer() {
		try {
			if (!TextUtils.isEmpty(UserSession.USER_NAME)) {
				// The cache is bypassed only when the intent carries notification_tag set to true.
				// Otherwise a non-empty cached list is shown and the method returns without a
				// request.
				if (!getIntent().getBooleanExtra("notification_tag",false)) {
					List<NoticeRequestBean> listNoticeBeansCache = MyApplication.getInstance().getCacheService().getListNoticeBeans();
					if (listNoticeBeansCache != null && listNoticeBeansCache.size() > 0) {
						mHomeAdapter = new NotificationHomeAdapter(this, listNoticeBeansCache);
						listView.setAdapter(mHomeAdapter);
						return;
					}
				}
				showLoadingView();
				Type mType = new TypeToken<List<NoticeRequestBean>>() {}.getType();
				ParamNoticeBean reqBean = new ParamNoticeBean();
				reqBean.setMobile(UserSession.USER_NAME);
				reqBean.setNotice_time(null);
				ConnectionTool.connRetObj2(this, "service.getNoticeList", reqBean, mType, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						List<NoticeRequestBean> respList = (List<NoticeRequestBean>) obj;
						// Only a non-empty response replaces the adapter and the cache; an empty
						// one leaves both as they were.
						if (respList != null && respList.size() > 0) {
							//对数据按时间进行排序
							MyDateComparator3.sortList(respList);
							mHomeAdapter = new NotificationHomeAdapter(NotificationHomeActivity.this, respList);
							listView.setAdapter(mHomeAdapter);
							// Storing the sorted list lets the next open without notification_tag
							// show it without a network request.
							MyApplication.getInstance().getCacheService().setListNoticeBeans(respList);
						}
						// The loading view is hidden on every callback path and also in the outer
						// catch.
						hideLoadingView();
					}

					@Override
					public void error() {
						hideLoadingView();
						showShort("加载最新通知失败");
					}

					@Override
					public void isNull(Context context) {
						super.isNull(context);
						hideLoadingView();
					}

					@Override
					public void other() {
						hideLoadingView();
						super.other();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideLoadingView();
			showShort("加载最新通知失败");
		}
	}

	/**
	 * 加载框
	 */
	private void showLoadingView(){
		try {
			// runOnUiThread lets callbacks that arrive off the main thread change the view's
			// visibility.
			NotificationHomeActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hideLoadingView(){
		try {
			NotificationHomeActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Hides any open soft keyboard before pausing, using addSubTileView's window token.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0);
		super.onPause();
	}
}
