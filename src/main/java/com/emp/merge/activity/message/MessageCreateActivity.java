/*
 * Drives the new-message screen: a row of recipient tags built from typed numbers or from contact
 * lists passed in as JSON, a message body with a live segment counter, emoji and attachment
 * panels, hold-to-talk recording, and a send button that either opens a remote-send screen or
 * starts a local sending service. Attachments go through a pointer request and then an upload. The
 * returned short URL is stored in UserSession.ATTACHMENT_TYPE_ICON and shown in the body as an
 * icon span. The draft text, the attachment link and the chosen contacts are kept in static
 * UserSession fields, so they outlast trips to the contact chooser and other screens and are read
 * back in onCreate. After a send attempt, a time-throttled chain of business-status checks decides
 * which prompt the shared banner shows, while selectContactList and the tag views inside mvg are
 * kept in step by the tag helpers, the delete-key handler and the tag click listener.
 */
package com.emp.merge.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.Contacts.DepartmentChooseMainFragmentActivity;
import com.emp.merge.activity.message.Adapter.MessageBoxListAdapterNew;
import com.emp.merge.activity.message.expression.Expressions;
import com.emp.merge.activity.message.expression.Expressions2;
import com.emp.merge.activity.message.model.SendAttachmentTag;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.firewall.FireWallNewHome;
import com.emp.merge.login.BusinessList;
import com.emp.merge.model.LinkModel;
import com.emp.merge.receipt.ReceiptNewHome;
import com.emp.merge.signature.SignatureNewHome;
import com.emp.merge.storage.StorageNewHome;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.utils.MUtil;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.model.InfoModel;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.UserInfoBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.SMSBean;
import emp.view.businessContacts.RemoteSendSms;
import emp.view.collect.CollectHome;
import emp.view.expression.ExpressionEdit;
import emp.view.firewall.FireWallHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.service.SendMessageService;
import emp.view.sms.BaseNewSMS;
import emp.view.sms.SelectCardToSend;
import emp.view.sms.bean.PointerBean;
import emp.view.sms.bean.ResponseBean;
import emp.view.sms.bean.UploadBean;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.sms.manager.RecordManager;
import emp.view.sms.upload.UpLoadFileHelper;
import emp.view.ui.LoginDialog;
import emp.view.ui.MyViewGroup;
import emp.view.util.MD5Util;
import emp.view.util.MSharePrefUtil;
import emp.view.util.TopBarIntentUtil;
import emp.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides being the screen itself, the class acts as the click listener for the three buttons of
 * the bottom camera/gallery popup, which showBottomPopupWindow wires to this and onClick
 * dispatches by view id.
 */
public class MessageCreateActivity extends BaseNewSMS implements OnClickListener {

	/**
	 * Log tag used by every Log call in the class.
	 */
	public static final String tag = MessageCreateActivity.class
			.getSimpleName();

	private LinearLayout edit_ll;
	private TextView text_count;
	private EditText neirong;
	private View fasong;
	private Button more_btn;
	private MessageBoxListAdapterNew adapter;
	int num = 280;

	// 创建界面变量
	private LinearLayout ll;
	/**
	 * Flow container for the recipient row; its last child is always the number input etMess, so
	 * new tags are inserted at getChildCount() - 1 and the newest tag sits at getChildCount() - 2.
	 */
	private MyViewGroup mvg;
	/**
	 * Inline number entry that turns digits into recipient tags; created in initMyGroupView and
	 * limited there to 15 characters.
	 */
	private EditText etMess;
	private View add_btn;
	/**
	 * Camera/gallery chooser; a new window is built each time showBottomPopupWindow runs while
	 * none is showing, and dismissPopup closes it.
	 */
	private PopupWindow mPopupWindow;

	private ImageView uploadAttachmentBtn = null;

	private InfoModel intentInfoModel = null;

	/**
	 * Recorder for hold-to-talk; a fresh instance is created on every long press, and the touch
	 * listener uses it on finger release to decide between sending and discarding.
	 */
	private RecordManager mRecordManager = null;

	private TextView text_recording = null;

	/**
	 * Set to "0" in onCreate and parsed with Integer.parseInt into UserSession.contactIdFlag
	 * before some attachment screens are opened, so it must stay a decimal integer string.
	 */
	String thread = null;

	private String intentSmsBeanJson = null;

	/**
	 * Built from the "object_json" extra with Gson; stays null when that extra is missing or
	 * empty.
	 */
	private SMSBean intentSmsBean = null;

	private Context mCon = null;

	// 新增全局界面
	private GridView gView1, gView2, gView3;
	/**
	 * The three grid pages of whichever emoji tab was built last; initViewPager1 and
	 * initViewPager2 both replace it, and both pager adapters read it, so the visible tab and this
	 * list must match.
	 */
	private ArrayList<GridView> grids;
	private ImageView page0, page1, page2;

	/**
	 * Image-tab data loaded from Expressions by initExpressionTab1; the image pager listener reads
	 * the first 24 entries of each image array, so they must hold at least 24 items.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	/**
	 * Text-tab strings loaded from Expressions2 by initExpressionTab2; the text pager and
	 * GuidePageChangeListener2 list every entry as a plain-text emoji.
	 */
	private String[] expressionMsgArray0;
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;

	private String[] expressionMsgArray1;

	private String[] expressionMsgArray2;

	/**
	 * viewPager1 hosts the image emoji tab and viewPager2 the text tab; both start with the empty
	 * default adapter until a tab is chosen.
	 */
	private ViewPager viewPager1;
	private ViewPager viewPager2;
	PagerAdapter mPagerAdapter1 = null;
	PagerAdapter mPagerAdapter2 = null;
	PagerAdapter mPagerAdapterDefault = null;

	private LinearLayout viewpagerLayout1;
	private LinearLayout viewpagerLayout2;

	/**
	 * Row of eight attachment type buttons, shown or hidden by uploadAttachmentBtn.
	 */
	private View bottomAttachmentIconLayout;

	/**
	 * Button roles as wired below: 1 image popup, 2 video popup, 3 emoji panel, 4 local file
	 * picker, 5 to 7 open other compose screens, 8 the hold-to-talk panel.
	 */
	private View type1, type2, type3, type4, type5, type6, type7, type8;

	private View touchSpeakLayout;
	private View touchSpeakBtn;
	private View touchSpeakCancleBtn;
	private View recordingLayout;

	private View bottomExpressionLayout = null;
	private View expressionBtn1, expressionBtn2, expressionBtn3;
	LayoutInflater inflater = null;

	/**
	 * One banner shared by every business check; each check overwrites its text and click
	 * listener, so whichever check ran last decides what a tap does.
	 */
	private View signAlertLayout = null;
	private View signAlertClose = null;
	private TextView signAlertTView = null;
	/**
	 * Shows the user's own signature; filled in onResume by getContactSignForSelf and appended to
	 * the outgoing text on send when the DXQM business is not booked.
	 */
	private TextView signByMyself = null;

	private View signTopAlertClose = null;

	/**
	 * Top banner shown by setTopUserSingInfo when the fetched user info carries a personality
	 * label.
	 */
	private View singTopAlertLayout = null;
	private TextView signTopAlertTView = null;
	/**
	 * Custom background decoded by setContentBgBitmapValue; recycled and cleared in onStop, and
	 * decoded again in onResume.
	 */
	private Bitmap layoutBGbBitmap = null;

	/* 弹出窗口类型，拍照或者摄像 */
	private int popupType = 1;

	// 根布局
	private View rootLayoutView = null;
	/**
	 * Buttons of the current popup window, replaced every time a new popup is inflated.
	 */
	private View btnCamera, btnPicture, btnCancle;

	// 内容界面的背景
	private View smsContentLayoutView = null;

	/**
	 * Fixed view id given to etMess in initMyGroupView.
	 */
	private int extiTextId = 100001;

	/**
	 * Builds the whole screen in one pass: banners, recorder controls, recipient row, body editor
	 * with draft restore, attachment and emoji panels, then hides the keyboard after a short
	 * delay.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_create);

		// Default thread value; the attachment buttons parse it, so "0" gives a contactIdFlag of
		// 0.
		thread = "0";
		smsContentLayoutView = findViewById(R.id.my_list_bg);
		this.mCon = this;
		// The emoji panel and the banners start hidden and are only shown by later clicks or
		// business checks.
		bottomExpressionLayout = (View) findViewById(R.id.bottom_expression_level_1_layout);
		bottomExpressionLayout.setVisibility(View.GONE);
		expressionBtn1 = (View) findViewById(R.id.expression_btn_1);
		expressionBtn2 = (View) findViewById(R.id.expression_btn_2);
		expressionBtn3 = (View) findViewById(R.id.expression_btn_3);
		signAlertLayout = findViewById(R.id.sign_alert_layout);
		signAlertTView = (TextView) findViewById(R.id.sign_alert);
		signAlertClose = findViewById(R.id.sign_alert_close);
		signByMyself = (TextView) findViewById(R.id.my_sign);
		signAlertLayout.setVisibility(View.GONE);

		// Closing the banner only hides it; the listener and text set by the last business check
		// stay in place for its next showing.
		signAlertClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				signAlertLayout.setVisibility(View.GONE);
			}
		});
		singTopAlertLayout = findViewById(R.id.sign_top_alert_layout);
		signTopAlertTView = (TextView) findViewById(R.id.sign_top_alert);
		signTopAlertClose = findViewById(R.id.sign_top_alert_close);
		singTopAlertLayout.setVisibility(View.GONE);

		signTopAlertClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				singTopAlertLayout.setVisibility(View.GONE);
			}
		});

		// Tapping the signature text needs a login; without the DXQM business it offers to start
		// that business via getAuthCodeForSmsSign, otherwise it opens an editable dialog prefilled
		// with the current signature.
		signByMyself.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginDialog.IsLogin()) {
					if (!isBookedSignBusiness()) {
						DialogUtil
								.showAlertDialog(
										MessageCreateActivity.this,
										"您还没有开启短信签名业务",
										"开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。",
										new ResponseCallBack() {

											@Override
											public void onFinished(Object object) {
												getAuthCodeForSmsSign(UserSession.USER_NAME);
											}
										});
					} else {
						DialogUtil
								.showEditableAlertDialog(
										MessageCreateActivity.this,
										"请输入签名内容",
										signByMyself.getText().toString(),
										new ResponseCallback() {

											@Override
											public void onFinished(
													Object object) {
												// The edited text is normalized by
												// MUtil.resetSignValue before being saved, and the
												// label is only updated from setQM1's callback with
												// the value that callback delivers.
												setQM1(
														MUtil.resetSignValue(object
																.toString()),
														new ResponseCallBack() {

															@Override
															public void onFinished(
																	Object object) {
																signByMyself
																		.setText(object
																				.toString());
															}
														});
											}
										});
					}
				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
			}
		});

		// Optional sharing model passed by the caller under "share_model".
		intentInfoModel = (InfoModel) getIntent().getSerializableExtra(
				"share_model");
		intentSmsBeanJson = getIntent().getStringExtra("object_json");

		// Parsing is skipped for a null or empty string, leaving intentSmsBean null.
		if (!TextUtils.isEmpty(intentSmsBeanJson)) {
			intentSmsBean = new Gson().fromJson(intentSmsBeanJson,
					SMSBean.class);
		}

		// root layout
		rootLayoutView = (View) findViewById(R.id.root_relative_layout);

		// 底部tag图标布局
		type1 = (View) findViewById(R.id.attachment_type_1);
		// The eight type buttons get their click listeners only when the attachment row is opened,
		// through the startPickup... and startX methods.
		type2 = (View) findViewById(R.id.attachment_type_2);
		type3 = (View) findViewById(R.id.attachment_type_3);
		type4 = (View) findViewById(R.id.attachment_type_4);
		type5 = (View) findViewById(R.id.attachment_type_5);
		type6 = (View) findViewById(R.id.attachment_type_6);
		type7 = (View) findViewById(R.id.attachment_type_7);
		type8 = (View) findViewById(R.id.attachment_type_8);

		touchSpeakLayout = (View) findViewById(R.id.touch_speak_layout);
		touchSpeakBtn = (View) findViewById(R.id.touch_speak_btn);
		touchSpeakCancleBtn = (View) findViewById(R.id.touch_speak_cancel_btn);
		recordingLayout = (View) findViewById(R.id.recording_layout);
		text_recording = (TextView) findViewById(R.id.text_recording);

		recordingLayout.setVisibility(View.GONE);

		// Recording overlay and hold-to-talk panel start hidden; type8 shows the panel and a long
		// press shows the overlay.
		touchSpeakLayout.setVisibility(View.GONE);

		// 退出
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving through the top-left button hides the keyboard and clears the draft and
				// attachment statics, so the next compose screen starts empty instead of restoring
				// this text.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);

				finish();
				UserSession.MESSAGE_CONTENT_LAST = "";
				UserSession.ATTACHMENT_TYPE_ICON = "";
			}
		});

		// Cancel only hides the hold-to-talk panel; a recording in progress is ended by the touch
		// listener, not here.
		touchSpeakCancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				touchSpeakLayout.setVisibility(View.GONE);
			}
		});

		// Long press starts a new recording after a login check; when the recorder finishes with a
		// path to an existing file it is uploaded as type "2", and on failure the overlay is
		// hidden and a retry toast is shown.
		touchSpeakBtn.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (LoginDialog.IsLogin()) {
					mRecordManager = new RecordManager(
							new ResponseCallback() {
								@Override
								public void onError() {
									recordingLayout.setVisibility(View.GONE);

									showShort("录制中出现未知问题，请重试");

									super.onError();
								}

								@Override
								public void onFinished(Object object) {
									if (object != null) {
										String filePathString = object
												.toString();

										Log.e(tag, "record file path= "
												+ filePathString);

										File file = new File(filePathString);

										if (file != null && file.exists()) {
											uploadFile(Uri.fromFile(file), "2");
										}
									}
									recordingLayout.setVisibility(View.GONE);
								}
							});

					mRecordManager.startRecording();
					recordingLayout.setVisibility(View.VISIBLE);
				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
				return false;
			}
		});

		// Returns false so the button's own touch handling still runs, which is what lets the
		// long-click listener above fire at all.
		touchSpeakBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (LoginDialog.IsLogin()) {
					// On release, a Y of zero or more means the finger stayed at or below the
					// button's top edge, so the clip is stopped and sent; a negative Y means the
					// finger slid up past it and the clip is discarded. Example: release at y =
					// -40 discards, release at y = 25 sends.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mRecordManager != null
								&& mRecordManager.isRecording()
								&& event.getY() > 0) {
							mRecordManager.stopRecording();
							recordingLayout.setVisibility(View.GONE);
						} else if (mRecordManager != null
								&& mRecordManager.isRecording()) {
							mRecordManager.stopRecordingNotSend();
							recordingLayout.setVisibility(View.GONE);
						}
						text_recording.setText("手指上划，取消发送");
					}

					// While moving, the hint text follows the same Y test, telling the user
					// whether releasing now will send or cancel.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (event.getY() > 0) {
							text_recording.setText("手指上划，取消发送");
						} else {
							text_recording.setText("手指松开，取消发送");
						}
					}
				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
				return false;
			}
		});

		// 添加接收人
		add_btn = findViewById(R.id.add_btn);
		// Before opening the department chooser, the shared contact hand-off is cleared, a
		// half-typed number is committed as a tag, and the current body and attachment link are
		// passed along; the selected contacts go as JSON under "data" only when at least one
		// exists.
		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				// 选择联系人
				addButton();

				if (selectContactList != null && selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);

					Map<String, String> map = new HashMap<String, String>();
					map.put("data", data);
					map.put("content", neirong.getText().toString());
					map.put("extra_attachment_type_icon", ""
							+ UserSession.ATTACHMENT_TYPE_ICON);

					IntentUtil
							.intentSysDefault(MessageCreateActivity.this,
									DepartmentChooseMainFragmentActivity.class,
									map);
				} else {
					// 如果mvg没显示人，跳转选人界面
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", neirong.getText().toString());
					map.put("extra_attachment_type_icon", ""
							+ UserSession.ATTACHMENT_TYPE_ICON);

					IntentUtil
							.intentSysDefault(MessageCreateActivity.this,
									DepartmentChooseMainFragmentActivity.class,
									map);
				}
			}
		});

		// Must run before the contact restore below, because createView2 inserts into mvg, which
		// initMyGroupView creates.
		initMyGroupView();

		// 在mvg中显示已选的人
		try {
			// Recipients handed in under "list" are JSON for a List<ContactBean>; the parsed list
			// becomes selectContactList and each entry gets a tag, after which the row is resized
			// from its last child, the input box.
			if (getIntent().getStringExtra("list") != null) {
				String data = getIntent().getStringExtra("list");

				Gson gson = new Gson();
				Type listRet = new TypeToken<List<ContactBean>>() {
				}.getType();
				selectContactList = gson.fromJson(data, listRet);

				for (ContactBean cb : selectContactList) {
					createView2(cb.getDisplayName().trim(), cb.getPhoneNum());

					View child = mvg
							.getChildAt(mvg.getChildCount() - 1);

					autoHeight(child);
				}
			}

			// Contacts stored in UserSession.contactData by the attachment buttons are parsed the
			// same way and replace selectContactList.
			if (UserSession.contactData != null
					&& !UserSession.contactData.equals("")) {
				String data = UserSession.contactData;

				// 传过来的是json格式的，先反序列化一下。
				Gson gson = new Gson();
				Type listRet = new TypeToken<List<ContactBean>>() {
				}.getType();
				selectContactList = gson.fromJson(data, listRet);

				for (ContactBean cb : selectContactList) {
					createView2(cb.getDisplayName().trim(), cb.getPhoneNum());

					View child = mvg
							.getChildAt(mvg.getChildCount() - 1);

					autoHeight(child);
				}
			}
		} catch (Exception e) {
			// Any parse or null-name failure is only printed; tags added before the failure stay
			// on screen.
			e.printStackTrace();
		}

		// 字数
		text_count = (TextView) findViewById(R.id.text_count);

		// Wires the home button of the top bar through TopBarIntentUtil.
		TopBarIntentUtil.intent(this, R.id.btn_home, null);

		fasong = findViewById(R.id.fasong);// 发送按钮；可以群发；
		more_btn = (Button) findViewById(R.id.more_btn);// 显示更多按钮
		neirong = (EditText) findViewById(R.id.neirong);// 输入内容
		// Keeps UserSession.MESSAGE_CONTENT_LAST equal to the body text on every change, and
		// clears the attachment link as soon as the text no longer contains a special link
		// according to MUtil.isContainSpecialLink.
		neirong.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserSession.MESSAGE_CONTENT_LAST = s.toString();

				if (!MUtil.isContainSpecialLink(s.toString())) {
					UserSession.ATTACHMENT_TYPE_ICON = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts in 70-character segments up to four; the label shows characters used in
				// the current segment and the segment number. Example: 150 characters is above 140
				// and at most 210, so it shows 150 - 140 = 10 in segment 3; 281 or more shows the
				// over-four label.
				int oneCount = 70;
				int twoCount = 140;
				int threeCount = 210;
				int fourCount = 280;

				if (s.length() <= oneCount) {
					text_count.setText(s.length() + "/1条");
				} else if (oneCount < s.length() && s.length() <= twoCount) {
					text_count.setText((s.length() - oneCount) + "/2条");
				} else if (twoCount < s.length() && s.length() <= threeCount) {
					text_count.setText((s.length() - twoCount) + "/3条");
				} else if (threeCount < s.length() && s.length() <= fourCount) {
					text_count.setText((s.length() - threeCount) + "/4条");
				} else {
					text_count.setText("多于4条");
				}
			}

		});
		edit_ll = (LinearLayout) findViewById(R.id.edit_ll);// 隐藏和现实的视图;

		// The attachment extra is read twice; a missing extra yields null, which is turned into an
		// empty string just below so later isEmpty and contains calls work.
		String content = getIntent().getStringExtra("content");
		UserSession.ATTACHMENT_TYPE_ICON = getIntent().getStringExtra(
				"extra_attachment_type_icon");

		TextView view = (TextView) findViewById(R.id.title_text);

		UserSession.ATTACHMENT_TYPE_ICON = getIntent().getStringExtra(
				"extra_attachment_type_icon");

		if (TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)) {
			UserSession.ATTACHMENT_TYPE_ICON = "";
		}

		// A saved draft wins: it is shown alone, or followed by a newline and the "content" extra.
		// Example: draft "Hi" and content "See you" give "Hi\nSee you". With no draft, the extra
		// alone or an empty body is used.
		if (!TextUtils.isEmpty(UserSession.MESSAGE_CONTENT_LAST)) {
			if (!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)
					&& UserSession.MESSAGE_CONTENT_LAST
							.contains(UserSession.ATTACHMENT_TYPE_ICON)) {
				UserSession.MESSAGE_CONTENT_LAST.replace(
						UserSession.ATTACHMENT_TYPE_ICON, "");
			}

			if (TextUtils.isEmpty(content)) {
				neirong.setText(UserSession.MESSAGE_CONTENT_LAST);
			} else {
				neirong.setText(UserSession.MESSAGE_CONTENT_LAST + "\n"
						+ content);
			}
		} else if (TextUtils.isEmpty(content)) {
			neirong.setText("");
		} else {
			if (!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)
					&& content.contains(UserSession.ATTACHMENT_TYPE_ICON)) {
				content.replace(UserSession.ATTACHMENT_TYPE_ICON, "");
			}

			neirong.setText(content);
		}

		// 附件添加
		try {
			// Rebuilds the attachment icon in the body when a link was carried over: the raw link
			// text is stripped from the body, and an icon span for it is inserted again.
			if (!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)) {
				String text = neirong.getText().toString();

				if (!TextUtils.isEmpty(text)
						&& text.contains(UserSession.ATTACHMENT_TYPE_ICON)) {
					text = text.replace(UserSession.ATTACHMENT_TYPE_ICON, "");
				}

				// Setting the text fires the body's watcher, which clears
				// UserSession.ATTACHMENT_TYPE_ICON when the new text has no link, so the value is
				// saved first and restored afterwards.
				String temp = UserSession.ATTACHMENT_TYPE_ICON;
				neirong.setText("" + (text));
				UserSession.ATTACHMENT_TYPE_ICON = temp;

				// MUtil.getMsgContentModel parses the link placed in front of the body text; the
				// span is only built when a non-empty special link string comes back.
				LinkModel linkModel = MUtil
						.getMsgContentModel(UserSession.ATTACHMENT_TYPE_ICON
								+ neirong.getText().toString());

				if (linkModel != null
						&& !TextUtils.isEmpty(linkModel
								.getSpecialLinkString())) {

					Drawable drawable = null;

					// Link type picks the small icon: 1 video, 2 recording, 3 image, 4 file.
					switch (linkModel.getType()) {
					case 1:
						drawable = getResources().getDrawable(
								R.drawable.msg_video_small);
						break;
					case 2:
						drawable = getResources().getDrawable(
								R.drawable.msg_record_small);
						break;
					case 3:
						drawable = getResources().getDrawable(
								R.drawable.msg_image_small);
						break;
					case 4:
						drawable = getResources().getDrawable(
								R.drawable.msg_file_small);
						break;

					default:
						break;
					}

					// The span covers the whole link string, so the EditText still holds the link
					// text while drawing only the icon in its place.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(drawable);
					SpannableString ss = new SpannableString(
							linkModel.getSpecialLinkString());
					ss.setSpan(imageSpan, 0, linkModel.getSpecialLinkString()
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					Editable editable = neirong.getEditableText();

					int selectedIndex = neirong.getSelectionStart();

					ImageSpan[] spans = ss.getSpans(0, ss.length(),
							ImageSpan.class);

					// With no valid cursor the icon goes at the end, otherwise at the cursor; the
					// cursor is then moved to the end of the text.
					if (selectedIndex < 0) {
						editable.append(ss);
					} else {
						editable.insert(selectedIndex, ss);
					}

					neirong.setSelection(neirong.getText().length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 显示更多按钮的监听
		more_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the extra edit area between shown and gone.
				if (edit_ll.getVisibility() == View.VISIBLE) {// 如果编辑框是现实状态则将其隐藏
					edit_ll.setVisibility(View.GONE);
				} else {
					edit_ll.setVisibility(View.VISIBLE);
				}
			}
		});

		// 发送信息
		fasong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared contact hand-off and commits any half-typed number before
				// reading the recipient list, so a number still in the input box is included.
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				// 选择联系人
				addButton();

				if (selectContactList != null && selectContactList.size() >= 1) {

					// Joins phone numbers with "UUU" as the separator. Example: contacts 111 and
					// 222 give "111UUU222".
					String tempList = "";
					// 遍历
					for (ContactBean cb : selectContactList) {
						if (tempList.equals("")) {
							tempList = cb.getPhoneNum();
						} else {
							tempList = tempList + "UUU" + cb.getPhoneNum();// 拼接电话号码
						}
					}

					// The "isSendMsgByApp" preference chooses between handing the message to the
					// RemoteSendSms screen and sending it locally through SendMessageService.
					boolean isSendByApp = MSharePrefUtil.getBooleanPrefs(
							"isSendMsgByApp",
							MessageCreateActivity.this);

					if (isSendByApp) {
						Map<String, String> map = new HashMap<String, String>();

						map.put("phoneNum", tempList);
						map.put("sendFlag", "1");// 立即发送
						map.put("txlType", "2");
						// The signature is appended after a newline only when the DXQM business is
						// not booked and the signature label is not empty; otherwise the body is
						// sent as typed.
						if (!isBookedSignBusiness()
								&& !TextUtils.isEmpty(signByMyself.getText())) {
							map.put(
									"neirong",
									neirong.getText().toString()
											+ "\n"
											+ MUtil.resetSignValue(signByMyself
													.getText().toString()));
						} else {
							map.put("neirong", neirong.getText().toString());
						}

						IntentUtil.intentSysDefault(MessageCreateActivity.this,
								RemoteSendSms.class, map);

					} else {
						// Local sending needs a SIM in the ready state and a body that is not
						// blank after removing spaces; each failure shows its own toast and sends
						// nothing.
						boolean booleanSim = isCanUseSim();

						if (booleanSim) {
							if (neirong.getText().toString().replace(" ", "")
									.equals("")) {
								Toast.makeText(MessageCreateActivity.this,
										"请输入短信内容", Toast.LENGTH_SHORT).show();
							} else {
								Intent it = new Intent(MessageCreateActivity.this,
										SendMessageService.class);
								it.putExtra("phoneNum", tempList);
								if (!isBookedSignBusiness()
										&& !TextUtils.isEmpty(signByMyself
												.getText())) {
									it.putExtra(
											"neirong",
											neirong.getText().toString()
													+ "\n"
													+ MUtil.resetSignValue(signByMyself
															.getText()
															.toString()));
								} else {
									it.putExtra("neirong", neirong.getText()
											.toString());
								}
								// After the service is started the body is cleared, the keyboard
								// hidden, a success toast shown, and the user taken to
								// MainActivity while this screen finishes.
								startService(it);
								neirong.setText("");
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											rootLayoutView.getWindowToken(), 0);
								}
								Toast.makeText(MessageCreateActivity.this, "发送成功",
										Toast.LENGTH_SHORT).show();
								IntentUtil.intentSysDefault(MessageCreateActivity.this,
										MainActivity.class, null);
								finish();
							}
						} else {
							Toast.makeText(MessageCreateActivity.this,
									"请插入SIM卡后再进行发送", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(MessageCreateActivity.this, "请输入发送目标",
							Toast.LENGTH_SHORT).show();
				}

				try {
					// Runs after every send attempt, whatever the outcome above, but only when
					// adapter is set and reports no dangerous message.
					if (adapter != null && !adapter.isContainsDangerSms()) {
						// 在此拦截并检查业务开通情况
						String result = MSharePrefsUtils.getStringPrefs(
								"prefs_latest_send_msg_time",
								getApplicationContext());

						if (!TextUtils.isEmpty(result)) {
							// 1.8E6 ms is 30 minutes. Example: a stored time 40 minutes ago gives
							// 2,400,000 > 1.8E6, so the receipt check runs and the time is
							// restamped; 10 minutes ago gives 600,000, so only the signature check
							// runs.
							if (System.currentTimeMillis() - Long.parseLong(result) > 1.8E6) {
								// 检查短信回执业务
								checkSmsReceiptBranch();

								MSharePrefsUtils.storePrefs(
										"prefs_latest_send_msg_time",
										String.valueOf(System
												.currentTimeMillis()),
										getApplicationContext());
							} else {
								// 检查短信签名业务
								checkSmsSignBusinessBranch();
							}
						} else {
							// First send with no stored time: the time is stored and the signature
							// check runs.
							MSharePrefsUtils.storePrefs(
									"prefs_latest_send_msg_time",
									String.valueOf(System.currentTimeMillis()),
									getApplicationContext());
							// 检查短信签名业务
							checkSmsSignBusinessBranch();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bottomAttachmentIconLayout = findViewById(R.id.bottom_attachment_layout_line_1);
		bottomAttachmentIconLayout.setVisibility(View.GONE);

		uploadAttachmentBtn = (ImageView) findViewById(R.id.upload_attachment);
		// Needs a login; if any bottom panel is open, all three are closed and the icon reset,
		// otherwise the attachment row opens, the keyboard is hidden and the eight type buttons
		// get their listeners.
		uploadAttachmentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (LoginDialog.IsLogin()) {
					InputMethodManager m = (InputMethodManager) MessageCreateActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// The attachment row, the emoji panel and the hold-to-talk panel share the
					// bottom area, so one tap on this button closes whichever of them is open.
					if (bottomAttachmentIconLayout.getVisibility() == View.VISIBLE
							|| bottomExpressionLayout.getVisibility() == View.VISIBLE
							|| touchSpeakLayout.getVisibility() == View.VISIBLE) {

						touchSpeakLayout.setVisibility(View.GONE);

						bottomAttachmentIconLayout.setVisibility(View.GONE);
						bottomExpressionLayout.setVisibility(View.GONE);
						uploadAttachmentBtn
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.select_attachment_o));
					} else {
						bottomAttachmentIconLayout.setVisibility(View.VISIBLE);
						uploadAttachmentBtn
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.select_attachment_c));
						touchSpeakLayout.setVisibility(View.GONE);

						m.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						// Each call only sets a click listener on one type button; they are set
						// again every time the row opens, replacing the previous listeners.
						startPickupLocalImage();

						startPickupLocalVideo();

						startPickupLocalAudio();

						startPickupLocalFile();

						startTakePhoto();

						startMakeVideo();

						startRecordAudio();

						startMyRecordAudio();
					}
				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
			}
		});

		// 新增表情界面
		viewpagerLayout1 = (LinearLayout) findViewById(R.id.pager_layout1);
		// Page dots and both pagers are looked up once; the emoji tab builders change their images
		// and adapters later.
		viewpagerLayout2 = (LinearLayout) findViewById(R.id.pager_layout2);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		
		viewPager1 = (ViewPager) findViewById(R.id.viewpager);
		viewPager2 = (ViewPager) findViewById(R.id.viewpager2);

		// An empty adapter with zero pages gives both pagers something to bind to before a tab is
		// chosen.
		initDefaultPagerAdapter();

		viewPager1.setAdapter(mPagerAdapterDefault);
		viewPager2.setAdapter(mPagerAdapterDefault);

		inflater = LayoutInflater.from(this);

		// bottom expression layout button linstener init
		initBottomExpressionBtnListener();

		// Hides the keyboard 500 ms after creation, so the call runs once the window has been laid
		// out rather than during onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							rootLayoutView.getWindowToken(), 0);
				}
			}
		}, 500);
	}

	/**
	 * Placeholder adapter: getCount returns 0 and isViewFromObject false, so a pager using it
	 * shows no pages.
	 */
	private void initDefaultPagerAdapter() {
		mPagerAdapterDefault = new PagerAdapter() {

			@Override
			public void startUpdate(View arg0) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return false;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
			}
		};
	}

	/**
	 * Loads the image arrays for all three pages before building the pager, because the pager and
	 * its page listener index into them.
	 */
	private void initExpressionTab1() {
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;

		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;

		try {
			initViewPager1();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void initViewPager1() {
		// The old list is emptied before being replaced, and the three new grids become the pages
		// that both adapters read through the grids field.
		if (grids != null) {
			grids.clear();
		}

		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a, null);

		// 表情显示
		List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();

		// Only the first page is filled here, with exactly 24 images; pages 2 and 3 stay empty
		// until PageAAChangeListener fills them on selection.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems0.add(listItem);
		}

		SimpleAdapter simpleAdapter0 = new SimpleAdapter(this.mCon,
				listItems0, R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		// 显示所有表情
		gView1.setAdapter(simpleAdapter0);

		// 选择预制表情，以图片的形式展示
		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// After a login check, the tapped image is decoded and wrapped in an ImageSpan
				// over its name text, so the body stores the name while showing the picture.
				if (LoginDialog.IsLogin()) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), expressionImages[arg2
									% expressionImages.length]);

					ImageSpan imageSpan = new ImageSpan(mCon, bitmap);

					SpannableString spannableString = new SpannableString(
							expressionImageNames[arg2]);

					spannableString
							.setSpan(imageSpan, 0,
									expressionImageNames[arg2].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					neirong.append(spannableString);

					System.out.println("表情1= " + expressionImageNames[arg2]
							+ " ,表情2= " + spannableString);

				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
			}
		});

		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b, null);
		grids.add(gView2);
		gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c, null);
		grids.add(gView3);

		// 填充ViewPager的数据适配器
		mPagerAdapter1 = new PagerAdapter() {

			// Pages are the grid views themselves: instantiateItem adds the grid to the pager and
			// returns it as the key, and isViewFromObject compares by identity.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}

		};

		try {
			// Shows this tab's layout and makes the other INVISIBLE rather than GONE, so the
			// layout keeps its space; the dots are reset to page one.
			viewpagerLayout1.setVisibility(View.VISIBLE);
			viewpagerLayout2.setVisibility(View.INVISIBLE);

			viewPager2.invalidate();
			viewPager1.bringToFront();
			viewPager1.invalidate();

			page0.setImageDrawable(getResources().getDrawable(
					R.drawable.page_focused));
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The new adapter starts on the first page and the image page listener is attached,
		// replacing any earlier one.
		viewPager1.setCurrentItem(0);
		viewPager1.setAdapter(mPagerAdapter1);
		mPagerAdapter1.notifyDataSetChanged();

		// 表情图标卡延翻页监听
		viewPager1.setOnPageChangeListener(new PageAAChangeListener());
	}

	/**
	 * Loads the three text arrays before building the text pager, which lists every entry of the
	 * first array.
	 */
	private void initExpressionTab2() {
		// 英文表情
		expressionMsgArray0 = Expressions2.expressionImgNames;
		expressionMsgArray1 = Expressions2.expressionImgNames1;
		expressionMsgArray2 = Expressions2.expressionImgNames2;

		try {
			initViewPager2();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void initViewPager2() {
		if (grids != null) {
			grids.clear();
		}

		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a2, null);

		// 表情显示
		List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();

		// Unlike the image tab, the number of items comes from the array length instead of a fixed
		// 24.
		for (int i = 0; i < expressionMsgArray0.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionMsgArray0[i]);
			listItems0.add(listItem);
		}

		SimpleAdapter simpleAdapter0 = new SimpleAdapter(this.mCon,
				listItems0, R.layout.singleexpression2,
				new String[] { "image" }, new int[] { R.id.image });

		// 显示所有表情
		gView1.setAdapter(simpleAdapter0);

		// 选择预制表情，以文字的形式展示
		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Text emojis are appended as plain strings, so no span is involved and the body
				// holds exactly the emoji text.
				if (LoginDialog.IsLogin()) {
					Log.e(tag, "表情短信文本= " + expressionMsgArray0[arg2]);
					neirong.append(expressionMsgArray0[arg2]);
				} else {
					LoginDialog.InquiryLoginDialog(MessageCreateActivity.this);
				}
			}
		});

		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b2, null);
		grids.add(gView2);
		gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c2, null);
		grids.add(gView3);

		// 填充ViewPager的数据适配器
		mPagerAdapter2 = new PagerAdapter() {

			// Same page scheme as the image adapter, over the grids list rebuilt just above.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}

		};

		try {
			// Mirror of the image tab: the text layout is shown, the image layout made INVISIBLE,
			// and the dots reset to page one.
			viewpagerLayout2.setVisibility(View.VISIBLE);
			viewpagerLayout1.setVisibility(View.INVISIBLE);

			viewPager1.invalidate();
			viewPager2.bringToFront();
			viewPager2.invalidate();

			page0.setImageDrawable(getResources().getDrawable(
					R.drawable.page_focused));
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager2.setCurrentItem(0);
		viewPager2.setAdapter(mPagerAdapter2);
		mPagerAdapter2.notifyDataSetChanged();

		// 表情图标卡延翻页监听
		viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	private void initBottomExpressionBtnListener() {
		// The first two buttons rebuild the image and text tabs from scratch on every tap; the
		// third opens ExpressionEdit instead.
		expressionBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initExpressionTab1();
			}
		});

		expressionBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initExpressionTab2();
			}
		});

		expressionBtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the compose marker, the current attachment link, the selected contacts as
				// JSON under "list" and this screen's "snippet" extra.
				Intent intent = new Intent(MessageCreateActivity.this,
						ExpressionEdit.class);

				intent.putExtra("key_new_version_create_msg_ui",
						"new_create_sms_ui");
				intent.putExtra("extra_attachment_type_icon", ""
						+ UserSession.ATTACHMENT_TYPE_ICON);

				String mSelectContacts = SystemTool.gson
						.toJson(selectContactList);

				intent.putExtra("list", mSelectContacts);
				intent.putExtra("snippet", getIntent().getStringExtra("snippet"));
				startActivity(intent);
			}
		});

	}

	/**
	 * 检测Sim卡状态
	 * 
	 * @return true or false is can use sim card
	 */
	public boolean isCanUseSim() {
		// True only when the telephony service reports SIM_STATE_READY; any other state or an
		// exception gives false.
		try {
			TelephonyManager mgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches user info for the logged-in number in the background and, on the UI thread, shows
	 * the top banner with the personality label when one is present; failures are ignored.
	 */
	private void setTopUserSingInfo() {
		Log.i(tag, "setTopUserSingInfo---------------------");
		try {
			Type mType = new TypeToken<UserInfoBean>() {
			}.getType();

			ConnectionTool.connRetObj(this, "service.getUserInfo", "",
					UserSession.USER_NAME, mType, false, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							if (obj != null) {
								try {
									final UserInfoBean uBean = (UserInfoBean) obj;

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												if (!TextUtils
														.isEmpty(uBean
																.getPersonalityLabel())) {
													singTopAlertLayout
															.setVisibility(View.VISIBLE);
													signTopAlertTView
															.setText(uBean
																	.getPersonalityLabel());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void error() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传附件待选区
	 */
	protected void startPickupLocalImage() {
		// The image button sets popupType to 1 before showing the popup, so onClick later chooses
		// taking a photo or picking an image.
		type1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setPopupType(1);
				showBottomPopupWindow(1);
			}
		});

	}

	protected void startPickupLocalVideo() {
		// The video button sets popupType to 2, which makes the popup buttons record or pick a
		// video.
		type2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setPopupType(2);
				showBottomPopupWindow(2);
			}
		});
	}

	protected void startPickupLocalAudio() {
		type3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This button swaps the attachment row for the emoji panel and builds the image
				// emoji tab.
				bottomExpressionLayout.setVisibility(View.VISIBLE);
				bottomAttachmentIconLayout.setVisibility(View.GONE);
				initExpressionTab1();
			}
		});
	}

	protected void startPickupLocalFile() {
		type4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the local file picker; its result is handled in onActivityResult.
				pickupLocalFile();
			}
		});
	}

	protected void startTakePhoto() {
		type5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before opening another compose screen, the selected contacts are stored in
				// UserSession.contactData and the thread id in contactIdFlag, so onCreate can
				// rebuild the tags when this screen is opened again. Example: thread "0" gives
				// contactIdFlag 0.
				String mSelectContacts = SystemTool.gson
						.toJson(selectContactList);

				UserSession.contactData = mSelectContacts;
				UserSession.contactIdFlag = Integer.parseInt(thread);

				Intent intent = new Intent(MessageCreateActivity.this,
						FreeEXNewActivity.class);

				intent.putExtra("key_new_version_create_msg_ui",
						"new_create_sms_ui");
				intent.putExtra("extra_attachment_type_icon", ""
						+ UserSession.ATTACHMENT_TYPE_ICON);
				startActivity(intent);
			}
		});
	}

	protected void startMakeVideo() {
		type6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same hand-off as the photo button, leading to SelectCardToSend.
				String mSelectContacts = SystemTool.gson
						.toJson(selectContactList);

				UserSession.contactData = mSelectContacts;
				UserSession.contactIdFlag = Integer.parseInt(thread);

				Intent intent = new Intent(MessageCreateActivity.this,
						SelectCardToSend.class);

				intent.putExtra("key_new_version_create_msg_ui",
						"new_create_sms_ui");
				intent.putExtra("extra_attachment_type_icon", ""
						+ UserSession.ATTACHMENT_TYPE_ICON);

				startActivity(intent);
			}
		});
	}

	protected void startRecordAudio() {
		type7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same hand-off as the photo button, leading to CollectHome.
				String mSelectContacts = SystemTool.gson
						.toJson(selectContactList);

				UserSession.contactData = mSelectContacts;
				UserSession.contactIdFlag = Integer.parseInt(thread);

				Intent intent = new Intent(MessageCreateActivity.this,
						CollectHome.class);

				intent.putExtra("key_new_version_create_msg_ui",
						"new_create_sms_ui");
				intent.putExtra("extra_attachment_type_icon", ""
						+ UserSession.ATTACHMENT_TYPE_ICON);
				startActivity(intent);
			}
		});
	}

	protected void startMyRecordAudio() {
		type8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the hold-to-talk panel in place of the attachment row.
				touchSpeakLayout.setVisibility(View.VISIBLE);
				bottomAttachmentIconLayout.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Each request code maps to the upload type code passed to uploadFile: 1001 and 1005 give "3",
	 * 1002 and 1006 give "1", 1003 and 1007 give "2", 1004 gives "4". Results other than RESULT_OK
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "3");
				}
				break;
			case 1002:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "1");
				}
				break;
			case 1003:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "2");
				}
				break;
			case 1004:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "4");
				}
				break;
			case 1005:
				Log.e(tag, "INTENT data = " + data);

				// The camera may return no data intent or no URI, so the file at takePhotoSavePath
				// and takePhotoSaveName is uploaded instead.
				if (data == null || data.getData() == null) {
					try {
						File file = new File(takePhotoSavePath,
								takePhotoSaveName);

						Uri uri = Uri.fromFile(file);

						uploadFile(uri, "3");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					uploadFile(data.getData(), "3");
				}

				break;
			case 1006:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "1");
				}
				break;
			case 1007:
				Log.e(tag, "INTENT data = " + data);

				if (data != null) {
					Uri uri = data.getData();

					uploadFile(uri, "2");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads one picked or recorded file and, on success, puts its short URL into the body as an
	 * attachment icon. The chain is pointer request, then upload, then updates on the UI thread.
	 */
	private void uploadFile(Uri uri, String fileType) {
		// Only one attachment per message: a stored link blocks any new upload.
		if (!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)) {
			showShort("每次只能发送一个附件");
		} else {

			// Without the DXQM business, a stored SendAttachmentTag whose sendCount is above zero
			// stops the upload with a prompt.
			if (!isBookedSignBusiness()) {
				// 非签名业务
				String result = MSharePrefsUtils.getStringPrefs(
						"prefs_send_attacthment_tag",
						getApplicationContext());

				if (!TextUtils.isEmpty(result)) {
					SendAttachmentTag sTag = new Gson().fromJson(result,
							SendAttachmentTag.class);

					if (sTag.getSendCount() > 0) {
						showShort("开通业务即可立刻发送，否则需等到次日的免费名额才可发送。");
						return;
					}
				}
			}

			boolean isCanFindFile = false;

			String strVideoPath = null;

			if (uri != null) {
				try {
					// "file" URIs give their path directly; "content" URIs are queried for the
					// _data column, which MediaStore.Audio.Media.DATA names for every media type.
					// Any other scheme leaves the path null and only logs.
					if ("file".equals(uri.getScheme())) {
						isCanFindFile = true;

						strVideoPath = uri.getPath();
					} else if ("content".equals(uri.getScheme())) {
						isCanFindFile = true;

						Cursor cursor = getContentResolver().query(uri, null,
								null, null, null);

						if (cursor != null && cursor.moveToNext()) {
							strVideoPath = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Audio.Media.DATA));
						}
					}
					if (isCanFindFile && strVideoPath != null) {
						final File file = new File(strVideoPath);

						if (file != null && file.exists()) {
							// The dialog's cancel button only dismisses the dialog; the network
							// requests below are not stopped by it.
							final ProgressDialog dialog0 = new ProgressDialog(
									MessageCreateActivity.this);
							dialog0.setMessage("正在连接，请稍等...");
							dialog0.setIndeterminate(true);
							dialog0.setButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							dialog0.show();

							PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();

							// Pointer request with device id, file name, size, MD5 and user
							// number; the server reply decides whether the upload starts fresh or
							// resumes.
							PointerBean pointerBean0 = new PointerBean();
							pointerBean0.setDevid(Utils
									.getDeviceId(getApplicationContext()));
							pointerBean0.setFilename(file.getName());
							pointerBean0.setFilesize(file.length());
							// If the MD5 cannot be read, the request still goes out without it.
							try {
								pointerBean0.setMd5Code(MD5Util
										.getFileMD5String(file));
							} catch (IOException e) {
								e.printStackTrace();
							}
							pointerBean0.setUsernum(UserSession.USER_NAME);

							pointerNetworkManager
									.setListener(new PointerNetworkManager.PointerNetworkManagerListener() {

										@Override
										public void onPointerArrived(
												final PointerBean pointerBean) {
											// hideDialog posts to the UI thread itself, so it is
											// safe to call from this network callback.
											hideDialog(dialog0);
											Log.d(tag, "准备 上传 , PATH = "
													+ file.getPath());
											try {
												final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(
														MessageCreateActivity.this);
												upLoadFileHelper
														.setListener(new UpLoadFileHelper.UpLoadFileListener() {

															@Override
															public void onUpLoadFileResultArrived(
																	final ResponseBean responseBean) {
																Log.d(tag,
																		"onUpLoadFileResultArrived.........responseBean = "
																				+ responseBean);

																// Only a response with a non-empty short URL changes
																// the body; otherwise the failure is only logged.
																if (responseBean != null
																		&& !TextUtils
																				.isEmpty(responseBean
																						.getShort_url())) {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			// The text is set again before the link is stored,
																			// because the body watcher clears
																			// UserSession.ATTACHMENT_TYPE_ICON when the text has
																			// no link; doing it in this order keeps the new
																			// link.
																			if (TextUtils
																					.isEmpty(neirong
																							.getText())) {
																				responseBean
																						.getShort_url();
																				neirong.setText("");
																			} else {
																				neirong.setText(neirong
																						.getText());
																			}

																			// The short URL becomes the current attachment link,
																			// and the same parse-and-span steps used in onCreate
																			// draw its icon at the cursor.
																			UserSession.ATTACHMENT_TYPE_ICON = responseBean
																					.getShort_url();
																			if (!TextUtils
																					.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)) {
																				LinkModel linkModel = MUtil
																						.getMsgContentModel(UserSession.ATTACHMENT_TYPE_ICON
																								+ neirong
																										.getText()
																										.toString());

																				Log.e(tag,
																						"link model= "
																								+ SystemTool.gson
																										.toJson(linkModel));

																				if (linkModel != null
																						&& !TextUtils
																								.isEmpty(linkModel
																										.getSpecialLinkString())) {
																					Drawable drawable = null;

																					switch (linkModel
																							.getType()) {
																					case 1:
																						drawable = getResources()
																								.getDrawable(
																										R.drawable.msg_video_small);
																						break;
																					case 2:
																						drawable = getResources()
																								.getDrawable(
																										R.drawable.msg_record_small);
																						break;
																					case 3:
																						drawable = getResources()
																								.getDrawable(
																										R.drawable.msg_image_small);
																						break;
																					case 4:
																						drawable = getResources()
																								.getDrawable(
																										R.drawable.msg_file_small);
																						break;

																					default:
																						break;
																					}

																					drawable.setBounds(
																							0,
																							0,
																							drawable.getIntrinsicWidth(),
																							drawable.getIntrinsicHeight());
																					ImageSpan imageSpan = new ImageSpan(
																							drawable);
																					SpannableString ss = new SpannableString(
																							linkModel.getSpecialLinkString());
																					ss.setSpan(
																							imageSpan,
																							0,
																							linkModel
																									.getSpecialLinkString()
																									.length(),
																							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

																					Editable editable = neirong
																							.getEditableText();

																					int selectedIndex = neirong
																							.getSelectionStart();

																					ImageSpan[] spans = ss
																							.getSpans(
																									0,
																									ss.length(),
																									ImageSpan.class);

																					if (selectedIndex < 0) {
																						editable.append(ss);
																					} else {
																						editable.insert(
																								selectedIndex,
																								ss);
																					}

																					neirong.setSelection(neirong
																							.getText()
																							.length());
																				}

																			}

																			Log.e(tag,
																					"-=-=-消息内容= "
																							+ neirong.getText());

																			// Updates the free-attachment record after each
																			// successful upload.
																			String result = MSharePrefsUtils
																					.getStringPrefs(
																							"prefs_send_attacthment_tag",
																							getApplicationContext());
																			Log.e(tag,
																					"result = "
																							+ result);

																			if (!TextUtils
																					.isEmpty(result)) {
																				SendAttachmentTag sTag = new Gson()
																						.fromJson(result,
																								SendAttachmentTag.class);

																				// 24 * 60 * 60 * 1000 = 86,400,000 ms. Example: a
																				// last send 30 hours ago adds one to the count; a
																				// last send 2 hours ago sets it to 1. The send time
																				// is reset to now in both cases.
																				if (System
																						.currentTimeMillis()
																						- sTag.getSendTime() > 24 * 60 * 60 * 1000) {
																					sTag.setSendCount(sTag
																							.getSendCount() + 1);
																					sTag.setSendTime(System
																							.currentTimeMillis());
																				} else {
																					sTag.setSendCount(1);
																					sTag.setSendTime(System
																							.currentTimeMillis());
																				}

																				MSharePrefsUtils
																						.storePrefs(
																								"prefs_send_attacthment_tag",
																								new Gson()
																										.toJson(sTag),
																								getApplicationContext());
																			} else {
																				// No record yet: a new one is stored with count 1
																				// and the current time.
																				SendAttachmentTag sTag = new SendAttachmentTag();
																				sTag.setSendCount(1);
																				sTag.setSendTime(System
																						.currentTimeMillis());

																				MSharePrefsUtils
																						.storePrefs(
																								"prefs_send_attacthment_tag",
																								new Gson()
																										.toJson(sTag),
																								getApplicationContext());
																			}
																		}
																	});
																} else {
																	Log.e(tag,
																			"responseBean is null.............");
																}

															}

															// Upload failure only shows a toast on the UI
															// thread; the attachment link stays unchanged.
															@Override
															public void onUpLoadError(
																	Object object) {
																Log.d(tag,
																		"onUpLoadError.............");
																runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		showShort("上传失败");
																	}
																});
															}
														});
												// 上传文件
												UploadBean mUploadBean = new UploadBean();
												// Upload request: file extension, size, MD5, the
												// type code from the caller and an empty remark.
												mUploadBean.setDevid(Utils
														.getDeviceId(getApplicationContext()));
												mUploadBean.setExt(Utils
														.getFileSuffix(file
																.getName()));
												mUploadBean.setFilesize(file
														.length());
												mUploadBean.setMd5Code(MD5Util
														.getFileMD5String(file));
												// Pointer 0 means a fresh upload; a positive pointer
												// from the server switches to resuming, with the
												// server file URL and n_id copied from the reply.
												mUploadBean.setPointer(0);
												if (pointerBean != null
														&& pointerBean
																.getPointer() > 0) {
													mUploadBean
															.setPointer(pointerBean
																	.getPointer());

													mUploadBean
															.setServer_fileurl(pointerBean
																	.getServer_fileurl());
													mUploadBean
															.setN_id(pointerBean
																	.getN_id());
												}
												mUploadBean.setSmstype(fileType);
												mUploadBean.setBeizhu("");
												mUploadBean.setFilename(Utils
														.getFileName(file
																.getName()));

												// The send is started from the UI thread; exceptions
												// are only printed.
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														try {

															Log.e(tag,
																	"file.getPath() "
																			+ file.getPath());
															upLoadFileHelper
																	.send(MessageCreateActivity.this,
																			mUploadBean,
																			file.getPath());
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// Pointer failure shows a toast and closes the progress
										// dialog; no upload is attempted.
										@Override
										public void onError(Object object) {
											Log.e(tag, "onError ");

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"上传失败",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
											hideDialog(dialog0);
										}

									});

							// Starts the chain; every later step runs from the listener callbacks
							// above.
							pointerNetworkManager.getPointers(pointerBean0);
						} else {
							Log.e(tag, "file is not exist ");
						}
					} else {
						Log.e(tag, "file is not exist... ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Dismisses on the UI thread and only while the dialog is showing, so a dialog the user
	 * already cancelled is left alone.
	 */
	private void hideDialog(final Dialog dialog) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 检测是否开通短信回执业务
	 * 
	 * @return true is open sms receipt business， false is not open
	 */
	private boolean isBookedSmsReceipt() {
		// Booked means the "DXHZ" entry exists, isOnline is 0 and flag is 1; a missing entry,
		// other values or a null map, caught as an exception, give false. The other isBooked
		// methods use the same rule with their own keys.
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXHZ");

			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 检查短信回执业务开通情况
	 */
	private void checkSmsReceiptBranch() {
		try {
			// Booked with a network connection goes on to the server-side check; booked without a
			// network does nothing; not booked shows the receipt prompt, and tapping the banner
			// requests an auth code.
			if (isBookedSmsReceipt()) {
				// 检查网络状态
				if (SystemTool.getNetWorkState(MessageCreateActivity.this)) {
					// 检查商用状态
					checkSmsReceiptBusinessAcitivte();
				}
			} else {
				// 在界面上提示：您没有开通短信回执业务。
				try {
					signAlertLayout.setVisibility(View.VISIBLE);

					signAlertTView.setText("想知道对方是否收到我的短信？开通短信回执，立刻知道。");

					signAlertLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getAuthCodeForSmsRecepit(UserSession.USER_NAME);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查短信回执商用状态
	 */
	private void checkSmsReceiptBusinessAcitivte() {
		// The server answer is read as a string; "0" moves on to the safeguard check, any other
		// value shows the receipt prompt with a tap that opens ReceiptNewHome, or the login dialog
		// without a session.
		try {
			Type mType = new TypeToken<String>() {
			}.getType();
			ConnectionTool.connRetObj(MessageCreateActivity.this,
					"service.findHzYwState", "", UserSession.USER_NAME, mType,
					false, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							if ("0".equals(obj.toString())) {
								// 回执业务正常，继续检查短信保管业务。
								checkSmsSafeguardBranch();
							} else {
								try {
									signAlertTView
											.setText("想知道对方是否收到我的短信？开通短信回执，立刻知道。");
									signAlertLayout
											.setVisibility(View.VISIBLE);
									signAlertLayout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (UserSession.SESSION_ID != null
															&& UserSession.servBeanMaps != null) {
														IntentUtil
																.intentSysDefault(
																		MessageCreateActivity.this,
																		ReceiptNewHome.class,
																		null);
													} else {
														LoginDialog
																.showLoginDialog(MessageCreateActivity.this);
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void error() {
							Log.e(tag,
									"Error when checkSignBusinessAcitivte 0");
						}
					});
		} catch (Exception e) {
			Log.e(tag, "Error when checkSignBusinessAcitivte 1", e);
		}
	}

	/**
	 * 检测是否开通短信保管业务
	 * 
	 * @return true is open sms safeguard business，false not open
	 */
	private boolean isBookedSmsSafeguard() {
		// Same booking rule as the receipt check, for the "DXBG" entry.
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXBG");

			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查短信保管业务开通状况
	 */
	private void checkSmsSafeguardBranch() {
		// Same branch shape as the receipt check, leading to checkSmsSafeguardBusinessAcitivte or
		// to the safeguard auth code on tap.
		try {
			if (isBookedSmsSafeguard()) {
				// 检查网络状态
				if (SystemTool.getNetWorkState(MessageCreateActivity.this)) {
					// 检查商用状态
					checkSmsSafeguardBusinessAcitivte();
				}
			} else {
				// 在界面上提示：您没有开通短信保管业务。
				try {
					signAlertLayout.setVisibility(View.VISIBLE);

					signAlertTView
							.setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。");

					signAlertLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getAuthCodeForSmsSafeguard(UserSession.USER_NAME);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查短信保管商用状态
	 */
	private void checkSmsSafeguardBusinessAcitivte() {
		// Sends the user number and session id as yzSign; an answer other than "0" shows the
		// safeguard prompt with a tap that opens StorageNewHome, and "0" ends the chain with no
		// banner change.
		try {
			Type mType = new TypeToken<String>() {
			}.getType();
			DownloadInBean downloadInBean = new DownloadInBean();
			downloadInBean.setUserNum(UserSession.USER_NAME);
			downloadInBean.setYzSign(UserSession.SESSION_ID);

			ConnectionTool.connRetObj(MessageCreateActivity.this,
					"service.findywzt", "", downloadInBean, mType, false,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							if (!"0".equals(obj.toString())) {
								try {
									signAlertTView
											.setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。");
									signAlertLayout
											.setVisibility(View.VISIBLE);
									signAlertLayout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (UserSession.SESSION_ID != null
															&& UserSession.servBeanMaps != null) {
														IntentUtil
																.intentSysDefault(
																		MessageCreateActivity.this,
																		StorageNewHome.class,
																		null);
													} else {
														LoginDialog
																.showLoginDialog(MessageCreateActivity.this);
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void error() {
							Log.e(tag,
									"Error when checkSmsSafeguardBusinessAcitivte 0");
						}
					});
		} catch (Exception e) {
			Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 1", e);
		}
	}

	/**
	 * 检测是否开通短信防火墙业务
	 * 
	 * @return ture is open sms firewall business，false is not open
	 */
	private boolean isBookedSmsFirewall() {
		// Same booking rule as the receipt check, for the "DXFHQ" entry.
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXFHQ");

			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查短信防火墙业务
	 */
	private void checkSmsFirewallBranch() {
		// Same branch shape as the other checks; not booked shows the firewall prompt, and a tap
		// starts the firewall auth code request.
		try {
			if (isBookedSmsFirewall()) {
				if (SystemTool.getNetWorkState(MessageCreateActivity.this)) {
					checkSmsFirewallBusinessAcitivte();
				}
			} else {
				try {
					signAlertLayout.setVisibility(View.VISIBLE);

					signAlertTView
							.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");

					signAlertLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getAuthCodeForSmsFirewall(UserSession.USER_NAME);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查短信防火墙开通状态
	 */
	private void checkSmsFirewallBusinessAcitivte() {
		// Unlike the other status checks, this one reads the local "firewall" preferences; only
		// the value "1" under "firewallFlag" counts as enabled, and any other value shows the
		// prompt linking to FireWallNewHome.
		try {
			SharedPreferences sp = getSharedPreferences("firewall",
					MODE_PRIVATE);
			String statu = sp.getString("firewallFlag", "");
			if (!statu.equals("1")) {
				try {
					signAlertTView
							.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");

					signAlertLayout.setVisibility(View.VISIBLE);
					signAlertLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (UserSession.SESSION_ID != null
									&& UserSession.servBeanMaps != null) {
								IntentUtil.intentSysDefault(
										MessageCreateActivity.this,
										FireWallNewHome.class, null);
							} else {
								LoginDialog
										.showLoginDialog(MessageCreateActivity.this);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when checkSmsFirewallBusinessAcitivte 1", e);
		}
	}

	/**
	 * 检测是否开启短信签名业务
	 * 
	 * @return true is open sms sign business，false is not open
	 */
	private boolean isBookedSignBusiness() {
		// Same booking rule as the receipt check, for the "DXQM" entry; the signature label, send
		// path and upload quota all depend on this result.
		try {
			ServBean sb = UserSession.servBeanMaps
					.get("DXQM");

			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查短信签名业务选项
	 */
	private void checkSmsSignBusinessBranch() {
		try {
			if (isBookedSignBusiness()) {
				// 检查网络状态
				if (SystemTool.getNetWorkState(MessageCreateActivity.this)) {
					// 检查商用状态
					checkSmsSignBusinessAcitivte();
				}
			} else {
				try {
					// The prompt text is shown only when a signature label is present, but the tap
					// listener that starts the signature auth code is set in either case, so an
					// already visible banner gains this action.
					if (!TextUtils.isEmpty(signByMyself.getText())) {
						signAlertLayout.setVisibility(View.VISIBLE);

						signAlertTView
								.setText("开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。");
					}

					// 如果用户没有签名选项 则要求用户去签名
					signAlertLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getAuthCodeForSmsSign(UserSession.USER_NAME);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查短信签名商用状态
	 */
	private void checkSmsSignBusinessAcitivte() {
		// Uses the dxqm variant of DownloadInBean; an answer other than "0" shows the signature
		// prompt with a tap that opens SignatureNewHome, or the login dialog without a session.
		try {
			Type mType = new TypeToken<String>() {
			}.getType();
			com.lansaza.communication.dxqm.model.DownloadInBean dib = new com.lansaza.communication.dxqm.model.DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);

			ConnectionTool.connRetObj(MessageCreateActivity.this,
					"service.findywZtService", "", dib, mType, false,
					new ConnCallBack() {

						@Override
						public void success(Object obj) {
							if (!"0".equals(obj.toString())) {
								try {
									signAlertTView
											.setText("开通短信签名业务，享受不限量多媒体短信功能。");

									signAlertLayout
											.setVisibility(View.VISIBLE);
									signAlertLayout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (UserSession.SESSION_ID != null
															&& UserSession.servBeanMaps != null) {
														IntentUtil
																.intentSysDefault(
																		MessageCreateActivity.this,
																		SignatureNewHome.class,
																		null);
													} else {
														LoginDialog
																.showLoginDialog(MessageCreateActivity.this);
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void error() {
							Log.e(tag,
									"Error when checkSignBusinessAcitivte 0");
						}
					});
		} catch (Exception e) {
			Log.e(tag, "Error when checkSignBusinessAcitivte 1", e);
		}
	}

	/**
	 * 获取签名业务验证码
	 * 
	 * @param phone
	 */
	private void getAuthCodeForSmsSign(final String phone) {
		// Two steps: readParams for the phone number, then service.getVerifyIdentity with type
		// "0"; a desc of 0 opens the business page through jump2open with the "DXQM" entry and
		// BusinessList, any other code or failure shows a retry toast.
		try {
			/* 获取用户SESSION_ID */
			ConnectionTool.readParams(MessageCreateActivity.this, phone,
					new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							final VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
							rc.setMobile(phone);
							rc.setType("0");
							ConnectionTool.connRetObj(
									MessageCreateActivity.this,
									"service.getVerifyIdentity", "正在处理，请稍等...",
									rc, VerifyIdentityRequestBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											DescsBean db = (DescsBean) obj;
											int code = db.getDesc();
											if (code == 0) {
												jump2open(
														UserSession.servBeanMaps
																.get("DXQM"),
														BusinessList.class);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"获取验证码失败！，请重试",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void error() {
											Toast.makeText(
													getApplicationContext(),
													"获取验证码失败！，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void error() {
							Toast.makeText(
									MessageCreateActivity.this
											.getApplicationContext(),
									"获取验证码失败！，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取短信回执业务验证码
	 * 
	 * @param phone
	 */
	private void getAuthCodeForSmsRecepit(final String phone) {
		// Same flow for the "DXHZ" entry with ReceiptHome as the target; here an exception while
		// starting is only printed, with no toast.
		try {
			/* 获取用户SESSION_ID */
			ConnectionTool.readParams(MessageCreateActivity.this, phone,
					new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							final VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
							rc.setMobile(phone);
							rc.setType("0");
							ConnectionTool.connRetObj(
									MessageCreateActivity.this,
									"service.getVerifyIdentity", "正在处理，请稍等...",
									rc, VerifyIdentityRequestBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											DescsBean db = (DescsBean) obj;
											int code = db.getDesc();
											if (code == 0) {
												jump2open(
														UserSession.servBeanMaps
																.get("DXHZ"),
														ReceiptHome.class);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"获取验证码失败！，请重试",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void error() {
											Toast.makeText(
													getApplicationContext(),
													"获取验证码失败！，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void error() {
							Toast.makeText(
									MessageCreateActivity.this
											.getApplicationContext(),
									"获取验证码失败！，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取短信保管验证码
	 * 
	 * @param phone
	 */
	private void getAuthCodeForSmsSafeguard(final String phone) {
		// Same flow for the "DXBG" entry, passing ReceiptHome as the target class.
		try {
			/* 获取用户SESSION_ID */
			ConnectionTool.readParams(MessageCreateActivity.this, phone,
					new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							final VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
							rc.setMobile(phone);
							rc.setType("0");
							ConnectionTool.connRetObj(
									MessageCreateActivity.this,
									"service.getVerifyIdentity", "正在处理，请稍等...",
									rc, VerifyIdentityRequestBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											DescsBean db = (DescsBean) obj;
											int code = db.getDesc();
											if (code == 0) {
												jump2open(
														UserSession.servBeanMaps
																.get("DXBG"),
														ReceiptHome.class);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"获取验证码失败！，请重试",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void error() {
											Toast.makeText(
													getApplicationContext(),
													"获取验证码失败！，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void error() {
							Toast.makeText(
									MessageCreateActivity.this
											.getApplicationContext(),
									"获取验证码失败！，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取短信防火墙业务验证码
	 * 
	 * @param phone
	 */
	private void getAuthCodeForSmsFirewall(final String phone) {
		// Same flow for the "DXFHQ" entry with FireWallHome as the target.
		try {
			/* 获取用户SESSION_ID */
			ConnectionTool.readParams(MessageCreateActivity.this, phone,
					new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							final VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
							rc.setMobile(phone);
							rc.setType("0");
							ConnectionTool.connRetObj(
									MessageCreateActivity.this,
									"service.getVerifyIdentity", "正在处理，请稍等...",
									rc, VerifyIdentityRequestBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											DescsBean db = (DescsBean) obj;
											int code = db.getDesc();
											if (code == 0) {
												jump2open(
														UserSession.servBeanMaps
																.get("DXFHQ"),
														FireWallHome.class);
											} else {
												Toast.makeText(
														getApplicationContext(),
														"获取验证码失败！，请重试",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void error() {
											Toast.makeText(
													getApplicationContext(),
													"获取验证码失败！，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void error() {
							Toast.makeText(
									MessageCreateActivity.this
											.getApplicationContext(),
									"获取验证码失败！，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wraps the single entry in a list, sends it as JSON under "data" to OpenOperation, and stores
	 * the target class in the shared UserSession.myclasses field.
	 */
	private void jump2open(ServBean sb, Class<?> myclasses) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);

		Gson gson = new Gson();
		String data = gson.toJson(sbList);

		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);

		UserSession.myclasses = myclasses;

		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}

	public int getPopupType() {
		return popupType;
	}

	public void setPopupType(int popupType) {
		this.popupType = popupType;
	}

	/**
	 * Safe to call when no popup exists or it is already closed.
	 */
	public void dismissPopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 显示底部拍照或者摄像弹出窗口
	 * 
	 * @param type
	 *            弹出窗口类型，1--拍照，2--摄像
	 */
	public void showBottomPopupWindow(int type) {
		// A new window is only built when none is showing, so repeated taps do not stack popups;
		// type 1 labels the first button for photos, any other type for video.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			View menuView = getLayoutInflater().inflate(
					R.layout.popup_choose_pic, null);
			mPopupWindow = new PopupWindow(menuView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
			mPopupWindow.showAtLocation(rootLayoutView, Gravity.BOTTOM, 0, 0);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(true);

			btnCamera = (Button) menuView.findViewById(R.id.btnCamera);

			if (type == 1) {
				((Button) btnCamera).setText("拍照");
			} else {
				((Button) btnCamera).setText("拍摄");
			}

			btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
			btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);

			// The three buttons route to this activity's onClick, which reads popupType as set
			// just before the popup was shown.
			btnCamera.setOnClickListener(this);
			btnPicture.setOnClickListener(this);
			btnCancle.setOnClickListener(this);
		}
	}

	/**
	 * Back while the popup is showing only closes it and returns true, so the screen stays open;
	 * every other key goes through the steps below and then to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& mPopupWindow != null && mPopupWindow.isShowing()) {
			dismissPopup();
		} else {
			try {
				// 回删移除标签
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getRepeatCount() == 0) {
					// More than one child means at least one tag besides the input box. Delete on
					// an empty, focused input removes the tag just before it. Example: tags A and
					// B plus the input give a count of 3, so index 1, tag B, is removed.
					if (mvg != null && mvg.getChildCount() > 1) {
						if (etMess.isFocused()
								&& etMess.getText().toString().equals("")) {
							// 点击add键时,EditText把内容置空,获得最后一个可见的标签,该标签等于EditText的上一个标签,值也比总标签数小2,因为有add键的标签
							String number = (String) mvg.getChildAt(
									mvg.getChildCount() - 2).getTag();
							// 遍历
							for (ContactBean cb : selectContactList) {
								// The matching contact is removed and the loop left at once, so
								// the list is never iterated after it changes.
								if (cb.getPhoneNum().equals(number)) {
									selectContactList.remove(cb);
									break;
								}
							}
							mvg.removeViewAt(mvg.getChildCount() - 2);
							View child = mvg.getChildAt(mvg
									.getChildCount() - 1);
							autoHeight(child);
						}
					}
				}

				// Back also clears the draft and attachment statics, matching the top-left exit
				// button.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					UserSession.MESSAGE_CONTENT_LAST = "";
					UserSession.ATTACHMENT_TYPE_ICON = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		// Camera button: take a photo for popupType 1, record a video otherwise; gallery button:
		// pick an image or a video the same way. Each closes the popup first.
		case R.id.btnCamera:
			dismissPopup();

			if (popupType == 1) {
				takePhoto();
			} else {
				makeVideo();
			}
			break;
		case R.id.btnPicture:
			dismissPopup();

			if (popupType == 1) {
				pickupLocalImage();
			} else {
				pickupLocalVideo();
			}

			break;
		case R.id.btnDismiss:
			dismissPopup();
			break;
		default:
			break;
		}

	}

	/**
	 * Frees the custom background bitmap when the screen is hidden; onResume decodes it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (layoutBGbBitmap != null) {
			layoutBGbBitmap.recycle();

			layoutBGbBitmap = null;
		}
	}

	/**
	 * Reapplies the chosen chat background from "prefs_bg_value" and reloads the signature each
	 * time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String value = MSharePrefsUtils.getStringPrefs(
				"prefs_bg_value", getApplicationContext());

		if (!TextUtils.isEmpty(value)) {
			try {
				// A number picks a built-in background: 0 to 4 map to their images and any other
				// number uses the default. Example: "3" gives chat_bg_c.
				int result = Integer.parseInt(value);
				switch (result) {
				case 0:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.main_bg_gdyc);
					break;
				case 1:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.chat_bg_a);
					break;
				case 2:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.chat_bg_b);
					break;
				case 3:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.chat_bg_c);
					break;
				case 4:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.chat_bg_d);
					break;
				default:
					smsContentLayoutView
							.setBackgroundResource(R.drawable.main_bg_gdyc);
					break;
				}
			} catch (Exception e) {
				// 需要做保护代码，因为用户可能从相机或者相册中选择背景。
				Log.e(tag, "非系统内设图片");

				// A value that is not a number is taken as an image file path; for example a
				// gallery path makes parseInt throw and lands here. An existing file is decoded
				// and used, a missing file or a decode error falls back to the default.
				try {
					File file = new File(value);

					if (file != null && file.exists()) {
						setContentBgBitmapValue(value);

						smsContentLayoutView
								.setBackgroundDrawable(new BitmapDrawable(
										layoutBGbBitmap));
					} else {
						smsContentLayoutView
								.setBackgroundResource(R.drawable.main_bg_gdyc);
					}

				} catch (Exception e2) {
					Log.e(tag, "设置本地图库或拍照为背景异常");

					smsContentLayoutView
							.setBackgroundResource(R.drawable.main_bg_gdyc);
				}
			}
		}

		// Refreshes the signature label from the server when the DXQM business is booked.
		getContactSignForSelf(MessageCreateActivity.this,
				UserSession.USER_NAME, signByMyself);
	}

	private void setContentBgBitmapValue(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image size without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		int height = options.outHeight;
		int width = options.outWidth;
		int max = height > width ? height : width;
		int msize = 2;// 最小的压缩比例

		// 压缩图片
		if (max > 300)// 如果很长
		{
			// The sample size is the longer side divided by 300 with integer division, and at
			// least 2. Example: 1200x1600 gives 1600 / 300 = 5; 250x200 stays at 2.
			msize = max / 300;
		}

		// The second decode uses that sample size and keeps the resulting bitmap in
		// layoutBGbBitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = msize;

		layoutBGbBitmap = BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Page listener for the text emoji tab: on each page change it moves the dot and fills the
	 * selected grid from its matching text array, with taps appending plain text.
	 */
	class GuidePageChangeListener2 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected=" + arg0);

			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();

				// Page one lists every entry of the first text array; pages two and three use the
				// second and third arrays the same way.
				for (int i = 0; i < expressionMsgArray0.length; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionMsgArray0[i]);
					listItems0.add(listItem);
				}

				SimpleAdapter simpleAdapter0 = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems0, R.layout.singleexpression2,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView1.setAdapter(simpleAdapter0);

				gView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Log.e(tag, "edit的内容 = " + expressionMsgArray0[arg2]);
						neirong.append(expressionMsgArray0[arg2]);
					}
				});
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems1111 = new ArrayList<Map<String, Object>>();

				for (int i = 0; i < expressionMsgArray1.length; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionMsgArray1[i]);
					listItems1111.add(listItem);
				}

				SimpleAdapter simpleAdapter111 = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems1111, R.layout.singleexpression2,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView2.setAdapter(simpleAdapter111);

				gView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.e(tag, "edit的内容 = " + expressionMsgArray1[arg2]);
						neirong.append(expressionMsgArray1[arg2]);
					}
				});
				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();

				for (int i = 0; i < expressionMsgArray2.length; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionMsgArray2[i]);
					listItems1.add(listItem);
				}

				SimpleAdapter simpleAdapter1 = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems1, R.layout.singleexpression2,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView3.setAdapter(simpleAdapter1);

				gView3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.e(tag, "edit的内容 = " + expressionMsgArray2[arg2]);
						neirong.append(expressionMsgArray2[arg2]);
					}
				});
				break;
			}

			// Tells the text pager its data changed after the grid was refilled.
			if (mPagerAdapter2 != null) {
				mPagerAdapter2.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Page listener for the image emoji tab: on each page change it moves the dot and fills the
	 * selected grid with 24 images from its matching array, with taps inserting image spans.
	 */
	class PageAAChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected=" + arg0);

			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();

				// Exactly 24 items per page, so each image array must hold at least 24 entries or
				// this loop fails.
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages[i]);
					listItems0.add(listItem);
				}

				SimpleAdapter simpleAdapter0 = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems0, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView1.setAdapter(simpleAdapter0);

				gView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (LoginDialog.IsLogin()) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages[arg2
											% expressionImages.length]);

							ImageSpan imageSpan = new ImageSpan(
									MessageCreateActivity.this.mCon, bitmap);

							SpannableString spannableString = new SpannableString(
									expressionImageNames[arg2]);

							spannableString
									.setSpan(
											imageSpan,
											0,
											expressionImageNames[arg2].length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							neirong.append(spannableString);

							System.out.println("表情1= "
									+ expressionImageNames[arg2] + " ,表情2= "
									+ spannableString);
						} else {
							LoginDialog
									.InquiryLoginDialog(MessageCreateActivity.this);
						}

					}
				});

				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

				// Second page uses the second image and name arrays with the same 24-item rule.
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems.add(listItem);
				}

				SimpleAdapter simpleAdapter = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView2.setAdapter(simpleAdapter);

				gView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (LoginDialog.IsLogin()) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages1[arg2
											% expressionImages1.length]);

							ImageSpan imageSpan = new ImageSpan(
									MessageCreateActivity.this.mCon, bitmap);

							SpannableString spannableString = new SpannableString(
									expressionImageNames1[arg2]);

							spannableString
									.setSpan(
											imageSpan,
											0,
											expressionImageNames1[arg2].length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							neirong.append(spannableString);
							System.out.println("edit的内容 = " + spannableString);
						} else {
							LoginDialog
									.InquiryLoginDialog(MessageCreateActivity.this);
						}
					}
				});

				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 表情显示
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();

				// Third page uses the third image and name arrays with the same 24-item rule.
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages2[i]);
					listItems1.add(listItem);
				}

				SimpleAdapter simpleAdapter1 = new SimpleAdapter(
						MessageCreateActivity.this.mCon,
						listItems1, R.layout.singleexpression,
						new String[] { "image" }, new int[] { R.id.image });

				// 显示所有表情
				gView3.setAdapter(simpleAdapter1);

				gView3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), expressionImages2[arg2
										% expressionImages2.length]);

						ImageSpan imageSpan = new ImageSpan(
								MessageCreateActivity.this.mCon, bitmap);

						SpannableString spannableString = new SpannableString(
								expressionImageNames2[arg2]);

						spannableString
								.setSpan(
										imageSpan,
										0,
										expressionImageNames2[arg2].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						neirong.append(spannableString);
						System.out.println("edit的内容 = " + spannableString);

					}
				});

				break;
			}

			// Tells the image pager its data changed after the grid was refilled.
			if (mPagerAdapter1 != null) {
				mPagerAdapter1.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Tapping a tag removes it from mvg and the first contact with the same number from
	 * selectContactList, then resizes the row from its last child.
	 */
	private class MyListener implements View.OnClickListener { // 单击姓名按钮后将自身移除

		@Override
		public void onClick(View v) {
			mvg.removeView(v);// 移除事件源

			String number = (String) v.getTag();

			// 遍历
			for (ContactBean cb : selectContactList) {
				if (cb.getPhoneNum().equals(number)) {
					selectContactList.remove(cb);
					break;
				}
			}

			View child = mvg.getChildAt(mvg.getChildCount() - 1);
			autoHeight(child);
		}
	}

	// 创建联系人标签容器和号码输入框
	private void initMyGroupView() {

		// Tapping the row area focuses the number input and opens the keyboard.
		ll = (LinearLayout) findViewById(R.id.l1);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etMess.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) etMess
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etMess, 0);
			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// 调试环境下的大小
		int father_height = 70;
		int son_height = 60;
		int textSize = 18;

		// Sizes follow SystemTool.SYS_SCREEN_NOW_WIDTH: 480 gives 70/60/18, 720 or 800 gives
		// 70/60/15, above 800 gives 100/90/15, and any other width keeps the defaults 70/60/18.
		if (SystemTool.SYS_SCREEN_NOW_WIDTH == 480) {
			father_height = 70;
			son_height = 60;
			textSize = 18;
		} else if (SystemTool.SYS_SCREEN_NOW_WIDTH == 800
				|| SystemTool.SYS_SCREEN_NOW_WIDTH == 720) {
			father_height = 70;
			son_height = 60;
			textSize = 15;
		} else if (SystemTool.SYS_SCREEN_NOW_WIDTH > 800) {
			father_height = 100;
			son_height = 90;
			textSize = 15;
		}

		// 父控件
		mvg = new MyViewGroup(this);
		// The row starts at father_height; autoHeight changes the height later as tags are added
		// or removed.
		mvg.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, father_height));// 设置父控件
		// 子控件1
		etMess = new EditText(this);
		// The 15-character limit bounds a typed recipient; 11 digits are enough to create a tag
		// automatically.
		etMess.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etMess.setSelection(etMess.getText().length());
		etMess.setGravity(Gravity.CENTER_VERTICAL);
		etMess.setMinWidth(100);// 设置最小宽度，以免EditText的宽度过小。

		Log.i("", "screen = " + SystemTool.SYS_SCREEN_NOW_WIDTH + "*"
				+ SystemTool.SYS_SCREEN_NOW_HEIGHT);

		// Above 800 pixels wide the input is 210 pixels high instead of son_height.
		if (SystemTool.SYS_SCREEN_NOW_WIDTH > 800) {
			etMess.setHeight(210);
		} else {
			etMess.setHeight(son_height);
		}

		etMess.setTag("edit");
		etMess.setTextSize(textSize);
		// Enter commits the typed number through the onKey listener.
		etMess.setOnKeyListener(onKey);// 回车直接添加
		// Background alpha 0 makes the input blend into the tag row.
		etMess.getBackground().setAlpha(0);// 将背景透明化
		etMess.setId(extiTextId);

		// Turns numeric input into a tag either once it reaches 11 characters or when the
		// just-inserted text matches one of the separators in chars.
		etMess.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 校验字符串是否为数字
				if (MessageCreateActivity.this.isNum(s.toString())) {
					// 如果EditText获得输入数字
					if (s.length() < 1) {
						// Clearing the field after a tag runs this watcher again with an empty
						// string, which isNum accepts, so this length check stops that pass.
						return;
					}

					boolean bool = false;
					// 检查整个字符串是否符合手机号格式
					if (s.length() == 11) {
						bool = true;
					}
					// 如果本次输入的是分隔字符
					// 就把当前的数字作为联系人 而且不需要长度为11
					else {
						// 把本次输入的字符串取出来
						String c = s.toString().substring(start,
								(start + count));
						// 遍历

						for (int i = 0; i < chars.length; i++) {
							// The inserted piece, from start to start + count, is compared with
							// the separators " " and ",".
							if (chars[i].equals(c)) {
								bool = true;
								break;
							}
						}
					}

					// createView1 checks that etMess still holds text, so the field is cleared
					// only after the tag is made. Example: typing the 11th digit creates a tag
					// whose label and number are those 11 digits.
					if (bool) {
						createView1(s.toString(),
								s.toString());
						etMess.setText("");// 设置编辑框中内容为空
					}
					// 自动往下长
					View child = mvg.getChildAt(mvg
							.getChildCount() - 1);
					// Resizes the row after each numeric change so it grows with the tags.
					autoHeight(child);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The input is added first and stays last; tags are inserted before it.
		mvg.addView(etMess);
		ll.addView(mvg);
		etMess.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点时,将输入的号码转为联系人标签
				if (!hasFocus) {
					// 调用方法,判断是否输入的是手机号码，是则将editText的内容赋给新生成的按钮
					if (MessageCreateActivity.this.isNum(etMess.getText().toString().trim())) {
						// On losing focus, numeric text becomes a tag and anything else is
						// discarded.
						createView1(etMess.getText().toString().trim(),
								etMess.getText().toString().trim());
						etMess.setText("");
					} else {
						etMess.setText("");// 设置编辑框中内容为空
					}

				}
			}
		});
	}

	/**
	 * 如果联系人太多，则自适应父空间高度
	 * 
	 * @param v
	 *            子控件
	 * 
	 * @return void
	 */
	private void autoHeight(final View v) {
		// Runs 500 ms later so the views have been laid out. The row takes the child's bottom as
		// its height when the child extends past the row or when the gap below it is at least one
		// child height. Example: child bottom 200 with row bottom 140 sets height 200.
		if (v != null) {
			Handler han = new Handler() {

			};

			han.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (v.getBottom() > mvg.getBottom()
							|| ((mvg.getBottom() - v.getBottom()) >= v
									.getHeight())) {
						ViewGroup.LayoutParams l = mvg.getLayoutParams();

						l.height = v.getBottom();

						mvg.setLayoutParams(l);
					}
				}

			}, 500);
		}
	}

	// 创建联系人按钮
	private void createView1(String text, String number) {// 根据传进来的联系人名字生成TextView控件
		// 判断EditText中是否有字符,避免重复添加联系人。
		// 如果有，就不执行当前操作
		if (!etMess.getText().toString().equals(" ")
				&& !etMess.getText().toString().equals("")) {
			// Reached only when etMess holds text other than empty or a single space, which stops
			// an empty tag from being added.
			TextView t = new TextView(this);// 创建按钮view1
			t.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			t.setText(text);//显示
			t.setTextColor(Color.BLACK);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
			t.setMinWidth(80);// 设置最小宽度，以免EditText的宽度过小。
			t.setHeight(60);// 设置按钮的高度
			t.setPadding(2, 0, 2, 0);
			t.setOnClickListener(new MyListener());// 添加点击事件。
			t.setTag(number);// 电话号码是标签

			// Inserting at getChildCount() - 1 keeps the input box as the last child.
			mvg.addView(t, mvg.getChildCount() - 1);
			// 同时将输入的内容保存到全局变量，供发送短信使用。
			ContactBean cb = new ContactBean();
			// Each new tag also adds a contact with the same text and number, creating the list
			// when it is still null.
			cb.setDisplayName(text);
			cb.setPhoneNum(number);

			if (selectContactList == null) {
				selectContactList = new ArrayList<ContactBean>();
			}
			selectContactList.add(cb);
		}
	}

	// 通讯录联系人的后台调用方法
	private void createView2(String text, String number) {// 根据传进来的联系人名字生成TextView控件
		// Builds the same tag as createView1 but leaves selectContactList alone, because callers
		// already hold the list the tags come from.
		TextView t = new TextView(this);// 创建按钮view1

		t.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		t.setText(text);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setMinWidth(80);// 设置最小宽度，以免EditText的宽度过小。
		t.setHeight(60);// 设置按钮的高度
		t.setPadding(2, 0, 2, 0);

		t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
		t.setOnClickListener(new MyListener());// 添加点击事件。
		t.setTag(number);// 电话号码是标签

		mvg.addView(t, mvg.getChildCount() - 1);
	}

	// 添加按钮
	private void addButton() {
		// Commits whatever is in the input box: a numeric value becomes a tag, anything else is
		// cleared; an empty box is left as is.
		if (etMess != null) {
			if (!"".equals(etMess.getText().toString())) {
				String s = etMess.getText().toString();
				// 调用方法,判断是否输入的是手机号码，是的话将editText的内容给新生成的按钮
				if (MessageCreateActivity.this.isNum(etMess
						.getText().toString().trim())) {
					createView1(s, s);
					etMess.setText("");// 设置编辑框中内容为空
				} else {

					etMess.setText("");// 设置编辑框中内容为空
				}
			}
		}
	}

	// 数字的正则表达式
	private boolean isNum(String str) {
		// Accepts an optional sign, then digits with an optional decimal part, or a leading-dot
		// decimal, or nothing at all. Examples: "138" true, "-1.5" true, ".5" true, "" true, "12a"
		// false.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	/**
	 * Recipients in send order; null until the first tag or restore, and matched to tags through
	 * the phone number stored as each tag's view tag.
	 */
	private List<ContactBean> selectContactList = null;

	// 间隔符比如空格 或者，
	private String[] chars = { " ", "," };

	// 监听回车键
	OnKeyListener onKey = new OnKeyListener() {
		// Enter commits and consumes both its down and up events; the second call finds the field
		// empty and does nothing.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				addButton();
				return true;
			}
			return false;
		}
	};

	/**
	 * Only queried when the DXQM business is booked; a reply that is empty or the text "null" in
	 * any case leaves the label unchanged, otherwise it is normalized with MUtil.resetSignValue
	 * and shown on the UI thread.
	 */
	private void getContactSignForSelf(final Context context,
			final String phoneNumber, final TextView textView) {

		if (isBookedSignBusiness()) {
			try {
				Type mType = new TypeToken<String>() {
				}.getType();

				ConnectionTool.connRetObj888((Activity) context,
						"service.findDefaultQmService", "",
						UserSession.USER_NAME, mType, false, new ConnCallBack() {
							@Override
							public void success(Object obj) throws Exception {
								if (obj != null) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												if (!TextUtils.isEmpty(obj
														.toString())
														&& !"null"
																.equalsIgnoreCase(obj
																		.toString())) {
													textView.setText(MUtil
															.resetSignValue(obj
																	.toString()));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

								}
							}

							@Override
							public void error() {

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Hides the keyboard before the screen loses focus, then continues normal pausing.
	 */
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				rootLayoutView.getWindowToken(), 0);
		super.onPause();
	}

}
