/*
 * Renders a list of sub-title rows, each coloured by its own selected flag, and on click routes to
 * a screen chosen by matching the row's name against Constant.SUB_TITLE_ALL. Most routes put the
 * chosen screen in the first slot of the static MainActivity.ConValue.mTabClassArray, start
 * MainActivity, finish the current activity and blank two UserSession fields. Other routes open a
 * screen directly and keep the current activity. The click handler casts the Context to Activity,
 * so the constructor must receive an Activity.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.app.Activity;
import android.content.Context;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.message.TodayViewActivity;
import com.emp.merge.activity.subtitle.CustomerSpaceActivity;
import com.emp.merge.activity.subtitle.FirewallSmsActivity;
import com.emp.merge.activity.subtitle.KBMSActivity;
import com.emp.merge.activity.subtitle.NotificationHomeActivity;
import com.emp.merge.activity.subtitle.PrivateMsgHomeActivity;
import com.emp.merge.activity.subtitle.SMSReceiptStatusActivity;
import com.emp.merge.activity.subtitle.SMSSafeguardActivity;
import com.emp.merge.activity.subtitle.SplendidContent;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab0Activity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.customerContacts.CustomerContactsHome;
import com.emp.merge.jump2otherpart.BindingJDActivity;
import com.emp.merge.space.SpaceHome;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.ui.LoginDialog;

import java.util.List;

public class SubTitleAdapter extends BaseAdapter {
	/**
	 * Prefix for the Log.i lines written when the first six entries are clicked.
	 */
	public static final String tag = SubTitleAdapter.class.getSimpleName();

	/**
	 * The constructor stores the caller's list reference, and getView, getItem and getList all
	 * read that same list.
	 */
	private List<SubTitle> list = null;
	private Context mContext = null;
	/**
	 * getView colours rows from each SubTitle's isSelected flag, so changing this value alone does
	 * not change how rows look.
	 */
	private int selectedPosition = 0;// 选中位置

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * The context is later cast to Activity for starting and finishing screens, so passing an
	 * application context would throw ClassCastException on click.
	 */
	public SubTitleAdapter(Context context, List<SubTitle> list) {
		this.mContext = context;
		this.list = list;
	}

	public List<SubTitle> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list makes this throw, so callers pass an empty list to show no rows.
		return this.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list is reordered.
		return position;
	}

	/*******************************************************************
	 * 若convertView为空，则将布局转为对象并通过 convertView.setTag(holder) 保存；
	 * 否则通过 getTag() 复用已有的 holder
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is built only for freshly inflated views, and recycled views reuse the
			// one stored by setTag.
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.sub_title_adapter, null);
			holder = new ViewHolder();
			holder.numberTextView = (TextView) convertView
					.findViewById(R.id.sub_title);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.root_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind sets both the text colour and the background, because a recycled view still
		// carries the look of the row it showed before.
		holder.numberTextView.setText(this.list.get(position).getName());
		// 设定首次进入，位置颜色以及标志
		if (this.list.get(position).isSelected()) {
			holder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.color_blue_list_text));
			holder.relativeLayout.setBackgroundResource(R.drawable.btn_grey_bg);
		} else {
			holder.numberTextView.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.relativeLayout.setBackgroundResource(R.drawable.btn_tr_bg);
		}
		// A new listener is attached on each bind and captures this bind's position, so a recycled
		// view always routes by the row it currently shows.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 根据所有id值获得已经严格顺序的name值，
				// 再进行逐一判断与点击item的name值相同时，采取执行相应操作
				String subName = SubTitleAdapter.this.list.get(position).getName();

				// 当前再次选中自己时不进行跳转等操作；防止多次触发刷新页面布局
				if (!TextUtils.isEmpty(subName) && !subName.equals(Constant.CURRENT_SELECTED_SUB_TITLE_NAME)) {
					// Empty names and the name equal to Constant.CURRENT_SELECTED_SUB_TITLE_NAME
					// do nothing, which stops re-clicking the current entry from reloading the
					// page. Otherwise the index-0 entry routes without any login check.
					if (subName.equals(Constant.SUB_TITLE_ALL[0])) {
						Log.i(tag, "-----------subName--"+subName);

						// 应用唯一指定Activity  即  MainActivity
						MainActivity.ConValue.mTabClassArray = new Class[]{
								Tab0Activity.class,
								Tab1Activity.class,
								Tab2Activity.class  
							};
						// MainActivity is started only after the tab array is set, because it
						// builds its tabs from that static array. The current activity is then
						// finished so the old screen does not stay on the back stack.
						IntentUtil.intentSysDefault((Activity) mContext,MainActivity.class , null);
						((Activity) mContext).finish();
						// Both session strings are blanked on every route that rebuilds
						// MainActivity.
						UserSession.MESSAGE_CONTENT_LAST = "";
						UserSession.ATTACHMENT_TYPE_ICON = "";

					} else if (subName.equals(Constant.SUB_TITLE_ALL[1])) {
						Log.i(tag, "-----------subName--"+subName);

						// Indices 1 to 6 each check login inside their own branch, and navigation
						// happens only when the user is logged in.
						if (LoginDialog.IsLogin()) {
							// 应用唯一指定Activity  即  MainActivity
							MainActivity.ConValue.mTabClassArray = new Class[]{
									SMSSafeguardActivity.class,
									Tab1Activity.class,
									Tab2Activity.class  
								};
							IntentUtil.intentSysDefault((Activity) mContext,MainActivity.class , null);
							((Activity) mContext).finish();
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";

						} else {
							// When the user is not logged in, only the login prompt is shown, and
							// the tab array and the current activity stay as they are.
							LoginDialog.InquiryLoginDialog(mContext);
						}

					} else if (subName.equals(Constant.SUB_TITLE_ALL[2])) {
						Log.i(tag, "-----------subName--"+subName);
						if (LoginDialog.IsLogin()) {
							// 应用唯一指定Activity  即  MainActivity
							MainActivity.ConValue.mTabClassArray = new Class[]{
									TimingGroupSMSActivity.class,
									Tab1Activity.class,
									Tab2Activity.class  
								};
							IntentUtil.intentSysDefault((Activity) mContext,MainActivity.class , null);
							((Activity) mContext).finish();
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";

						} else {
							LoginDialog.InquiryLoginDialog(mContext);
						}

					} else if (subName.equals(Constant.SUB_TITLE_ALL[3])) {
						Log.i(tag, "-----------subName--"+subName);
						if (LoginDialog.IsLogin()) {
							// 应用唯一指定Activity  即  MainActivity
							MainActivity.ConValue.mTabClassArray = new Class[]{
									FirewallSmsActivity.class,
									Tab1Activity.class,
									Tab2Activity.class  
								};
							IntentUtil.intentSysDefault((Activity) mContext,MainActivity.class , null);
							((Activity) mContext).finish();
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";

						} else {
							LoginDialog.InquiryLoginDialog(mContext);
						}

					} else if (subName.equals(Constant.SUB_TITLE_ALL[4])) {
						Log.i(tag, "-----------subName--"+subName);
						if (LoginDialog.IsLogin()) {
							// 应用唯一指定Activity  即  MainActivity
							MainActivity.ConValue.mTabClassArray = new Class[]{
									SMSReceiptStatusActivity.class,
									Tab1Activity.class,
									Tab2Activity.class  
								};
							IntentUtil.intentSysDefault((Activity) mContext,MainActivity.class , null);
							((Activity) mContext).finish();
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";

						} else {
							LoginDialog.InquiryLoginDialog(mContext);
						}
					} else if (subName.equals(Constant.SUB_TITLE_ALL[5])) {
						// 应用唯一指定Activity 即 MainActivity
						if (LoginDialog.IsLogin()) {
							MainActivity.ConValue.mTabClassArray = new Class[] {
									SplendidContent.class,
									Tab1Activity.class,
									Tab2Activity.class };
							IntentUtil.intentSysDefault(
									(Activity) mContext,
									MainActivity.class, null);
							((Activity) mContext).finish();
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";

						} else {
							LoginDialog.InquiryLoginDialog(mContext);
						}
					} else if (subName.equals(Constant.SUB_TITLE_ALL[6])) {
						if (LoginDialog.IsLogin()) {
							// The ChaoXinBao instance is created lazily with the application
							// context and cached on MyApplication, so later clicks reuse it.
							ChaoXinBao cxb = MyApplication.getInstance().getCxb();
							if (null == cxb) {
								cxb = new ChaoXinBao(mContext.getApplicationContext());
								MyApplication.getInstance().setCxb(cxb);
							}
							// The result of checkLogin picks Home or BindingJDActivity. Unlike the
							// tab routes, the current activity is not finished here.
							boolean flag = cxb.checkLogin();
							if (flag) {
								IntentUtil.intentSysDefault((Activity)mContext, Home.class, null);
							}else {
								IntentUtil.intentSysDefault((Activity)mContext, BindingJDActivity.class, null);
							}
						} else {
							LoginDialog.InquiryLoginDialog(mContext);
						}
					} else if (!LoginDialog.IsLogin()) {
						LoginDialog.InquiryLoginDialog(mContext);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[7])) {
						// Indices 7 to 10 run the same MainActivity rebuild as indices 1 to 5,
						// done here through showAsFirstTab.
						showAsFirstTab(KBMSActivity.class);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[8])) {
						showAsFirstTab(NotificationHomeActivity.class);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[9])) {
						showAsFirstTab(PrivateMsgHomeActivity.class);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[10])) {
						showAsFirstTab(TodayViewActivity.class);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[11])) {
						// Indices 11 to 14 open their screens directly, leaving the tab array and
						// the current activity untouched so the user can come back with Back.
						IntentUtil.intentSysDefault((Activity) mContext, EnterpriseContactsHome.class, null);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[12])) {
						IntentUtil.intentSysDefault((Activity) mContext, CustomerContactsHome.class, null);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[13])) {
						IntentUtil.intentSysDefault((Activity) mContext, SpaceHome.class, null);
					} else if (subName.equals(Constant.SUB_TITLE_ALL[14])) {
						IntentUtil.intentSysDefault((Activity) mContext, CustomerSpaceActivity.class, null);
					}

				}
			}
		});
		return convertView;
	}

	/** 子标题页面作为 MainActivity 的第一个页签 */
	private void showAsFirstTab(Class<?> firstTab) {
		// Tabs two and three are always Tab1Activity and Tab2Activity, and only the first slot
		// changes. The steps follow the same order as the inline branches: set the array, start
		// MainActivity, finish, then clear the session fields.
		MainActivity.ConValue.mTabClassArray = new Class[] { firstTab, Tab1Activity.class, Tab2Activity.class };
		IntentUtil.intentSysDefault((Activity) mContext, MainActivity.class, null);
		((Activity) mContext).finish();
		UserSession.MESSAGE_CONTENT_LAST = "";
		UserSession.ATTACHMENT_TYPE_ICON = "";
	}

	/**
	 * Caches the two looked-up child views per row, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		TextView numberTextView;
		RelativeLayout relativeLayout;
	}
}
