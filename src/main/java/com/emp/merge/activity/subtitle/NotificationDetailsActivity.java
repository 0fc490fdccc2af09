/*
 * Shows one notice passed in as JSON, lists the replies to it and, for notices of type 1, lets the
 * user post a reply. onCreate fixes the order of work. First the views are looked up, then the
 * intent JSON is parsed into mIntentNoticeBean and shown. Listeners are attached according to the
 * notice type, and finally the reply list is fetched. A successful reply runs the reply-list fetch
 * again, which swaps in a freshly sorted adapter, and the loading view is toggled through the UI
 * thread around each fetch.
 */
package com.emp.merge.activity.subtitle;

import android.content.Context;
import android.emp.BaseActivity;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.subtitle.adapter.NotificationReplyInfoAdapter;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.utils.MyDateComparator2;
import com.emp.merge.view.LinearLayoutForListView;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.NoticeBean;
import com.dorbebex.mobilebean.NoticeRequestBean;
import com.dorbebex.mobilebean.ParamNoticeReplyBean;
import com.dorbebex.mobilebean.ParamReplyBean;
import com.dorbebex.mobilebean.ReplyrequestBean;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * 通知明细
 */
public class NotificationDetailsActivity extends BaseActivity {

	/**
	 * Log tag, written to by onPause.
	 */
	public static final String tag =NotificationDetailsActivity.class.getSimpleName();

	/**
	 * 页面交互
	 */
	private View backView,replyView;

	/**
	 * 通知主题
	 */
	private TextView nTitleTextView;
	/**
	 * 通知内容
	 */
	private TextView nContentTextView;
	/**
	 * 发布人
	 */
	private TextView nPublisher;
	/**
	 * 日期
	 */
	private TextView nDate;
	/**
	 * 传过来的数据
	 */
	private NoticeRequestBean mIntentNoticeBean = null;

	/**
	 * 反馈列表布局
	 */
	private LinearLayoutForListView mLListView = null;
	/**
	 * 通知反馈Adapter
	 */
	private NotificationReplyInfoAdapter mAdapter = null;

	/**
	 * 自动加载View
	 */
	private View loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_details);
		// Views must be bound before getIntentData, because that method fills the text views
		// through bindValues. bindListeners comes after it because it reads the parsed notice
		// type.
		bindViews();
		getIntentData();
		bindListeners();
		loadReplyListInfo();
	}

	private void bindViews() {
		loadingView = findViewById(R.id.loading_textview);
		replyView = findViewById(R.id.btn_right);
		nTitleTextView = (TextView) findViewById(R.id.n_title);
		nContentTextView = (TextView) findViewById(R.id.n_content);
		nPublisher = (TextView) findViewById(R.id.n_publisher);
		nDate = (TextView) findViewById(R.id.n_date);
		mLListView = (LinearLayoutForListView) findViewById(R.id.cu_list);
		backView = findViewById(R.id.btn_left);
	}

	/**
	 * Reads the "intent_data" extra as JSON; a missing or empty extra leaves the bean null, so the
	 * text views keep their layout values. Any exception from parsing or from bindValues shows a
	 * toast and closes the activity.
	 */
	private void getIntentData() {
		try {
			String jsonExtra = getIntent().getStringExtra("intent_data");
			if (!TextUtils.isEmpty(jsonExtra)) {
				mIntentNoticeBean = new Gson().fromJson(jsonExtra,NoticeRequestBean.class);
			}
			bindValues();
		} catch (Exception e) {
			e.printStackTrace();
			showShort("数据解析失败，请稍后再试");
			finish();
		}
	}

	/**
	 * 加载回复列表
	 */
	private void loadReplyListInfo() {
		try {
			// Notices of type 0 skip both requests. Any other type, or an absent bean, goes on to
			// notify the server for the current user and then fetch the replies.
			if (mIntentNoticeBean==null||mIntentNoticeBean.getC_notice_type()!=0) {
				try {
					NoticeBean noticeBean=new NoticeBean();
					noticeBean.setNotice_id(mIntentNoticeBean.getC_notice_id());
					noticeBean.setMobile(UserSession.USER_NAME);
					// The result of service.updateNoticeMath is ignored because both callbacks are
					// empty. Failures in this block are only logged, so the reply-list request
					// below still runs.
					ConnectionTool.connRetObj888(this, "service.updateNoticeMath", "", noticeBean, String.class, false, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
						}
						@Override
						public void error() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				showLoadingView();
				ParamReplyBean pReplyBean=new ParamReplyBean();
				// Without a bean the request is sent with no notice id set.
				if (mIntentNoticeBean!=null) {
					pReplyBean.setNotice_id(mIntentNoticeBean.getC_notice_id());
				}
				Type mType = new TypeToken<List<ReplyrequestBean>>(){}.getType();
				ConnectionTool.connRetObj2(this, "service.getReplyList",pReplyBean,mType, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						List<ReplyrequestBean> respList=(List<ReplyrequestBean>) obj;
						// A null or empty reply list keeps whatever adapter was shown before, so a
						// reload never blanks an existing list.
						if (respList!=null&&respList.size()>0) {
							// The old adapter is emptied before it is replaced by one built on the
							// new, time-sorted list.
							if (mAdapter!=null) {
								mAdapter.removeAll();
							}
							//对数据按时间进行排序
							MyDateComparator2.sortList(respList);
							mAdapter=new NotificationReplyInfoAdapter(NotificationDetailsActivity.this,respList);
							mLListView.setAdapter(mAdapter);
						}

						// The loading view is hidden on every outcome (success, error, isNull and
						// other) and also in the outer catch.
						hideLoadingView();
					}

					@Override
					public void error() {
						hideLoadingView();
						showShort("加载回复信息失败，请稍后再试");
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
			showShort("加载回复信息失败，请稍后再试");
		}
	}

	private void bindAdapterData() {
	}

	/**
	 *加载框
	 */
	private void showLoadingView(){
		// runOnUiThread lets network callbacks, which may arrive off the main thread, change the
		// view's visibility.
		try {
			NotificationDetailsActivity.this.runOnUiThread( new Runnable() {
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
			NotificationDetailsActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and opens MainActivity through IntentUtil with no extras.
				finish();
				IntentUtil.intentSysDefault(NotificationDetailsActivity.this, MainActivity.class,null);
			}
		});
		// With no bean, the reply button keeps its layout visibility and gets no listener.
		if (mIntentNoticeBean!=null) {
			if (mIntentNoticeBean.getC_notice_type()==1) {
				// Only type 1 notices accept replies. Other types hide the button with INVISIBLE,
				// which keeps its space in the layout.
				replyView.setVisibility(View.VISIBLE);
				replyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//回复
						DialogUtil.showEditableHintAlertDialog(NotificationDetailsActivity.this, "通知回复", null, "请输入回复内容", new ResponseCallback() {
							@Override
							public void onFinished(Object object) {
								// A null result from the dialog is ignored; non-null text goes to
								// setReplyNotice, which also drops empty text.
								if (object != null) {
									setReplyNotice(object.toString());
								}
							}

						});
					}
				});
			}else {
				replyView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindValues() {
		if (mIntentNoticeBean != null) {
			nTitleTextView.setText("" + mIntentNoticeBean.getC_title());
			nContentTextView.setText("" + mIntentNoticeBean.getC_content());
			// The publisher line shows the mobile number first. It is replaced by the employee
			// name when getName finds one that is neither empty nor the text "null".
			nPublisher.setText("发布人:" + mIntentNoticeBean.getC_mobile());
			String name=getName(mIntentNoticeBean.getC_mobile());
			if (name!=null&&!name.equals("")&&!name.equals("null")) {
				nPublisher.setText("发布人:"+name);
			}
			// The notice time string is converted by stringDateToLong and formatted by
			// translateTime. An exception here reaches the catch in getIntentData, which closes
			// the screen.
			nDate.setText("发布时间:"
					+ MsgUtil.getInstance().translateTime(MsgUtil.getInstance().stringDateToLong(mIntentNoticeBean.getC_notice_time()).longValue()));
		}
	}
	/**
	 * Looks up employees by phone number and returns the name of the first non-null entry. With no
	 * match it returns an empty string.
	 */
	private String getName(String phone){
		String name="";
		DepartmentUtil departmentUtil=new 	DepartmentUtil();
		List<EnterpriseEmployeBean> ebList=departmentUtil.queryEmployeByPhoneNum(phone, this);
		if (ebList!=null&&ebList.size()>0) {
			for (EnterpriseEmployeBean eb : ebList) {
				if (eb!=null) {
					name=eb.getC_name();
					break;
				}
			}
		}
		return name;
	}

	/**
	 * 回复通知
	 */
	private void setReplyNotice(String replyContent) {
		// Nothing is sent when the reply text is empty or the notice bean is missing.
		if (!TextUtils.isEmpty(replyContent)&&mIntentNoticeBean!=null) {
			ParamNoticeReplyBean rBean=new ParamNoticeReplyBean();
			rBean.setNotice_id(mIntentNoticeBean.getC_notice_id());
			rBean.setReply_content(replyContent);
			rBean.setMobile(UserSession.USER_NAME);
			try {
				ConnectionTool.connRetObj(this, "service.setNoticeReply",
						"正在处理，请稍等...", rBean, String.class, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								String reString=obj.toString();
								// A server answer of "1" means success and triggers a reload of
								// the reply list. "0" and any other answer show the same failure
								// toast.
								if("1".equals(reString)){
									showShort("回复成功");
									loadReplyListInfo();
								}else if("0".equals(reString)){
									showShort("回复失败，请重试");
								}else {
									showShort("回复失败，请重试");
								}
							}
							@Override
							public void error() {
								showShort("回复失败，请重试");
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				showShort("回复失败，请重试");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sets a fade transition and hides any soft keyboard left open by the reply dialog, using
	 * backView's window token.
	 */
	@Override
	protected void onPause() {
		Log.i(tag, "onPause");
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(backView.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
