/*
 * Shows one SMS/MMS conversation thread as a chat list and lets the user reply, attach files,
 * insert emoticons, record voice notes and play received attachments. onCreate wires every view
 * and then calls init, which starts an asynchronous query of the thread; MyAsyncQueryHandler fills
 * the shared list and builds the adapter. A reply goes either to RemoteSendSms or to
 * SendMessageService, and it is refused when the SIM is not ready. After each send, a chain of
 * check*Branch methods reads the UserSession.servBeanMaps flags and server answers to pick a
 * promotional banner for signAlertLayout. The draft text and the pending attachment link live in
 * static UserSession fields, so they survive leaving and reopening the screen, and they are
 * cleared on back navigation.
 */
package com.emp.merge.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.Adapter.MessageBoxListAdapterNew;
import com.emp.merge.activity.message.expression.Expressions;
import com.emp.merge.activity.message.expression.Expressions2;
import com.emp.merge.activity.message.model.SendAttachmentTag;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.firewall.FireWallNewHome;
import com.emp.merge.login.BusinessList;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.model.BaseMessageModel;
import com.emp.merge.model.LinkModel;
import com.emp.merge.model.MmsModel;
import com.emp.merge.receipt.ReceiptNewHome;
import com.emp.merge.signature.SignatureNewHome;
import com.emp.merge.storage.StorageNewHome;
import com.emp.merge.utils.AttachmentInfoUtil;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.utils.MUtil;
import com.emp.merge.utils.MyDateComparator;
import com.emp.merge.view.CUProgressDialog;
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
import com.selvonix.download.model.DownloadParams;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.bean.MessageBean;
import emp.view.bean.SMSBean;
import emp.view.businessContacts.RemoteSendSms;
import emp.view.collect.CollectHome;
import emp.view.expression.ExpressionEdit;
import emp.view.expression.newExpression.ExpressionHome;
import emp.view.firewall.FireWallHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.service.SendMessageService;
import emp.view.signature.SigExcellentActivity;
import emp.view.sms.BaseNewSMS;
import emp.view.sms.SelectCardToSend;
import emp.view.sms.bean.PointerBean;
import emp.view.sms.bean.ResponseBean;
import emp.view.sms.bean.UploadBean;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.sms.manager.PointerNetworkManager.PointerNetworkManagerListener;
import emp.view.sms.manager.RecordManager;
import emp.view.sms.upload.UpLoadFileHelper;
import emp.view.sms.upload.UpLoadFileHelper.UpLoadFileListener;
import emp.view.ui.LoginDialog;
import emp.view.util.MD5Util;
import emp.view.util.MSharePrefUtil;
import emp.view.util.TopBarIntentUtil;
import emp.view.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the three buttons of the photo/video popup can route to this
 * activity's onClick. Implements the adapter's item-click callback so list rows can ask this
 * activity to open an image, play audio or launch a video.
 */
public class MessageBoxListActivityNew extends BaseNewSMS implements OnClickListener , MessageBoxListAdapterNew.CUItemClickLinstner{
	
	public static final String tag = MessageBoxListActivityNew.class.getSimpleName();
	
	/**
	 * Tag placed on the full-screen image overlay. showWholeImageScreen uses findViewWithTag with
	 * it to find and detach an earlier copy before attaching the overlay again.
	 */
	private final static int FULL_SCREENIMG_TAG	= 2208;		// 全屏幕

	/**
	 * Runs the conversation query off the UI thread; results come back in
	 * MyAsyncQueryHandler.onQueryComplete.
	 */
	private AsyncQueryHandler asyncQuery;
	private ListView talkView;
	/**
	 * Created by onQueryComplete once the thread loads or, if a send happens first, by the send
	 * handler. Both paths wrap the same list field, so rows added by either one show up in the
	 * same view.
	 */
	private MessageBoxListAdapterNew adapter;
	/**
	 * Phone number of the other party, taken from the phoneNumber extra. It is used for the title,
	 * the call button, sending, contact lookup and the server user-info request.
	 */
	private String address;
	/**
	 * Formats the time label of locally echoed outgoing messages as month-day hour:minute, e.g.
	 * 03-07 14:05.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Row of shortcut buttons that more_btn shows and hides.
	 */
	private LinearLayout edit_ll;
	private EditText neirong;	
	private Button btn_call;
	private View fasong;
	private Button more_btn;
	private View expressionBtn1;
	private View expressionBtn2;
	private View expressionBtn3;
	private TextView text_count;
	

	
	/**
	 * Backing data for adapter. init replaces it with an empty list, the query callback appends
	 * the SMS and MMS rows, and the send handler appends echoed messages through the adapter.
	 */
	private List<BaseMessageModel> list = null;
	
	int num = 280;

	
	private View type1;
	private View type2;
	private View type3;
	private View type4;
	private View type5;
	private View type6;
	private View type7;
	private View type8;

	/**
	 * Root layout that hosts the full-screen image overlay; showWholeImageScreen looks it up again
	 * on every call.
	 */
	private RelativeLayout m_flFrame = null;
	/**
	 * Inflated once in onCreate and re-attached to m_flFrame each time an image is shown full
	 * screen.
	 */
	private LinearLayout m_llFullScreenImgv = null;
	private ImageView mImgvFullImage = null;
	private Handler mHandlerMain = null;

	/**
	 * Bottom banner shared by every promotion branch. Each branch rewrites its text and its click
	 * listener, so whichever branch ran last decides what a tap does.
	 */
	private View signAlertLayout;
	private TextView signAlertTView;
	private View signAlertClose;
	private TextView signByMyself;

	/**
	 * Top banner that shows the other party's personality label once setTopUserSingInfo gets it
	 * from the server.
	 */
	private View singTopAlertLayout ;
	private TextView signTopAlertTView;
	private View signTopAlertClose;
	
	// 文件传输按钮
	private View bottomAttachmentIconLayout;
	private ImageView uploadAttachmentBtn = null;
	
	
	/**
	 * Shared model passed in the share_model extra, if any.
	 */
	private InfoModel intentInfoModel = null;
	
	/**
	 * A new recorder is made on each long press of the talk button; the touch listener stops
	 * whichever recorder is current.
	 */
	private RecordManager mRecordManager = null;
	private View touchSpeakLayout ;
	private View touchSpeakBtn ;
	private View touchSpeakCancleBtn ;
	private View recordingLayout ;
	private TextView text_recording ;
	
	
	/**
	 * Conversation thread id from the threadId extra. onCreate turns the value 0 into an empty
	 * string before init and the shortcut buttons use it.
	 */
	String thread = null;
	/**
	 * Raw JSON of an SMSBean from the object_json extra; it is parsed into intentSmsBean only when
	 * it is non-empty.
	 */
	private String intentSmsBeanJson = null;
	private SMSBean intentSmsBean = null;
	
	private Context mCon = null;
	
	private ViewPager viewPager1;
	private ViewPager viewPager2;
	/**
	 * Pages of whichever emoticon pager was built last. Both pager adapters read this field at
	 * call time, so building one tab replaces the pages the other adapter would return.
	 */
	private ArrayList<GridView> grids;
	/**
	 * Image ids and names for the three pages of the image emoticon tab. They are loaded from
	 * Expressions in initExpressionTab1 and indexed in parallel: image i is shown for name i.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private int[] expressionImages2; 
	private String[] expressionImageNames1;
	private String[] expressionImageNames2;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private LinearLayout viewpagerLayout1;
	private LinearLayout viewpagerLayout2;
	/**
	 * Adapters for the image tab (1) and the text tab (2); each is null until its tab is first
	 * built.
	 */
	PagerAdapter mPagerAdapter1 = null;
	PagerAdapter mPagerAdapter2 = null;
	//默认的空适配器
	PagerAdapter mPagerAdapterDefault = null;
	
    /**
     * Plain-text emoticons for the three pages of the second tab, loaded from Expressions2 in
     * initExpressionTab2.
     */
    private String[] expressionMsgArray0 = null;
    private String[] expressionMsgArray1 = null;
    private String[] expressionMsgArray2 = null;
    
    private View bottomExpressionLayout = null;
    
    /**
     * Set near the end of onCreate. The emoticon builders inflate their grids with it, so no tab
     * may be built before onCreate gets that far.
     */
    LayoutInflater inflater = null;
    

    	@Override
		public void onCreate(Bundle savedInstanceState) {
			// The content view must be set before any findViewById below; window features must be
			// requested before setContentView, as the next line does.
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.new_sms_messageboxlist);
			mCon = this;
			// The activity is its own row-click listener; this field is handed to every adapter
			// created later.
			cuItemClickLinstner = this;
			// Player, play animation and loading dialog for attachment audio are made up front.
			// onPause releases the player, and playAACAudio makes a new one when it finds mPlayer
			// null.
			mPlayer  = new MediaPlayer();
			animationDrawable = (AnimationDrawable)getResources().getDrawable(R.anim.anim_audio_play);
			mAudioPlayLoadProgressDialog = new CUProgressDialog(MessageBoxListActivityNew.this ,CUProgressDialog.RESID_MESSAGE_DETAIL_PROGRESS_IDS ); 
			
			bottomExpressionLayout = findViewById(R.id.bottom_expression_level_1_layout) ;
			// All three bottom panels (emoticons, attachment icons, hold-to-talk) start hidden.
			// The attachment button opens its panel only while all three are hidden.
			bottomExpressionLayout.setVisibility(View.GONE);
			expressionBtn1 = findViewById(R.id.expression_btn_1) ;
			expressionBtn2 = findViewById(R.id.expression_btn_2) ;
			expressionBtn3 = findViewById(R.id.expression_btn_3) ;
			signAlertLayout = findViewById(R.id.sign_alert_layout) ;
			signAlertTView = (TextView)findViewById(R.id.sign_alert) ;
			signAlertClose = findViewById(R.id.sign_alert_close) ;
			signByMyself = (TextView)findViewById(R.id.my_sign);
			signAlertLayout.setVisibility(View.GONE);
			// Closing the bottom banner only hides it; the next promotion check can show it again.
			signAlertClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					signAlertLayout.setVisibility(View.GONE);
				}
			});
			
			singTopAlertLayout = findViewById(R.id.sign_top_alert_layout);
			signTopAlertTView = (TextView)findViewById(R.id.sign_top_alert);
			signTopAlertClose = findViewById(R.id.sign_top_alert_close);
			singTopAlertLayout.setVisibility(View.GONE);
			// Dismissing the top banner also shows a short hint toast.
			signTopAlertClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					singTopAlertLayout.setVisibility(View.GONE);
					showShort("您也可以单独为对方设置个性的个人签名哦");
				}
			});
			
			// Editing the personal signature needs a login. If the DXQM service is not booked, the
			// dialog offers the sign-up flow through getAuthCodeForSmsSign. Otherwise an editable
			// dialog prefilled with the current text is shown, the result is saved through setQM1,
			// and the returned value is shown after MUtil.resetSignValue.
			signByMyself.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LoginDialog.IsLogin()){
						
							if(!isBookedSignBusiness()){
								DialogUtil.showAlertDialog(MessageBoxListActivityNew.this, "您还没有开启短信签名业务", "开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。", new ResponseCallBack() {
									@Override
									public void onFinished(Object object) {
										getAuthCodeForSmsSign(UserSession.USER_NAME);
									}
								}) ;
							}else{
								DialogUtil.showEditableAlertDialog(MessageBoxListActivityNew.this, "请输入签名内容", signByMyself.getText().toString(), new ResponseCallback() {
									@Override
									public void onFinished(Object object) {
										setQM1(object.toString(), new ResponseCallBack() {
											@Override
											public void onFinished(Object object) {
												signByMyself.setText(MUtil.resetSignValue(object.toString()) );
											}
										});
									}
								}) ;
							}
						
					}else{
						LoginDialog.InquiryLoginDialog(MessageBoxListActivityNew.this);
					}
				}
			});
			
			// Optional inputs from the launching intent; neither is required for the screen to
			// work.
			intentInfoModel = (com.emp.share.model.InfoModel) getIntent().getSerializableExtra("share_model");
			intentSmsBeanJson = getIntent().getStringExtra("object_json");
			// intentSmsBean exists only when object_json is non-empty. Otherwise setMyTitle builds
			// one from address and thread once the title is resolved.
			if(!TextUtils.isEmpty(intentSmsBeanJson)) intentSmsBean = new Gson().fromJson(intentSmsBeanJson, SMSBean.class);

			
			// Anchor view for the bottom popup and for hiding the keyboard shortly after start-up.
			rootLayoutView = findViewById(R.id.root_relative_layout) ;
			
			// Eight entries of the attachment panel. Their click listeners are bound by the start*
			// methods each time the panel opens, not here.
			type1 = findViewById(R.id.attachment_type_1);
			type2 = findViewById(R.id.attachment_type_2);
			type3 = findViewById(R.id.attachment_type_3);
			type4 = findViewById(R.id.attachment_type_4);
			type5 = findViewById(R.id.attachment_type_5);
			type6 = findViewById(R.id.attachment_type_6);
			type7 = findViewById(R.id.attachment_type_7);
			type8 = findViewById(R.id.attachment_type_8);
			
			touchSpeakLayout = findViewById(R.id.touch_speak_layout);
			touchSpeakBtn = findViewById(R.id.touch_speak_btn);
			touchSpeakCancleBtn = findViewById(R.id.touch_speak_cancel_btn);
			recordingLayout = findViewById(R.id.recording_layout);
			text_recording = (TextView)findViewById(R.id.text_recording) ;
			recordingLayout.setVisibility(View.GONE);
			touchSpeakLayout.setVisibility(View.GONE);
			
			// The title-bar back button hides the keyboard, finishes the screen, and discards the
			// draft and any pending attachment link kept in UserSession, as the hardware back key
			// does in onKeyDown.
			findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);  
					finish();
					UserSession.MESSAGE_CONTENT_LAST = "";
					UserSession.ATTACHMENT_TYPE_ICON = "" ;
				}
			});
			
			touchSpeakCancleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					touchSpeakLayout.setVisibility(View.GONE);
				}
			});
			
			// A long press starts a fresh recording when logged in. The recorder's callback
			// uploads the resulting file, or hides the recording indicator on error.
			touchSpeakBtn.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(LoginDialog.IsLogin()){
						mRecordManager = new RecordManager(new ResponseCallback() {
							
							@Override
							public void onError() {
								recordingLayout.setVisibility(View.GONE);
								showShort("录制中出现未知问题，请重试");
								super.onError();
							}
							
							@Override
							public void onFinished(Object object) {
								// A non-null result is taken as the recorded file's path. If the
								// file exists, it is uploaded with file type 2, the type
								// onActivityResult also uses for request codes 1003 and 1007.
								if(object != null){
									String filePathString = object.toString();
									Log.e(tag, "record file path= "+filePathString);
									File file = new File(filePathString);
									if(file != null && file.exists()){
										uploadFile(Uri.fromFile(file), "2");
									}
								}
								recordingLayout.setVisibility(View.GONE);
							}
						});
						mRecordManager.startRecording();
						recordingLayout.setVisibility(View.VISIBLE);
					}else{
						LoginDialog.InquiryLoginDialog(MessageBoxListActivityNew.this);
					}
					return false;
				}
			});
			
			

			// Tracks the finger while a recording is running to decide whether it is sent or
			// discarded.
			touchSpeakBtn.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(LoginDialog.IsLogin()){
						// Touch y is measured from the button's top edge. A release with y above 0
						// (e.g. 12) sends the recording. A release above the button after sliding
						// up (e.g. y = -40) stops it without sending.
						if(event.getAction() == MotionEvent.ACTION_UP){
							if(mRecordManager != null && mRecordManager.isRecording() && event.getY() > 0  ){
								mRecordManager.stopRecording();
								recordingLayout.setVisibility(View.GONE);
							}else if(mRecordManager != null && mRecordManager.isRecording()){
								mRecordManager.stopRecordingNotSend();
								recordingLayout.setVisibility(View.GONE);
							}
							text_recording.setText("手指上划，取消发送");
						}
						// While moving, the hint switches between the slide-up-to-cancel text and
						// the release-to-cancel text, depending on whether the finger is still
						// inside the button vertically.
						if(event.getAction() == MotionEvent.ACTION_MOVE){
							if(event.getY() > 0){
								text_recording.setText("手指上划，取消发送");
							}else{
								text_recording.setText("手指松开，取消发送");
							}
						}
					}else{
						LoginDialog.InquiryLoginDialog(MessageBoxListActivityNew.this);
					}
					// Returning false leaves the button's own touch handling running, and that
					// handling detects the long press that starts recording.
					return false;
				}
			});
			
			
			text_count = (TextView) findViewById(R.id.text_count);
			TopBarIntentUtil.intent(MessageBoxListActivityNew.this, R.id.btn_home, null);
			btn_call = (Button) findViewById(R.id.btn_call);
			fasong = findViewById(R.id.fasong);
			more_btn = (Button) findViewById(R.id.more_btn);
			neirong = (EditText) findViewById(R.id.neirong);
			neirong.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Every edit is copied into the static draft, so the text survives leaving the
					// screen. Once the text holds no special link, the remembered attachment link
					// is dropped, which lets uploadFile accept a new attachment.
					UserSession.MESSAGE_CONTENT_LAST = s.toString();
					if(! MUtil.isContainSpecialLink(s.toString())){
						UserSession.ATTACHMENT_TYPE_ICON = "" ;
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Counts 70 characters per message segment, for up to four segments. Example:
					// 150 characters is over 140 and at most 210, so the label reads 10 of segment
					// 3. Lengths over 280 show the more-than-four label.
					int oneCount = 70;
			        //显示输入字数及条数
			        if(s.length() <= oneCount)
			        {
			            text_count.setText(s.length() + "/1条");
			        }
			        else if(oneCount < s.length() && s.length() <= oneCount * 2)
			        {
			            text_count.setText((s.length() - oneCount) + "/2条");
			        }
			        else if(oneCount * 2 < s.length() && s.length() <= oneCount * 3)
			        {
			            text_count.setText((s.length() - oneCount * 2) + "/3条");
			        }
			        else if(oneCount * 3 < s.length() && s.length() <= oneCount * 4)
			        {
			            text_count.setText((s.length() - oneCount * 3) + "/4条");
			        }
			        else
			        {
			            text_count.setText("多于4条");
			        }					
				}
			});
			edit_ll = (LinearLayout) findViewById(R.id.edit_ll);
			// The value 0 is treated as no thread and becomes an empty string before init and
			// parseThreadId see it.
			thread = getIntent().getStringExtra("threadId");
			if("0".equals(thread))
				thread = "";
			
			String content = getIntent().getStringExtra("content");
			// Restores the attachment link carried by the intent, so uploadFile keeps refusing a
			// second attachment while one is pending.
			UserSession.ATTACHMENT_TYPE_ICON = getIntent().getStringExtra("extra_attachment_type_icon") ;
			address = getIntent().getStringExtra("phoneNumber");
			// Without a phone number this screen has no thread to show, so the snippet is
			// forwarded to MessageCreateActivity instead. finish() does not stop onCreate, so the
			// rest of the setup still runs with the empty address.
			if(address==null||"".equals(address)){
				Map<String,String> map = new HashMap<String, String>();
				map.put("content", getIntent().getStringExtra("snippet"));
				UserSession.CHECK = false;
				IntentUtil.intentSysDefault(this, MessageCreateActivity.class, map);
				finish();
			}
				
			TextView tv = (TextView) findViewById(R.id.title_text);
			
			// A saved draft comes first, and intent content goes on a new line after it. With no
			// draft, the intent content alone is used, or an empty field when there is none.
			if(!TextUtils.isEmpty(UserSession.MESSAGE_CONTENT_LAST)) {
				if(TextUtils.isEmpty(content)){
					neirong.setText( UserSession.MESSAGE_CONTENT_LAST);
				}else{
					neirong.setText( UserSession.MESSAGE_CONTENT_LAST + "\n" + content);
				}
				
			} else {
				if(TextUtils.isEmpty(content)){
					neirong.setText("");
				}else{
					neirong.setText(content);
				}
				
			}
			sdf = new SimpleDateFormat("MM-dd HH:mm");
			// Starts the asynchronous thread query; list and talkView are created inside init, so
			// anything that touches them must run after this call.
			init(thread);
			btn_call.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly to the address, rather than opening the
					// dialer with the number filled in as ACTION_DIAL would.
					Uri uri = Uri.parse("tel:"+address);
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
				}
			});
			more_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the shortcut button row.
					if(edit_ll.getVisibility() == View.VISIBLE) {						
						edit_ll.setVisibility(View.GONE);
					} else {
						edit_ll.setVisibility(View.VISIBLE);
					}
				}
			});
			fasong.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resets the contact hand-off fields that the shortcut buttons and attachment
					// entries set before they launch their screens.
					UserSession.contactData = null ;
					UserSession.contactIdFlag = -1 ;
					boolean booleanSim = isCanUseSim();
					// When the isSendMsgByApp preference is on, sending goes to RemoteSendSms
					// through the app instead of the SIM, and the SIM state is not checked.
					if(MSharePrefUtil.getBooleanPrefs("isSendMsgByApp", MessageBoxListActivityNew.this)){
						Map<String, String> map = new HashMap<String, String>();
						map.put("phoneNum", address);
						map.put("sendFlag", "1");
						map.put("txlType", "2");
						// The typed personal signature is appended on a new line only while the
						// DXQM signature service is not booked. When it is booked, the text is
						// sent as typed.
						if(isBookedSignBusiness()==false && !TextUtils.isEmpty(signByMyself.getText())){
							map.put("neirong", neirong.getText().toString() +"\n"+MUtil.resetSignValue(signByMyself.getText().toString()) );
						}else{
							map.put("neirong", neirong.getText().toString());
						}
						IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, RemoteSendSms.class, map);
					}else if(booleanSim){
						// Text made only of spaces counts as empty and is not sent.
						if(neirong.getText().toString().replace(" ", "").equals("")){
							Toast.makeText(MessageBoxListActivityNew.this , "请输入短信内容", Toast.LENGTH_SHORT).show();
						}else{
							Intent startService = new Intent(MessageBoxListActivityNew.this,SendMessageService.class);  
							startService.putExtra("phoneNum", address); 
							String mEditContent = "";
							if(isBookedSignBusiness()==false && !TextUtils.isEmpty(signByMyself.getText())){
								mEditContent = neirong.getText().toString() + "\n" + MUtil.resetSignValue(signByMyself.getText().toString());
								startService.putExtra("neirong", mEditContent);  
							}else{
								mEditContent = neirong.getText().toString() ;
								startService.putExtra("neirong", mEditContent);  
							}
							startService(startService);
							
							
							// Echoes the sent text into the list at once instead of querying
							// again. Its id is one more than the last row in the SMS table, and
							// the say_me layout marks it as outgoing.
							MessageBean mb = new MessageBean(getSmsID()+1, address, sdf.format(new Date(System.currentTimeMillis())), mEditContent, R.layout.new_sms_list_say_me_item);
							// When the thread query has produced no adapter yet, for example for
							// an empty thread, one is built around the same list so the echo still
							// appears.
							if(adapter == null){
								adapter = new MessageBoxListAdapterNew(MessageBoxListActivityNew.this, list);
								adapter.setCuItemClickLinstner(cuItemClickLinstner);
								adapter.setContactNumber(address);
								talkView.setAdapter(adapter);
							}
							adapter.add(mb);
							adapter.notifyDataSetChanged();
							talkView.setSelection(list.size() + 1);
							neirong.setText("");
						}
					}else{
						Toast.makeText(MessageBoxListActivityNew.this, "请插入SIM卡后再进行发送", 1).show();
					}					
					// The promotion checks below run after every send attempt, whichever branch
					// above was taken.
					try
					{
						// Promotions run only while the thread has no message the adapter flags as
						// dangerous; that case is handled by the firewall check scheduled in
						// onQueryComplete.
						if(adapter != null && !adapter.isContainsDangerSms()){
							String result = MSharePrefsUtils.getStringPrefs("prefs_latest_send_msg_time", getApplicationContext());
							if(!TextUtils.isEmpty(result)){
								long value = Long.parseLong(result);
								// The receipt promotion runs at most once per 30 minutes
								// (1,800,000 ms). A send 40 minutes after the stored time runs the
								// receipt branch and restarts the window. A send 10 minutes after
								// runs the signature branch and leaves the stored time as it is.
								if(((System.currentTimeMillis() - value)) > (30 * 60 * 1000)){
									checkSmsReceiptBranch();
									MSharePrefsUtils.storePrefs("prefs_latest_send_msg_time", String.valueOf(System.currentTimeMillis()), getApplicationContext());
								}else{
									checkSmsSignBusinessBranch();
								}
							}else{
								// First recorded send: the window starts now, and the signature
								// branch runs instead of the receipt branch.
								MSharePrefsUtils.storePrefs("prefs_latest_send_msg_time", String.valueOf(System.currentTimeMillis()), getApplicationContext());
								checkSmsSignBusinessBranch();
							}
						}
					}
					catch(Exception e)
					{
						// A stored time that fails to parse as a long lands here, and no promotion
						// runs.
						e.printStackTrace();
					}
				}
			});
			
			bottomAttachmentIconLayout = findViewById(R.id.bottom_attachment_layout_line_1);
			bottomAttachmentIconLayout.setVisibility(View.GONE);
			uploadAttachmentBtn = (ImageView)findViewById(R.id.upload_attachment) ;
			// Attachment button: needs a login and acts as a toggle for the attachment panel.
			uploadAttachmentBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LoginDialog.IsLogin()){
						InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						// The panel opens only when no bottom panel is showing. In any other state
						// all three panels close and the icon is reset, so the next tap opens the
						// panel again.
						if(bottomAttachmentIconLayout.getVisibility() != View.VISIBLE && bottomExpressionLayout.getVisibility() != View.VISIBLE && touchSpeakLayout.getVisibility() != View.VISIBLE){
							bottomAttachmentIconLayout.setVisibility(View.VISIBLE);
							uploadAttachmentBtn.setImageDrawable(getResources().getDrawable(R.drawable.select_attachment_c)) ;
							touchSpeakLayout.setVisibility(View.GONE);
							m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							
							// Binds the eight panel entries. Calling these again on each open just
							// replaces the same listeners.
							startPickupLocalImage();
							startPickupLocalVideo();
							startPickupLocalAudio();
							startPickupLocalFile();
							startTakePhoto();
							startMakeVideo();
							startRecordAudio();
							startMyRecordAudio();
						}else{
							bottomAttachmentIconLayout.setVisibility(View.GONE);
							bottomExpressionLayout.setVisibility(View.GONE);
							uploadAttachmentBtn.setImageDrawable(getResources().getDrawable(R.drawable.select_attachment_o)) ;
							touchSpeakLayout.setVisibility(View.GONE);
						}
					}else{
						LoginDialog.InquiryLoginDialog(MessageBoxListActivityNew.this);
					}
				}
			});
			
			
			// The title is resolved on a background thread. The top-banner request and the
			// shortcut buttons are set up right after it.
			setMyTitle(tv,address);
			setTopUserSingInfo();
			initButton(thread);
			
			
			viewpagerLayout1 = (LinearLayout)findViewById(R.id.pager_layout1);
			viewpagerLayout2 = (LinearLayout)findViewById(R.id.pager_layout2);
			page0 = (ImageView)findViewById(R.id.page0_select);
			page1 = (ImageView)findViewById(R.id.page1_select);
			page2 = (ImageView)findViewById(R.id.page2_select);
			
			
	        viewPager1 = (ViewPager) findViewById(R.id.viewpager);
	        viewPager2 = (ViewPager) findViewById(R.id.viewpager2);
	        // Gives both pagers an empty adapter until an emoticon tab is built.
	        initDefaultPagerAdapter();
	        
			viewPager1.setAdapter(mPagerAdapterDefault);
			viewPager2.setAdapter(mPagerAdapterDefault);

			inflater = LayoutInflater.from(this);
			
			// Emoticon tab buttons build their pagers on demand, so no emoticon view is made until
			// one is tapped.
			initBottomExpressionBtnListener();		
			
			
			// Hides the keyboard half a second after start-up, after the window has a token, since
			// the EditText may have taken focus and raised it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					 if(imm.isActive()){
						 imm.hideSoftInputFromWindow(rootLayoutView.getWindowToken(), 0); 
					 }
				}
			}, 500);
			
			
			
			// The full-screen overlay is inflated once without a parent and tagged, so later shows
			// can detect whether it is already attached.
			m_llFullScreenImgv = (LinearLayout) inflater.inflate(R.layout.message_allreply_list_holescreen_imgv, null);
			m_llFullScreenImgv.setTag(FULL_SCREENIMG_TAG);
			mImgvFullImage = (ImageView) m_llFullScreenImgv.findViewById(R.id.imageView_message_allreply_list_holeScreen_imageView);
			mHandlerMain = new Handler();
			// Fills the application-wide user info cache if it is still empty.
			getUserInfoBean(this);
		}

	/**
	 * Builds a zero-page PagerAdapter. With getCount returning 0 the pager never calls
	 * instantiateItem, so its null return value is never used.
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
     * Loads the three image and name arrays from Expressions before building pager 1. An exception
     * while building is logged and leaves the previous pager state in place.
     */
    private void initExpressionTab1(){
    	    expressionImages = Expressions.expressionImgs;
    		expressionImageNames = Expressions.expressionImgNames;
    		expressionImages1 = Expressions.expressionImgs1;
    		expressionImageNames1 = Expressions.expressionImgNames1;
    		expressionImages2 = Expressions.expressionImgs2;
    		expressionImageNames2 = Expressions.expressionImgNames2;
    		try {
				initViewPager1();
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    /**
     * Builds the three-page image emoticon pager. Only the first grid is filled here; pages two
     * and three get their items when PageAAChangeListener sees them selected.
     */
    private void initViewPager1() {
		// Drops the grids of whichever tab was built before; the old list object is cleared as
		// well as replaced.
		if (grids != null) grids.clear() ;
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a, null);
		List<Map<String,Object>> listItems0 = new ArrayList<Map<String,Object>>();  
		// Shows the first 24 entries of the page's image array, so each array needs at least 24
		// images.
		for(int i=0;i<24;i++){
			Map<String, Object> listItem = new HashMap<String, Object>();  
			listItem.put("image", expressionImages[i]);  
			listItems0.add(listItem);
		}
		SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon,listItems0,R.layout.singleexpression,new String[]{"image"},new int[]{R.id.image});
		gView1.setAdapter(simpleAdapter0);
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View itemView, int itemPosition, long itemId) {
				// The tapped emoticon becomes an ImageSpan over its name text. The field shows the
				// picture, but its underlying text, which is what gets sent, is the name.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							 expressionImages[itemPosition% expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
					SpannableString spannableString = new SpannableString(expressionImageNames[itemPosition]);
					spannableString.setSpan(imageSpan, 0,expressionImageNames[itemPosition].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 neirong.append(spannableString);
					System.out.println("表情1= "+expressionImageNames[itemPosition]+" ,表情2= "+spannableString);
			}
		}); 
		grids.add(gView1); 

		// Grids two and three start empty; their adapters are set on page selection.
		gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b, null);
		grids.add(gView2);	
		gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c, null);
		grids.add(gView3);	

		// Pages are the views in grids. instantiateItem adds the grid to the pager and returns it
		// as the page key, so isViewFromObject can compare by identity.
		mPagerAdapter1 = new PagerAdapter(){
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getCount() {
				return grids.size();
			}

			public void destroyItem(View v, int position, Object arg2) {
				((ViewPager)v).removeView(grids.get(position));
			}

			public Object instantiateItem(View v, int position) {
				((ViewPager)v).addView(grids.get(position));
				return grids.get(position);
			}

			public void finishUpdate(View arg0) {
			}

			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			public Parcelable saveState() {
				return null;
			}

			public void startUpdate(View arg0) {
			}

		};
		// Shows pager 1 and hides pager 2 while keeping its space (INVISIBLE), brings pager 1 to
		// the front and resets the dot indicators to page one.
		try {
			viewpagerLayout1.setVisibility(View.VISIBLE);
			viewpagerLayout2.setVisibility(View.INVISIBLE);
			viewPager2.invalidate();
			
			viewPager1.bringToFront();
			viewPager1.invalidate();
			page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
			page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		viewPager1.setCurrentItem(0);
		viewPager1.setAdapter(mPagerAdapter1);
		mPagerAdapter1.notifyDataSetChanged();
		// Registered after the adapter is set, so the page-one setup done here is not repeated by
		// a selection callback.
		viewPager1.setOnPageChangeListener(new PageAAChangeListener());
	}
    
    /**
     * Fills the selected grid of the image tab on demand and moves the focused dot. Selecting a
     * page again rebuilds its adapter and click listener each time.
     */
    class PageAAChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected="+arg0);
			// Page index 0, 1 or 2 selects the array pair and the grid; any other index changes
			// nothing.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems0 = new ArrayList<Map<String,Object>>();
				for(int i=0;i<24;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionImages[i]);  
					listItems0.add(listItem);
				}
				SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon,listItems0,R.layout.singleexpression,new String[]{"image"},new int[]{R.id.image});
				gView1.setAdapter(simpleAdapter0);
				gView1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int itemPosition, long itemId) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
									 expressionImages[itemPosition% expressionImages.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							SpannableString spannableString = new SpannableString(expressionImageNames[itemPosition]);
							spannableString.setSpan(imageSpan, 0,expressionImageNames[itemPosition].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							 neirong.append(spannableString);
							System.out.println("表情1= "+expressionImageNames[itemPosition]+" ,表情2= "+spannableString);
					}
				});
				break;
			
			case 1:
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems1 = new ArrayList<Map<String,Object>>();
				for(int i=0;i<24;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionImages1[i]);  
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon,listItems1,R.layout.singleexpression,new String[]{"image"},new int[]{R.id.image});
				gView2.setAdapter(simpleAdapter1);
				gView2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int itemPosition, long itemId) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								 expressionImages1[itemPosition% expressionImages1.length]);
						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
						SpannableString spannableString = new SpannableString(expressionImageNames1[itemPosition]);
						spannableString.setSpan(imageSpan, 0,expressionImageNames1[itemPosition].length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						neirong.append(spannableString);
						System.out.println("edit的内容 = "+spannableString);
					} 
				});
				
				break;
				
			case 2:
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems2 = new ArrayList<Map<String,Object>>();
				for(int i=0;i<24;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionImages2[i]);  
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,listItems2,R.layout.singleexpression,new String[]{"image"},new int[]{R.id.image});
				gView3.setAdapter(simpleAdapter2);
				gView3.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int itemPosition, long itemId) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								 expressionImages2[itemPosition% expressionImages2.length]);
						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
						SpannableString spannableString = new SpannableString(expressionImageNames2[itemPosition]);
						spannableString.setSpan(imageSpan, 0,expressionImageNames2[itemPosition].length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						neirong.append(spannableString);
						System.out.println("edit的内容 = "+spannableString);
					}
				});
				
				break;

			default:
				break;
			}
			 // Tells the pager its data may have changed after a grid was refilled.
			 if (mPagerAdapter1 != null) {
				 mPagerAdapter1.notifyDataSetChanged();
			 }
		}
	}
    
    
	
	/**
	 * Text-emoticon version of the page listener. It fills grids from the expressionMsgArray
	 * fields and appends the chosen string as plain text, with no span.
	 */
	class GuidePageChangeListener2 implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("onPageSelected="+arg0);
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems0 = new ArrayList<Map<String,Object>>();
				// Unlike the image tab, every entry of the array is shown, whatever its length.
				for(int i=0;i<expressionMsgArray0.length;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionMsgArray0[i]);  
					listItems0.add(listItem);
				}
				SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon,listItems0,R.layout.singleexpression2,new String[]{"image"},new int[]{R.id.image});
				gView1.setAdapter(simpleAdapter0);
				gView1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
						Log.e(tag, "edit的内容 = "+expressionMsgArray0[itemPosition]);
						neirong.append(expressionMsgArray0[itemPosition]);
					}
				});
				break;
			
			case 1:
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems1 = new ArrayList<Map<String,Object>>();
				for(int i=0;i<expressionMsgArray1.length;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionMsgArray1[i]);  
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon,listItems1,R.layout.singleexpression2,new String[]{"image"},new int[]{R.id.image});
				gView2.setAdapter(simpleAdapter1);
				gView2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
						Log.e(tag, "edit的内容 = "+expressionMsgArray1[itemPosition]);
						neirong.append(expressionMsgArray1[itemPosition]);
					}
				});
				break;
				
			case 2:
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String,Object>> listItems2 = new ArrayList<Map<String,Object>>();
				for(int i=0;i<expressionMsgArray2.length;i++){
					Map<String, Object> listItem = new HashMap<String, Object>();  
					listItem.put("image", expressionMsgArray2[i]);  
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,listItems2,R.layout.singleexpression2,new String[]{"image"},new int[]{R.id.image});
				gView3.setAdapter(simpleAdapter2);
				gView3.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
						Log.e(tag, "edit的内容 = "+expressionMsgArray2[itemPosition]);
						neirong.append(expressionMsgArray2[itemPosition]);
					}
				});
				break;
			default:
				break;
			}
			 if (mPagerAdapter2 != null) {
				 mPagerAdapter2.notifyDataSetChanged();
			 }
		}
	}
	
    /**
     * Loads the three text arrays from Expressions2 and builds pager 2. Building exceptions are
     * logged.
     */
    private void initExpressionTab2(){
    	    expressionMsgArray0 = Expressions2.expressionImgNames;
    		expressionMsgArray1 = Expressions2.expressionImgNames1;
    		expressionMsgArray2 = Expressions2.expressionImgNames2;
    		try {
				initViewPager2();
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    
    /**
     * Builds the three-page text emoticon pager the same way as initViewPager1, with only the
     * first page filled up front. It replaces the shared grids list, so pager 1's adapter now
     * reports these grids.
     */
    private void initViewPager2() {
		if (grids != null) grids.clear() ;
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a2, null);
		List<Map<String,Object>> listItems0 = new ArrayList<Map<String,Object>>();
		
		for(int i=0;i<expressionMsgArray0.length;i++){
			Map<String, Object> listItem = new HashMap<String, Object>();  
			listItem.put("image", expressionMsgArray0[i]);  
			listItems0.add(listItem);
		}
		SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon,listItems0,R.layout.singleexpression2,new String[]{"image"},new int[]{R.id.image});
		gView1.setAdapter(simpleAdapter0);
		
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View itemView, int itemPosition, long itemId) {
				Log.e(tag, "表情短信文本= "+expressionMsgArray0[itemPosition]);
				neirong.append(expressionMsgArray0[itemPosition]);
			}
		}); 
		grids.add(gView1); 

		gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b2, null);
		grids.add(gView2);	
		gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c2, null);
		grids.add(gView3);	

		mPagerAdapter2 = new PagerAdapter(){
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getCount() {
				return grids.size();
			}

			public void destroyItem(View v, int position, Object arg2) {
				((ViewPager)v).removeView(grids.get(position));
			}

			public Object instantiateItem(View v, int position) {
				((ViewPager)v).addView(grids.get(position));
				return grids.get(position);
			}

			public void finishUpdate(View arg0) {
			}

			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			public Parcelable saveState() {
				return null;
			}

			public void startUpdate(View arg0) {
			}

		};
		// Shows pager 2, hides pager 1 with INVISIBLE and resets the dots to page one.
		try {
			viewpagerLayout2.setVisibility(View.VISIBLE);
			viewpagerLayout1.setVisibility(View.INVISIBLE);
			viewPager1.invalidate();
				
			viewPager2.bringToFront();
			viewPager2.invalidate();
			page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
			page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		viewPager2.setCurrentItem(0);
		viewPager2.setAdapter(mPagerAdapter2);
		mPagerAdapter2.notifyDataSetChanged();
		viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());
	}
    
    /**
     * Binds the three tab buttons of the emoticon panel: image emoticons, text emoticons, and an
     * editor screen that receives the current number, thread, snippet and attachment link.
     */
    private void initBottomExpressionBtnListener(){
    	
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
				Intent intent = new Intent(MessageBoxListActivityNew.this, ExpressionEdit.class);
				intent.putExtra("key_new_version_create_msg_ui", "new_version_ui");
				intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON) ;
				intent.putExtra("phoneNumber", address) ;
				intent.putExtra("threadId", thread) ;
				intent.putExtra("snippet", getIntent().getStringExtra("snippet")) ;
				startActivity(intent);
			}
		});
    	
    }
    
    
    /**
     * The contact lookup runs on a plain background thread because it queries the contacts
     * provider. The title and the settings button are then set on the UI thread.
     */
    private void setMyTitle(final TextView tv, final String address) {
    	try {
    		if(TextUtils.isEmpty(address)){
    			tv.setText("");
    		}else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String name = getPersonName(address);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// getPersonName falls back to the number when no contact matches,
								// so a purely numeric result means no name was found and the
								// number is shown. The empty-string check is needed because isNum
								// also accepts an empty string.
								if (isNum(name) && !name.equals("")) {
									tv.setText(address);
								} else {
									try {
										// A result still starting with +86 is shown as the raw
										// address instead.
										if(name.indexOf("+86") == 0){
											tv.setText(address);
										}else{
											tv.setText(name);
											if(name.equals("")){
												tv.setText(address);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										tv.setText("" + address);
									}
								}
								
								// When no SMS bean came with the intent, a minimal one is built
								// from the address and thread.
								if(intentSmsBean == null){
									intentSmsBean = new SMSBean();
									intentSmsBean.setAddress(address);
									intentSmsBean.setThread_id(thread);
								}
								
								// The settings button is bound here, not in onCreate, so it can
								// pass the resolved name along with the number and thread.
								findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("userName", name);
										map.put("phoneNumber", address);
										map.put("threadId", thread);
										IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, ChatMsgSettingActivity.class, map );
									}
								});
								
							}
						});
					}
				}).start();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    
    /**
     * Four shortcut buttons. Three of them need SESSION_ID and servBeanMaps set and show the login
     * dialog otherwise; wdsc has no such check. Before launching, contactData and contactIdFlag
     * receive the current address and parsed thread id, handing them to the next screen through
     * UserSession.
     */
    private void initButton(final String thread) {
		Button dxqm = (Button)findViewById(R.id.dxqm);  
		dxqm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
					UserSession.contactData = address ;
					UserSession.contactIdFlag = parseThreadId(thread) ;
					IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, SigExcellentActivity.class, null);
				}else{
					LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
				}
			}
		});
		Button bqdx = (Button)findViewById(R.id.bqdx);  
		bqdx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {  
				if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
					UserSession.contactData = address ;
					UserSession.contactIdFlag = parseThreadId(thread) ;
					IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, ExpressionHome.class, null);
				}else{
					LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
				}
			}
		});
		Button ddtx = (Button)findViewById(R.id.ddtx);  
		ddtx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {  
				if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
						IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, ReceiptHome.class, null);
				}else{
					LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
				}
			}
		});
		Button wdsc = (Button)findViewById(R.id.wdsc);		
		wdsc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserSession.contactData = address ;
				UserSession.contactIdFlag = parseThreadId(thread) ;
				IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, CollectHome.class, null);
			}
		});
	}
    
    /**
     * Starts an asynchronous query of the combined mms-sms conversation for this thread, oldest
     * first, with token 0 and no cookie. ct_t is projected because onQueryComplete uses its
     * presence to tell MMS rows from SMS rows.
     */
    private void init(final String thread){
    	asyncQuery = new MyAsyncQueryHandler(getContentResolver());
    	talkView = (ListView) findViewById(R.id.list);
  		list = new ArrayList<BaseMessageModel>();
  		Uri uri = Uri.parse("content://mms-sms/conversations/" + thread);
  		String[] projection = new String[] { "_id", "date", "address", "person", "body",  "type",  "ct_t" ,"thread_id" , "msg_box"};
  		String selection = "thread_id = " + thread;
  		asyncQuery.startQuery(0, null, uri, projection, selection, null, "date asc");   
    }
    
    /**
     * 根据号码在联系人中查找该人的名字
     */
	public String getPersonName(String address) {
		// Stays null when address is null or empty; otherwise it is set to the number before the
		// lookup, so the number is the fallback.
		String result = null;
		String[] cols = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
		Cursor cursor = null;
		try {
			if(!TextUtils.isEmpty(address)){
				// Strips a leading +86 so the lookup matches numbers stored without the country
				// code, e.g. +8613800000000 is looked up as 13800000000.
				if(address.startsWith("+86")){
					address = address.substring(3);
				}
				String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
				// An exact match on the stored NUMBER column, so a number saved with spaces or
				// dashes does not match.
				cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, selection, new String[]{ address }, null);
				result = address;
				if (cursor == null) {
					return address;
				}	
				// When several contact rows match, each pass overwrites result, so the last row's
				// display name wins.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// 取得联系人名字
					int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					result = cursor.getString(nameFieldColumnIndex);
				}
			}
		}catch (Exception ex) {  
			// Any failure returns whatever result held at that point: the number, or a name read
			// earlier.
			ex.printStackTrace();
        }finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取短信库中最后一条短信的ID
	 */
	public int getSmsID(){
		// Returns the _id of the last row of the SMS provider in the provider's default order. The
		// send handler adds 1 to it for the echoed message.
		int result = 0;
		Cursor cursor=null;
		try {
			String[] cols = { "_id" };
			Uri uri = Uri.parse("content://sms");
			cursor = getContentResolver().query(uri, cols, null, null, null);
			if (cursor == null) {
				return 0;
			}	
			// Any exception from moving or reading is caught below and leaves result as it was, so
			// the method then returns 0.
			cursor.moveToLast();
			result = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * 判断是否数字
	 */
	public boolean isNum(String str){
		Log.e(tag,"isNum = "+str);
    	boolean b = false;
		try {
			// Matches an optional sign followed by digits with an optional fraction, or a bare
			// fraction: 13800000000, -1.5 and .5 match, 138-0000 does not. The second alternative
			// is optional, so the empty string also matches. A null str throws inside the try, and
			// the method returns false.
			b = str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return b;
    }
	
	/**
	 * 判断sim是否可用
	 */
	public boolean isCanUseSim() {
		boolean canUse = false;
		try {
			// Only SIM_STATE_READY counts as usable; absent, locked and unknown states all give
			// false, as does any exception from the service.
			int simState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState(); 
			if (TelephonyManager.SIM_STATE_READY==simState) 
			{ 
				canUse = true; 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
        }
		return canUse; 
	}
	
	/**
	 * Asks the server for the other party's user info, keyed by address, and shows their
	 * personality label in the top banner when it is non-empty. Errors and empty labels leave the
	 * banner hidden.
	 */
	private void setTopUserSingInfo(){
		try {
			Type mType = new TypeToken<UserInfoBean>() {}.getType();
			ConnectionTool.conn888((Activity)MessageBoxListActivityNew.this, "service.getUserInfo", "", address ,mType, false , new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					if (obj != null) {
						try {
							final UserInfoBean uBean = (UserInfoBean) obj;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if(!TextUtils.isEmpty(uBean.getPersonalityLabel())){
											singTopAlertLayout.setVisibility(View.VISIBLE);
											signTopAlertTView.setText(uBean.getPersonalityLabel());
										}
									} catch (Exception e) {e.printStackTrace();}
								}
							});
						} catch (Exception e) {e.printStackTrace();}
					}
				}
				@Override
				public void error() {
				}
			});
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Image entry: sets popup type 1, so the popup's buttons take or pick a photo.
	 */
	protected void startPickupLocalImage() {
		type1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopupType(1);
				showBottomPopupWindow(1);
			}
		});
	}
	
	/**
	 * Video entry: sets popup type 2, so the popup's buttons record or pick a video.
	 */
	protected void startPickupLocalVideo() {
		type2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopupType(2);
				showBottomPopupWindow(2);
			}
		});
	}
	
	/**
	 * This entry swaps the attachment panel for the image emoticon panel and builds its first tab.
	 */
	protected void startPickupLocalAudio() {
		type3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomExpressionLayout.setVisibility(View.VISIBLE);
				bottomAttachmentIconLayout.setVisibility(View.GONE);
				initExpressionTab1();
			}
		});
	}
	
	/**
	 * File entry: starts the file picker, whose result comes back through onActivityResult.
	 */
	protected void startPickupLocalFile() {
		type4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickupLocalFile();
			}
		});
	}
	
	/**
	 * Sets the contact hand-off fields, then opens FreeEXNewActivity with the new-UI marker and
	 * the current attachment link.
	 */
	protected void startTakePhoto() {
		type5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address ;
				UserSession.contactIdFlag = parseThreadId(thread) ;
				Intent intent = new Intent(MessageBoxListActivityNew.this, FreeEXNewActivity.class);
				intent.putExtra("key_new_version_create_msg_ui", "new_version_ui");
				intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON) ;
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Same hand-off as the previous entry, but opening SelectCardToSend.
	 */
	protected void startMakeVideo() {
		type6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address ;
				UserSession.contactIdFlag = parseThreadId(thread) ;
				Intent intent = new Intent(MessageBoxListActivityNew.this, SelectCardToSend.class);
				intent.putExtra("key_new_version_create_msg_ui", "new_version_ui");
				intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON) ;
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Same hand-off as the previous entries, but opening CollectHome.
	 */
	protected void startRecordAudio(){
		type7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address ;
				UserSession.contactIdFlag = parseThreadId(thread) ;
				Intent intent = new Intent(MessageBoxListActivityNew.this, CollectHome.class);
				intent.putExtra("key_new_version_create_msg_ui", "new_version_ui");
				intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON) ;
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the hold-to-talk panel in place of the attachment panel; recording starts only on a
	 * long press there.
	 */
	protected void startMyRecordAudio(){
		type8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touchSpeakLayout.setVisibility(View.VISIBLE);
				bottomAttachmentIconLayout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled pickers go straight to the superclass.
		if(resultCode == RESULT_OK){
			// Maps each request code to the smstype sent with the upload: 1001 and 1005 send type
			// 3, 1002 and 1006 send type 1, 1003 and 1007 send type 2, and 1004 sends type 4.
			switch (requestCode) {
			case 1001:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
					Uri uri = data.getData();
					uploadFile(uri, "3");
				}
				break;
			case 1002:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
					Uri uri = data.getData();
					uploadFile(uri, "1");
				}
				break;
			case 1003:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
					Uri uri = data.getData();
					uploadFile(uri, "2");
				}
				break;				
			case 1004:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
					Uri uri = data.getData();
					uploadFile(uri, "4");
				}
				break;
			// When the result carries no data Uri, the photo is read from the takePhotoSavePath
			// and takePhotoSaveName fields, which are not declared in this class.
			case 1005:
				Log.e(tag, "INTENT data = "+data);
				if(data != null && data.getData() != null ){
					uploadFile(data.getData(), "3");
				}else{
					try {
						File file = new File(takePhotoSavePath, takePhotoSaveName);
						Uri uri = Uri.fromFile(file);
						uploadFile(uri, "3");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				break;
			case 1006:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
					Uri uri = data.getData();
					uploadFile(uri, "1");
				}
				break;
			case 1007:
				Log.e(tag, "INTENT data = "+data);
				if(data != null){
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
	 * Uploads a chosen file and, on success, inserts its short link into neirong as an icon. First
	 * it rejects the file if an attachment link is already pending. Without DXQM it also rejects
	 * when the stored send tag shows a count above 0. Then it resolves the Uri to a path, asks
	 * PointerNetworkManager for an upload pointer, and lets UpLoadFileHelper send the file.
	 */
	private void uploadFile(Uri uri, final String fileType){
		if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
			showShort("每次只能发送一个附件");
		}else{
			if(!isBookedSignBusiness()){
				String result = MSharePrefsUtils.getStringPrefs("prefs_send_attacthment_tag", getApplicationContext());
				if(!TextUtils.isEmpty(result)){
					SendAttachmentTag sTag = new Gson().fromJson(result, SendAttachmentTag.class);
					if(sTag.getSendCount()>0){
						showShort("开通业务即可立刻发送，否则需等到次日的免费名额才可发送。");
						return ;
					}
				}
			}
			// A null Uri does nothing at all, with no message.
			if(uri != null){
				String strVideoPath= null;
				try {
					boolean isCanFindFile = false ;
					// A file Uri gives the path directly. A content Uri is resolved through the
					// DATA column; if the cursor has no row, the path stays null and only a log
					// line is written.
					if("file".equals(uri.getScheme())) {
						isCanFindFile = true ;
						strVideoPath = uri.getPath();
					} else if ("content".equals(uri.getScheme())) {
						isCanFindFile = true ;
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if(cursor != null && cursor.moveToNext()) strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
					}
					if(isCanFindFile && strVideoPath!=null){
						final File file = new File(strVideoPath);
						if(file.exists()){
							
							// The dialog's cancel button only dismisses the dialog; the pointer
							// request already started keeps running.
							final ProgressDialog progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("正在连接，请稍等...");
							progressDialog.setIndeterminate(true);
							progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							progressDialog.show();
							
							PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
							pointerNetworkManager
									.setListener(new PointerNetworkManagerListener() {

										@Override
										public void onPointerArrived(
												PointerBean pointerBean) {
											
											// The connecting dialog closes as soon as a pointer
											// answer arrives, before the upload itself starts.
											hideDialog(progressDialog);
											
											Log.d(tag, "准备 上传 , PATH = "+file.getPath());
											
											try {
												
												final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(MessageBoxListActivityNew.this);
												upLoadFileHelper.setListener(new UpLoadFileListener() {
													@Override
													public void onUpLoadFileResultArrived(
															final ResponseBean responseBean) {
														Log.d(tag, "onUpLoadFileResultArrived.........responseBean = "+responseBean);
														// Only a response with a non-empty short URL counts
														// as success. Anything else is only logged, and the
														// user sees nothing.
														if(responseBean != null && !TextUtils.isEmpty(responseBean.getShort_url())){
															
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	
																	if (TextUtils.isEmpty(neirong.getText())) {
																		neirong.setText("");
																	} else {
																		neirong.setText(neirong.getText());
																	}
																	// Storing the short URL here blocks further uploads
																	// until the text watcher sees the link removed from
																	// the text.
																	UserSession.ATTACHMENT_TYPE_ICON = responseBean.getShort_url() ;
																	if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
																		//处理link到edittext
																		LinkModel linkModel = MUtil.getMsgContentModel(UserSession.ATTACHMENT_TYPE_ICON + neirong.getText().toString() );
																		Log.e(tag, "link model= "+SystemTool.gson.toJson(linkModel));
																		if(linkModel != null && ! TextUtils.isEmpty(linkModel.getSpecialLinkString())){
																			
																			Drawable drawable = null ;
																			switch (linkModel.getType()) {
																			case 1:
																				drawable = getResources().getDrawable(R.drawable.msg_video_small) ;
																				break;
																			case 2:
																				drawable = getResources().getDrawable(R.drawable.msg_record_small) ;
																				break;
																			case 3:
																				drawable = getResources().getDrawable(R.drawable.msg_image_small) ;
																				break;
																			case 4:
																				drawable = getResources().getDrawable(R.drawable.msg_file_small) ;
																				break;
																			default:
																				break;
																			}
																			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
													                        ImageSpan imageSpan = new ImageSpan(drawable);
																			SpannableString ss = new SpannableString(linkModel.getSpecialLinkString());
																			ss.setSpan(imageSpan, 0, linkModel.getSpecialLinkString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
																			Editable editable = neirong.getEditableText();
																			int selectedIndex = neirong.getSelectionStart();  
														               	    ImageSpan[] spans = ss.getSpans(0, ss.length(), ImageSpan.class);  
														               	    if (selectedIndex < 0) {  
														               	        editable.append(ss);  
														               	    } else { 
														               	    	editable.insert(selectedIndex, ss);  
														               	    	
														               	    }  
														               	    // Moves the cursor to the end, so typing continues
														               	    // after the inserted link.
														               	    neirong.setSelection(neirong.getText().length());
																		}
																	}
																	Log.e(tag, "-=-=-消息内容= "+neirong.getText());
																	// Updates the prefs_send_attacthment_tag JSON that
																	// the check at the top of uploadFile reads.
																	String result = MSharePrefsUtils.getStringPrefs("prefs_send_attacthment_tag", getApplicationContext());
																	Log.e(tag, "result = "+result);
																	if(!TextUtils.isEmpty(result)){
																		SendAttachmentTag sTag = new Gson().fromJson(result, SendAttachmentTag.class);
																		if(System.currentTimeMillis()-sTag.getSendTime() > 1000*60*60*24){
																			sTag.setSendCount(sTag.getSendCount()+1);
																			sTag.setSendTime(System.currentTimeMillis());
																		}else{
																			sTag.setSendCount(1);
																			sTag.setSendTime(System.currentTimeMillis());
																		}
																		MSharePrefsUtils.storePrefs("prefs_send_attacthment_tag", new Gson().toJson(sTag), getApplicationContext());
																	}else{
																		SendAttachmentTag sTag = new SendAttachmentTag();
																		sTag.setSendCount(1);
																		sTag.setSendTime(System.currentTimeMillis());
																		MSharePrefsUtils.storePrefs("prefs_send_attacthment_tag", new Gson().toJson(sTag), getApplicationContext());
																	}
																}
															});
														}else{
															Log.e(tag, "responseBean is null.............");
														}
													}
													
													@Override
													public void onUpLoadError(Object object) {
														Log.d(tag, "onUpLoadError.............");
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																showShort("上传失败");
															}
														});
														
													}
												});
												// Describes the file to the upload service: device
												// id, extension, size, MD5 and smstype. A positive
												// pointer from the server, with its file URL and id,
												// is copied in instead of the default 0.
												final UploadBean mUploadBean = new UploadBean();
												mUploadBean.setDevid(Utils.getDeviceId(getApplicationContext()));
												mUploadBean.setExt(Utils.getFileSuffix(file.getName()));
												mUploadBean.setFilesize(file.length());
												mUploadBean.setMd5Code(MD5Util
														.getFileMD5String(file));
												mUploadBean.setPointer(0);
												if(pointerBean != null &&pointerBean.getPointer() > 0){
													mUploadBean.setPointer(pointerBean.getPointer());
													mUploadBean.setServer_fileurl(pointerBean.getServer_fileurl());
													mUploadBean.setN_id(pointerBean.getN_id());
												}
												mUploadBean.setSmstype(fileType);
												mUploadBean.setBeizhu("");
												mUploadBean.setFilename(Utils.getFileName(file.getName()));
												
												// The send call is posted to the UI thread; pointer
												// callbacks may arrive on another thread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															Log.e(tag, "file.getPath() "+file.getPath());
															upLoadFileHelper.send(MessageBoxListActivityNew.this, mUploadBean, file.getPath());		
														} catch (Exception e) {
															e.printStackTrace();
														}															
													}
												});
												
												
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
										// A failed pointer request shows the upload-failed toast
										// and closes the dialog; nothing is uploaded.
										@Override
										public void onError(Object obj) {
											Log.e(tag, "onError ");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(), "上传失败", 0)
														 .show();
												}
											});
											hideDialog(progressDialog);
										}

								});
							// Identifies the file by device, name, size and MD5, so the server can
							// answer with any pointer it holds for it. If the MD5 cannot be
							// computed, the request is still sent without it.
							PointerBean pointerBean = new PointerBean();
							pointerBean.setDevid(Utils
									.getDeviceId(getApplicationContext()));
							pointerBean.setFilename(file.getName());
							pointerBean.setFilesize(file.length());
							try {
								pointerBean.setMd5Code(MD5Util
										.getFileMD5String(file));
							} catch (IOException e) {
								e.printStackTrace();
							}
							pointerBean.setUsernum(UserSession.USER_NAME);
							pointerNetworkManager.getPointers(pointerBean);
						}else{
							Log.e(tag, "file is not exist ");
						}
					}else{
						Log.e(tag, "file is not exist... ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Safe to call from any thread: dismissal is posted to the UI thread and happens only while
	 * the dialog is still showing.
	 */
	private void hideDialog(final Dialog dialog){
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
	 * A service counts as booked only when its ServBean exists with isOnline 0 and flag 1. A null
	 * servBeanMaps throws inside the try and gives false. The same test is repeated below for
	 * DXBG, DXFHQ and DXQM.
	 */
	private boolean isBookedSmsReceipt(){
		try {
			ServBean sb = UserSession.servBeanMaps.get("DXHZ");
			if(sb != null ){
				if(sb.getIsOnline()==0){
					if(sb.getFlag()==1){
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false ;
	}
	
	/**
	 * Receipt step of the post-send promotion chain. With DXHZ booked and a network available, the
	 * server is asked whether receipts are active. Without DXHZ, the banner offers receipt sign-up
	 * through getAuthCodeForSmsRecepit. With no network, nothing happens.
	 */
	private void checkSmsReceiptBranch(){
		try
		{
			if(isBookedSmsReceipt()){
				if(SystemTool.getNetWorkState(this)){
					checkSmsReceiptBusinessAcitivte();
				}
			}else{
				try
				{
					signAlertLayout.setVisibility(View.VISIBLE);
					signAlertTView.setText("想知道对方是否收到我的短信？开通短信回执，立刻知道。") ;
					signAlertLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getAuthCodeForSmsRecepit(UserSession.USER_NAME);
						}
					});
					
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * An answer of 0 from service.findHzYwState passes the chain on to the safeguard check. Any
	 * other answer shows the receipt banner, whose tap opens ReceiptNewHome when logged in.
	 */
	private void checkSmsReceiptBusinessAcitivte(){
		try
		{
			Type mType = new TypeToken<String>() {}.getType();
			ConnectionTool
					.connRetObj(MessageBoxListActivityNew.this,
							"service.findHzYwState", "",
							UserSession.USER_NAME, mType, false,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							if ("0".equals(obj.toString())) {
								checkSmsSafeguardBranch();
							}else{
								try
								{
									signAlertTView.setText("想知道对方是否收到我的短信？开通短信回执，立刻知道。") ;
									signAlertLayout.setVisibility(View.VISIBLE);
									signAlertLayout.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
												IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, ReceiptNewHome.class, null);
											}else{
												LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
											}
										}
									}); 	}
								catch(Exception e)
								{
									e.printStackTrace() ;
								}
							}
						}
						@Override
						public void error() {
							Log.e(tag, "Error when checkSignBusinessAcitivte 0");
						}
					});
		}
		catch(Exception e)
		{
			Log.e(tag, "Error when checkSignBusinessAcitivte 1" ,e);
		}
	}
	
	
	/**
	 * Same booked test as isBookedSmsReceipt, for the DXBG entry.
	 */
	private boolean isBookedSmsSafeguard(){
		try
		{
			ServBean sb = UserSession.servBeanMaps.get("DXBG");
			if(sb != null ){
				if(sb.getIsOnline()==0){
					if(sb.getFlag()==1){
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Safeguard step, reached only after receipts are confirmed active. It either asks the server
	 * about DXBG or offers its sign-up through the banner.
	 */
	private void checkSmsSafeguardBranch(){
		try
		{
			if(isBookedSmsSafeguard()){
				if(SystemTool.getNetWorkState(this)){
					checkSmsSafeguardBusinessAcitivte();
				}
			}else{
				try
				{
					signAlertLayout.setVisibility(View.VISIBLE);
					signAlertTView.setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。") ;
					signAlertLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getAuthCodeForSmsSafeguard(UserSession.USER_NAME);
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Sends the user number and session id to service.findywzt. Only an answer other than 0 shows
	 * the safeguard banner; 0 ends the chain with no banner.
	 */
	private void checkSmsSafeguardBusinessAcitivte(){
		try
		{
			Type mType = new TypeToken<String>() {}.getType();
			DownloadInBean downloadInBean = new DownloadInBean();
			downloadInBean.setUserNum(UserSession.USER_NAME);
			downloadInBean.setYzSign(UserSession.SESSION_ID);
			ConnectionTool
					.connRetObj(MessageBoxListActivityNew.this,
							"service.findywzt", "", downloadInBean, mType,
							false, new ConnCallBack() {
								@Override
								public void success(Object obj) {
									if (!"0".equals(obj.toString())) {
										try
										{
											signAlertTView.setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。") ;
											signAlertLayout.setVisibility(View.VISIBLE);
											signAlertLayout.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
														IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, StorageNewHome.class, null);
													}else{
														LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
													}
												}
											}); 
											
											
										}
										catch(Exception e)
										{
											e.printStackTrace() ;
										}
										
									}
								}

								@Override
								public void error() {
									Log.e(tag,"Error when checkSmsSafeguardBusinessAcitivte 0");
								}
							});
		}
		catch(Exception e)
		{
			Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 1" ,e);
		}
	}
	
	
	/**
	 * Same booked test, for the DXFHQ entry.
	 */
	private boolean isBookedSmsFirewall(){
		try
		{
			ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
			if(sb != null ){
				if(sb.getIsOnline()==0){
					if(sb.getFlag()==1){
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Firewall step, used only by the delayed check in onQueryComplete when the thread contains a
	 * dangerous message, not by the send chain.
	 */
	private void checkSmsFirewallBranch(){
		try
		{
			Log.e(tag, "isBookedSmsFirewall "+isBookedSmsFirewall());
			if(isBookedSmsFirewall()){
				if(SystemTool.getNetWorkState(this)){
					checkSmsFirewallBusinessAcitivte();
				}
			}else{
				try
				{
					signAlertLayout.setVisibility(View.VISIBLE);
					signAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰") ;
					signAlertLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getAuthCodeForSmsFirewall(UserSession.USER_NAME);
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
	
	
	/**
	 * Unlike the other activity checks, this one reads a local preference: the banner shows unless
	 * the firewall preferences hold firewallFlag equal to 1.
	 */
	private void checkSmsFirewallBusinessAcitivte(){
		try
		{
			SharedPreferences pref = getSharedPreferences("firewall", MODE_PRIVATE);
			if(!pref.getString("firewallFlag", "").equals("1")){
				try
				{
					signAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰") ;
					signAlertLayout.setVisibility(View.VISIBLE);
					signAlertLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
								IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, FireWallNewHome.class, null);
							}else{
								LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
							}
						}
					}); 
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
				}	
			}
			
		}
		catch(Exception e)
		{
			Log.e(tag, "Error when checkSmsFirewallBusinessAcitivte 1" ,e);
		}
	}

	
	/**
	 * Same booked test, for the DXQM entry. The result also decides whether the typed signature is
	 * appended on send and whether uploads skip the free-quota check.
	 */
	private boolean isBookedSignBusiness(){
		boolean flag = false ;
		try
		{
			ServBean sb = UserSession.servBeanMaps.get("DXQM");
			if(sb != null ){
				if(sb.getIsOnline()==0){
					if(sb.getFlag()==1){
						flag = true;
					}else{
						flag = false;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return flag ;
	}
	
	/**
	 * Reached when the 30-minute receipt window has not passed, or on the first send. When DXQM is
	 * not booked, the banner is shown only if a personal signature was typed, but its click
	 * listener is replaced either way.
	 */
	private void checkSmsSignBusinessBranch(){
		try
		{
			if(isBookedSignBusiness()){
				if(SystemTool.getNetWorkState(this)){
					checkSmsSignBusinessAcitivte();
				}
			}else{
				try
				{
					if(!TextUtils.isEmpty(signByMyself.getText())){
						signAlertLayout.setVisibility(View.VISIBLE);
						signAlertTView.setText("开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。") ;
					}
					signAlertLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getAuthCodeForSmsSign(UserSession.USER_NAME);
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
	
	
	/**
	 * Sends the user number and session id to service.findywZtService. An answer other than 0
	 * shows the signature banner, which opens SignatureNewHome when logged in.
	 */
	private void checkSmsSignBusinessAcitivte(){
		try
		{
			Type mType = new TypeToken<String>(){}.getType();
			final com.lansaza.communication.dxqm.model.DownloadInBean dib = new com.lansaza.communication.dxqm.model.DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);
			ConnectionTool.connRetObj(
							MessageBoxListActivityNew.this,
							"service.findywZtService", "",
							dib, 
							mType, 
							false,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
								if (!"0".equals(obj.toString())) {
									try
									{
										signAlertTView.setText("开通短信签名业务，享受不限量多媒体短信功能。") ;
										signAlertLayout.setVisibility(View.VISIBLE);
										signAlertLayout.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if(UserSession.SESSION_ID != null && UserSession.servBeanMaps != null){
													IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, SignatureNewHome.class, null);
												}else{
													LoginDialog.showLoginDialog(MessageBoxListActivityNew.this);
												}
											}
										}); 
									}
									catch(Exception e)
									{
										e.printStackTrace() ;
									}
								}
						}
						@Override
						public void error() {
							Log.e(tag, "Error when checkSignBusinessAcitivte 0");
						}
					});
		}
		catch(Exception e)
		{
			Log.e(tag, "Error when checkSignBusinessAcitivte 1" ,e);
		}
	}
	
	
	
	/**
	 * Sign-up flow shared by the four services. readParams runs first, then
	 * service.getVerifyIdentity is called for the number with type 0. A desc of 0 opens
	 * OpenOperation for the DXQM ServBean with BusinessList as the follow-up screen; any other
	 * result or error shows a failure toast.
	 */
	private void getAuthCodeForSmsSign(final String phone){
		try {
			ConnectionTool
			.readParams(MessageBoxListActivityNew.this, phone, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");
					ConnectionTool.connRetObj(MessageBoxListActivityNew.this, "service.getVerifyIdentity", "正在处理，请稍等...", rc, VerifyIdentityRequestBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							DescsBean db = (DescsBean) obj;
							int code = db.getDesc();
							if (code == 0) {
								jump2open(UserSession.servBeanMaps.get("DXQM"), BusinessList.class);
							} else {
								Toast.makeText(
										getApplicationContext(),
										"获取验证码失败！，请重试",
										0).show();
							}
						}
						@Override
						public void error() {
							Toast.makeText(
									getApplicationContext(),
									"获取验证码失败！，请重试",
									0).show();
						}
					});
				}
				@Override
				public void error() {
					Toast.makeText(
							getApplicationContext(),
							"获取验证码失败！，请重试！", 0)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"获取验证码失败！，请重试！", 0).show();
		}
        
	}
	
	/**
	 * Same verification flow for DXHZ, with ReceiptHome as the follow-up screen. Here an exception
	 * thrown while starting the request is only logged, with no toast.
	 */
	private void getAuthCodeForSmsRecepit(final String phone){
		
		try {
			ConnectionTool
			.readParams(MessageBoxListActivityNew.this, phone, new ConnCallBack() {
				public void success(Object obj) throws Exception {
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");
					ConnectionTool
					.connRetObj(MessageBoxListActivityNew.this,
							"service.getVerifyIdentity", "正在处理，请稍等...",
							rc, VerifyIdentityRequestBean.class,
							new ConnCallBack() {
								public void success(Object obj) throws Exception {
									DescsBean db = (DescsBean) obj;
									int code = db.getDesc();
									if (code == 0) {
										jump2open(UserSession.servBeanMaps.get("DXHZ"), ReceiptHome.class);
									} else {
										Toast.makeText(getApplicationContext(),
												"获取验证码失败！，请重试", 0).show();
									}
								}

								@Override
								public void error() {
									Toast.makeText(getApplicationContext(),
											"获取验证码失败！，请重试", 0).show();
								}
							});
				}

				@Override
				public void error() {
					Toast.makeText(getApplicationContext(),
							"获取验证码失败！，请重试！", 0).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Same verification flow for DXBG, with StorageNewHome as the follow-up screen.
	 */
	private void getAuthCodeForSmsSafeguard(final String phone){
		 try {
		ConnectionTool
		.readParams(MessageBoxListActivityNew.this, phone,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
						rc.setMobile(phone);
						rc.setType("0");
						ConnectionTool
								.connRetObj(
										MessageBoxListActivityNew.this,
										"service.getVerifyIdentity",
										"正在处理，请稍等...",
										rc,
										VerifyIdentityRequestBean.class,
										new ConnCallBack() {
											@Override
											public void success(
													Object obj)
													throws Exception {
												DescsBean db = (DescsBean) obj;
												int code = db.getDesc();
												if (code == 0) {
													jump2open(UserSession.servBeanMaps.get("DXBG"), StorageNewHome.class);
												} else {
													Toast.makeText(getApplicationContext(),
															"获取验证码失败！，请重试", 0).show();
												}
											}

											@Override
											public void error() {
												Toast.makeText(getApplicationContext(),
														"获取验证码失败！，请重试", 0).show();
											}
										});
					}

					@Override
					public void error() {
						Toast.makeText(getApplicationContext(),
								"获取验证码失败！，请重试！", 0).show();
					}
				});
		 } catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"获取验证码失败！，请重试！", 0).show();
			}
	}
	
	/**
	 * Same verification flow for DXFHQ, with FireWallHome as the follow-up screen.
	 */
	private void getAuthCodeForSmsFirewall(final String phone){  
		try {
		ConnectionTool
		.readParams(MessageBoxListActivityNew.this, phone, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
				
				rc.setMobile(phone);
				rc.setType("0");
				ConnectionTool
				.connRetObj(MessageBoxListActivityNew.this,
						"service.getVerifyIdentity", "正在处理，请稍等...",
						rc, VerifyIdentityRequestBean.class,
						new ConnCallBack() {
							@Override
							public void success(Object obj)
									throws Exception {
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									jump2open(UserSession.servBeanMaps.get("DXFHQ"), FireWallHome.class);
								} else {
									Toast.makeText(getApplicationContext(),
											"获取验证码失败！，请重试", 0).show();
								}
							}

							@Override
							public void error() {
								Toast.makeText(getApplicationContext(),
										"获取验证码失败！，请重试", 0).show();
							}
						});
			}

			@Override
			public void error() {
				Toast.makeText(getApplicationContext(),
						"获取验证码失败！，请重试！", 0).show();
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", 0).show();
		}
	}
	
	/**
	 * Null or empty gives 0. Any other value must be a decimal integer, otherwise
	 * NumberFormatException reaches the calling click handler.
	 */
	private int parseThreadId(String threadId){
		return TextUtils.isEmpty(threadId) ? 0 : Integer.parseInt(threadId);
	}
	
	/**
	 * Wraps the single ServBean in a one-element JSON array under the data key, and stores the
	 * target class in UserSession.myclasses before launching OpenOperation.
	 */
	private  void jump2open(ServBean sb, Class<?> myclasses){
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(MessageBoxListActivityNew.this, OpenOperation.class, map);
		
	}
	

	private PopupWindow mPopupWindow = null;
	private int popupType = 1 ; //1= image, 2=video
	private View btnCamera;
	private View btnPicture;
	private View btnCancle = null;
	
	public int getPopupType() {
		return popupType;
	}

	public void setPopupType(int popupType) {
		this.popupType = popupType;
	}

	/**
	 * Root layout used as the popup anchor and for hiding the keyboard.
	 */
	private View rootLayoutView = null ;
    public void dismissPopup() {
    	if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
    } 
    
	/**
	 * Does nothing while a popup is already showing. The camera button label depends on type: 1
	 * gives the photo label, anything else the video label. All three buttons route to onClick,
	 * which reads popupType rather than this argument.
	 */
	public void showBottomPopupWindow(int type) {
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			View menuView = getLayoutInflater().inflate(R.layout.popup_choose_pic, null);
			mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(R.style.AnimationPreview );
			mPopupWindow.showAtLocation(rootLayoutView, Gravity.BOTTOM, 0, 0);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(true);
			btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
			if(type == 1 ) ((Button)btnCamera).setText("拍照");
			else ((Button)btnCamera).setText("拍摄");
			btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
			btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
			btnCamera.setOnClickListener(this);
			btnPicture.setOnClickListener(this);
			btnCancle.setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The order matters. An open popup takes the first back press. Next, while a full-screen
		// image is shown, any key starts the shrink animation and false is returned, so the key is
		// not consumed. Only otherwise does back clear the draft and attachment link before normal
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mPopupWindow != null && mPopupWindow.isShowing()) {
			dismissPopup();
			return true;
		}else if (mIsShowImageFullScreen) {
			createRemoveFullScreenAnimation();
		}else{
			if(KeyEvent.KEYCODE_BACK == keyCode){
				UserSession.MESSAGE_CONTENT_LAST = "";
				UserSession.ATTACHMENT_TYPE_ICON = "";
			}
			return super.onKeyDown(keyCode, event);
		}
		return false ;
	}

	@Override
	public void onClick(View v){
		// Each popup button closes the popup first. Camera and gallery then branch on popupType: 1
		// for photos, anything else for videos.
		switch (v.getId())
		{
		case R.id.btnCamera:
			dismissPopup();
			if(popupType == 1 ) takePhoto();
			else makeVideo();
			break;
		case R.id.btnPicture:
			dismissPopup();
			if(popupType == 1 ) pickupLocalImage();
			else pickupLocalVideo();
			break;
		case R.id.btnDismiss:
			dismissPopup();
			break;
		}
	}

	/**
	 * Decoded custom chat background; it is held so onStop can recycle it.
	 */
	private Bitmap layoutBGbBitmap = null ;
	
	@Override
	protected void onStop() {
		super.onStop();
		// Recycles the custom background bitmap when the screen stops; onResume decodes it again
		// from the stored path.
		if (layoutBGbBitmap != null) {
			layoutBGbBitmap.recycle();
			layoutBGbBitmap = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// prefs_bg_value holds either a built-in background index from 0 to 4 or an image file
		// path. When it is empty, the layout's own background is kept.
		String value = MSharePrefsUtils.getStringPrefs("prefs_bg_value", getApplicationContext()) ;
		
		if(!TextUtils.isEmpty(value)){
			//系统内设背景图，值为0-4
			try {
				// parseInt decides the kind of value. A number picks the matching drawable, and
				// out-of-range numbers use the default. A path makes parseInt throw, and the catch
				// loads the file instead.
				int result = Integer.parseInt(value) ;
				switch (result) {
				case 0:
					talkView.setBackgroundResource(R.drawable.main_bg_gdyc) ;
					break;
				case 1:
					talkView.setBackgroundResource(R.drawable.chat_bg_a) ;
					break;
				case 2:
					talkView.setBackgroundResource(R.drawable.chat_bg_b) ;
					break;
				case 3:
					talkView.setBackgroundResource(R.drawable.chat_bg_c) ;
					break;
				case 4:
					talkView.setBackgroundResource(R.drawable.chat_bg_d) ;
					break;
				default:
					talkView.setBackgroundResource(R.drawable.main_bg_gdyc) ;
					break;
				}
			} catch (Exception e) {
				//用户自定背景图，值为图片路径
				
				Log.e(tag, "非系统内设图片") ;
				
				try {
					File file = new File(value);
					// A missing file, or any failure while decoding, falls back to the default
					// background.
					if(file != null && file.exists()){
						setContentBgBitmapValue(value) ;
						talkView.setBackgroundDrawable(new BitmapDrawable(layoutBGbBitmap)) ;
					}else{
						talkView.setBackgroundResource(R.drawable.main_bg_gdyc) ;
					}
				} catch (Exception e1) {
					Log.e(tag, "设置本地图库或拍照为背景异常") ;
					talkView.setBackgroundResource(R.drawable.main_bg_gdyc) ;
				}
				
				
			}
		}
		
		// Refreshes the user's own signature label on every resume.
		getContactSignForSelf(this, UserSession.USER_NAME, signByMyself);
		
	}
	
	/**
	 * Reads only the bounds first, then decodes with an inSampleSize derived from the longer side.
	 * A 1280x720 image gives 1280/300 = 4, a 600x400 image gives 2, and any image whose longer
	 * side is 300 or less keeps the minimum of 2.
	 */
	private void setContentBgBitmapValue(String filePath){
		BitmapFactory.Options options=new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(filePath,options);
        int h = options.outHeight;  
        int w = options.outWidth;  
        int max = ((h>w)?h:w);
        int msize = 2;
        if(max>300){
        	msize = max/300;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize=msize;  
        layoutBGbBitmap = BitmapFactory.decodeFile(filePath,options); 
	}
	
	
	/**
	 * Runs only when DXQM is booked. It fetches the user's default signature for
	 * UserSession.USER_NAME and shows it after MUtil.resetSignValue; empty answers and the literal
	 * text null leave the view unchanged.
	 */
	private void getContactSignForSelf(final Context context, final String phoneNumber, final TextView textView){
		if(isBookedSignBusiness()){
			try {
				Type mType = new TypeToken<String>(){}.getType();
				ConnectionTool.connRetObj888((Activity)context, "service.findDefaultQmService", "", UserSession.USER_NAME  ,mType, false , new ConnCallBack() {
					@Override
					public void success(final Object obj) throws Exception {
						if (obj != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (!TextUtils.isEmpty(obj.toString()) && !"null".equalsIgnoreCase(obj.toString())) {
											textView.setText(MUtil.resetSignValue(obj.toString()));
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
	
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Releases the player and stops a running play animation, so audio does not keep
			// playing after the screen is paused. mPlayer is left null, so playAACAudio makes a
			// new player on the next tap.
			if(mPlayer != null){
				mPlayer.release();
				mPlayer = null;
			}
			if(animationDrawable != null && animationDrawable.isRunning()){
				animationDrawable.stop();
				mPlayAudioView.setBackgroundResource(R.drawable.audio_aac_default);
				isPlayingAACAudio = false ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Set from the moment a play request starts, including while downloading. It is cleared on
	 * completion, on a stop tap, when another row is tapped, or in onPause.
	 */
	private boolean isPlayingAACAudio = false ;
	private MediaPlayer mPlayer = null;
	private AnimationDrawable animationDrawable = null ;
	/**
	 * Row view whose background currently shows the play animation. It is reset to the default
	 * icon when another row is tapped.
	 */
	private View mPlayAudioView = null ;
	
	private CUProgressDialog mAudioPlayLoadProgressDialog = null ;
	
	/**
	 * URL being downloaded; set by downloadAcc just before its worker thread reads it.
	 */
	private String audioUrl = null ;
	
	/**
	 * Receives what 0 from downloadAcc's thread, with the saved path in obj, on the main thread
	 * where this Handler was created. It closes the loading dialog and plays the file unless the
	 * user cancelled that dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(mAudioPlayLoadProgressDialog.isShowing()) mAudioPlayLoadProgressDialog.dismiss() ;
					if(!mAudioPlayLoadProgressDialog.isCanceled()){
						if(msg.obj.toString() != null) {
							String path = msg.obj.toString() ;
							File f = new File(path);
							// A missing file after download ends here without playback or message.
							if(f.exists()){
								mPlayer.reset();
								try {
									mPlayer.setDataSource(f.getPath());
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mPlayer.setLooping(false);
								try {
									mPlayer.prepare();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								mPlayer.start(); // 开始播放
								animationDrawable.start();
							}
						}else{
							Toast.makeText(getApplicationContext(), "加载失败，请重新尝试!", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * A tap toggles playback for a row. A cached file whose length equals the reported file_size
	 * plays at once. Otherwise any cached copy is deleted and downloadAcc fetches the file, and
	 * the handler starts playback later. Tapping a different row first resets the previous row, so
	 * the new tap starts playback instead of stopping it.
	 */
	private void playAACAudio(AttachmentInfoModel aInfoModel , final View view){
		try {
			if(aInfoModel == null || TextUtils.isEmpty(aInfoModel.getMedia_url())){
				return ;
			}
			String audioUrl = aInfoModel.getMedia_url() ;
			// Cache path: the audio folder under MUtil.CACHE_ROOT_DIR, named after the
			// attachment's file_name.
			String savePath = MUtil.CACHE_ROOT_DIR + "/sdy/cxb/audio/" + aInfoModel.getFile_name()  ;
			
			File f = new File(savePath);
			boolean isHasExistFile = false;
			if(f != null && f.exists()){
				isHasExistFile = true ;
			}
		
			if(mPlayer == null)  mPlayer = new MediaPlayer();
			if(animationDrawable == null) animationDrawable = (AnimationDrawable) getResources().getDrawable(R.anim.anim_audio_play); 
			
			if(mPlayAudioView != null 
					&& mPlayAudioView != view){
				
				animationDrawable.stop();
				try {
					mPlayAudioView.setBackgroundResource(R.drawable.audio_aac_default);
				} catch (Exception e) {
					Log.e(tag, "Error when setBackgroundResource...");
				}
				isPlayingAACAudio = false ;
			}
			mPlayAudioView = view ;
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.setBackgroundDrawable(animationDrawable);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// On natural completion the state flag and the row icon return to idle.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlayingAACAudio = false ;
					animationDrawable.stop();
					view.setBackgroundResource(R.drawable.audio_aac_default);
				}
			});
			
			if (isPlayingAACAudio) {
				mPlayer.stop();
				isPlayingAACAudio = false ;
				animationDrawable.stop();
				view.setBackgroundResource(R.drawable.audio_aac_default);
			} else {
				isPlayingAACAudio = true ;
				if(!TextUtils.isEmpty(audioUrl)){
				
					// Long.parseLong throws when file_size is not numeric. The outer catch then
					// logs the error, and the flag stays set until the next tap.
					if(isHasExistFile && f.length() == Long.parseLong(aInfoModel.getFile_size())){
						Log.i(tag, "曾经下载过audio url = "+savePath);
						mPlayer.stop();
						mPlayer.reset();
						mPlayer.setDataSource(savePath);
						mPlayer.setLooping(false);
						mPlayer.prepare();
						mPlayer.start(); // 开始播放
						
						try {
							animationDrawable.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}else{
						Log.i(tag, "准备下载 audio url = "+audioUrl);
						if(isHasExistFile){
							try {
								f.delete() ;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mPlayer.stop();
						
						try {
							mAudioPlayLoadProgressDialog.show();
						} catch (Exception e) {
							Log.e(tag, "Error when show show progress dialog at download audio." ,e);
						}
						
						
						downloadAcc(aInfoModel); // 开始下载
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, " playAACAudio failed", e);
		}
	}
	
	/**
	 * Runs on a plain thread. When a storage root is reported, it becomes MUtil.CACHE_ROOT_DIR and
	 * the audio folder is created. An existing file is not downloaded again. The stream is copied
	 * in 2048-byte chunks, then the path is posted to handler, which also happens after the
	 * exceptions that are only logged.
	 */
	private void downloadAcc(final AttachmentInfoModel aInfoModel) {
		if (aInfoModel != null && ! TextUtils.isEmpty(aInfoModel.getMedia_url())){
			audioUrl = aInfoModel.getMedia_url() ;
			new Thread() {
				public void run() {
					if(!TextUtils.isEmpty(DownloadParams.getSDCardRootDir()) && Environment.getExternalStorageDirectory() != null) {
						MUtil.CACHE_ROOT_DIR = DownloadParams.getSDCardRootDir();
						File aacFile = new File(MUtil.CACHE_ROOT_DIR , "/sdy/cxb/audio/");
						aacFile.mkdirs();
					}
					
					String savePath = MUtil.CACHE_ROOT_DIR + "/sdy/cxb/audio/" + aInfoModel.getFile_name()  ;
					File filePath = new File(savePath);

					if (!filePath.exists()) {
						InputStream bis = null;
						OutputStream os = null;
						try {
							
							URL url = new URL(audioUrl);
							bis = url.openStream();
							byte[] buffer = new byte[2048];
							os = new FileOutputStream(filePath);
							int bytesRead = 0;
							long count = 0;
							while (true) {
								bytesRead = bis.read(buffer, 0, buffer.length);
								if (-1 == bytesRead) {
									break;
								} else {
									os.write(buffer, 0, bytesRead);
									count += bytesRead;
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// 读写出错时不通知播放
							return;
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (bis != null) {
								try {
									bis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (os != null) {
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					Message msg = handler.obtainMessage(0,savePath);
					handler.sendMessage(msg);
				};
			}.start();
			
		}
	}
	
	
	/**
	 * True while the overlay is attached; onKeyDown and the shrink animation both read it.
	 */
	private boolean mIsShowImageFullScreen = false;
	
	/**
	 * Can be called from any thread, since the work is posted to the UI thread. The overlay is
	 * detached first if it is already attached, because adding a view that still has a parent
	 * throws. It then grows from half size to full over 1000 ms around its centre.
	 */
	private void showWholeImageScreen( final Bitmap bmpImage ) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_flFrame = (RelativeLayout) findViewById(R.id.root_relative_layout);
				mImgvFullImage.setImageBitmap( bmpImage );
				View childView = (View) m_flFrame.findViewWithTag(FULL_SCREENIMG_TAG);
				if (childView == m_llFullScreenImgv) {
					m_flFrame.removeView(m_llFullScreenImgv);
				}
				m_llFullScreenImgv.setGravity(Gravity.CENTER);
				m_flFrame.addView(m_llFullScreenImgv);
				mIsShowImageFullScreen = true;
				ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		        animation.setDuration(1000);
		        animation.setFillAfter(true);
		        mImgvFullImage.startAnimation(animation);
				m_llFullScreenImgv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createRemoveFullScreenAnimation();
					}
				});
			}
		});
	}
	
	/**
	 * Shrinks the image back to half size over 1000 ms. The overlay is detached only when the
	 * animation ends, and only while still flagged as shown, so repeated calls do not detach it
	 * twice.
	 */
	private void createRemoveFullScreenAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        animation.setDuration(1000);
        animation.setFillAfter(true);
        mImgvFullImage.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mIsShowImageFullScreen){
					m_flFrame.removeView(m_llFullScreenImgv);
					mIsShowImageFullScreen = false;
				}
			}
		});
	}


	private MessageBoxListAdapterNew.CUItemClickLinstner cuItemClickLinstner = null ;
	
	/**
	 * Opens the large-image screen only for attachments already in the adapter's static cache with
	 * a media URL; uncached images are ignored.
	 */
	@Override
	public void onImageClicked(View v, String iamgeUrl, Object object) {
		if(MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(iamgeUrl) == null ||  TextUtils.isEmpty(MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(iamgeUrl).getMedia_url()) ) {
			//do nothing ...
		}else{
			AttachmentInfoModel mCacheAttachmentInfoModel = null;
			String mCacheUrl = null;
			
			mCacheAttachmentInfoModel = MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(iamgeUrl);
			mCacheUrl = MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(iamgeUrl).getMedia_url();
			
			Log.e(tag, "onImageClicked, url= "+mCacheUrl);
			
			Intent intent = new Intent(MessageBoxListActivityNew.this, LargeImageActivity.class);
			intent.putExtra("AttachmentInfoModel", mCacheAttachmentInfoModel) ;
			startActivity(intent);
			
		}
	}

	/**
	 * Uses the cached AttachmentInfoModel when it has a media URL. Otherwise it fetches the
	 * attachment info for the URL, caches it in the same static map and then plays it. A failed
	 * fetch is ignored.
	 */
	@Override
	public void onAudioClicked(final View v, final String audioUrl, Object object) {
		
		AttachmentInfoModel mCacheAttachmentInfoModel = null;
		String mCacheUrl = null;
		
		if(MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(audioUrl) == null || TextUtils.isEmpty(MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.get(audioUrl).getMedia_url())) {
				// do nothing ...
		}else{
			mCacheAttachmentInfoModel = MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL
					.get(audioUrl);
			mCacheUrl = MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL
					.get(audioUrl).getMedia_url();
		}
		
		if(TextUtils.isEmpty(mCacheUrl)){
			AttachmentInfoUtil.getInstance().getAttachmentInfo(audioUrl, new AttachmentInfoUtil.ResponseCallback() {
				@Override
				public void onSuccessed(Object data) {
					try
					{
						AttachmentInfoModel mInfoModel = SystemTool.gson.fromJson(data.toString(), AttachmentInfoModel.class) ;
						if(! TextUtils.isEmpty(audioUrl)){
							if(mInfoModel != null){
								// 缓存附件信息
								MessageBoxListAdapterNew.CACHE_MAP_ATTACHMENT_URL.put(audioUrl, mInfoModel) ;
								playAACAudio(mInfoModel,v);
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailed(Object object) {
				}
			});
		}else{
			playAACAudio(mCacheAttachmentInfoModel,v);
		}
	}

	@Override
	public void onVideoClicked(View v, String videoUrl, Object object) {
		try {
			if(!TextUtils.isEmpty(videoUrl)){
				Intent it = new Intent(Intent.ACTION_VIEW);  
		        Uri uri = Uri.parse(videoUrl);  
		        it.setDataAndType(uri,"video/*");  
		        startActivity(it); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			showShort("未找到可用的视频播放器");
		}
	} 
	
	
	
	/**
	 * Fetches the signed-in user's info only while the application-wide cache is empty. A
	 * successful parse fills the cache; errors leave it empty for the next attempt.
	 */
	private void getUserInfoBean(Context context){
		if(MyApplication.USERINFO_BEAN == null){
			try {
				Type mType = new TypeToken<String>(){}.getType();
				ConnectionTool.connRetObj888((Activity)context, "service.getUserInfo", "", UserSession.USER_NAME  ,mType, false , new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						if (obj != null) {
							UserInfoBean db = new Gson().fromJson(obj.toString(), UserInfoBean.class);
							if(db!=null){
								MyApplication.USERINFO_BEAN = db;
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
	}

	/**
	 * Turns the conversation cursor into message models, then builds the adapter. It also
	 * schedules the firewall check.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				// An empty or null cursor leaves the list empty and creates no adapter; the send
				// handler then builds one on the first send.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						// SMS dates are kept as the provider's millisecond value, turned into a
						// string.
						String date = "" + cursor.getLong(cursor.getColumnIndex("date"));
						String ct_t = cursor.getString(cursor.getColumnIndex("ct_t"));
						cursor.getInt(cursor.getColumnIndex("type"));
						// A null ct_t marks an SMS row. Type 1 is a received message and gets the
						// say_he layout; every other type is shown as sent.
						if (ct_t == null) {
							// 短信
							if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
								MessageBean d = new MessageBean(cursor.getInt(cursor.getColumnIndex("_id")),
										cursor.getString(cursor.getColumnIndex("address")), date,
										cursor.getString(cursor.getColumnIndex("body")),
										R.layout.new_sms_list_say_he_item);
								d.setMsgType(0);
								list.add(d);
							} else {
								MessageBean d = new MessageBean(cursor.getInt(cursor.getColumnIndex("_id")),
										cursor.getString(cursor.getColumnIndex("address")), date,
										cursor.getString(cursor.getColumnIndex("body")),
										R.layout.new_sms_list_say_me_item);
								d.setMsgType(0);
								list.add(d);
							}
						} else {
							// 彩信
							MmsModel mmsModel = new MmsModel();
							String mid = cursor.getString(cursor.getColumnIndex("_id"));
							long date_1 = cursor.getLong(cursor.getColumnIndex("date"));
							String type_1 = cursor.getString(cursor.getColumnIndex("msg_box"));
							int mthread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
							// MMS dates are stored in seconds while SMS dates are in milliseconds.
							// Multiplying by 1000 puts both on one scale before the list is
							// sorted.
							mmsModel.setDate(String.valueOf(date_1 * 1000L));
							mmsModel.setMid(mid);
							mmsModel.setThread_id(mthread_id);
							// For MMS rows, msg_box 1 is received and gets the say_he layout;
							// other boxes are shown as sent.
							if ("1".equals(type_1)) {
								mmsModel.setLayoutID(R.layout.new_sms_list_say_he_item);
							} else {
								mmsModel.setLayoutID(R.layout.new_sms_list_say_me_item);
							}
							mmsModel.setType(type_1);
							mmsModel.setMsgType(1);
							list.add(mmsModel);
						}
					}
					// The merged list is sorted. A new adapter replaces any echo adapter the send
					// handler made, and the view scrolls to the newest message.
					new MyDateComparator().sortList(list);
					adapter = new MessageBoxListAdapterNew(MessageBoxListActivityNew.this, list);
					talkView.setAdapter(adapter);
					talkView.setDivider(null);
					talkView.setSelection(list.size());
					adapter.setCuItemClickLinstner(cuItemClickLinstner);
					adapter.setContactNumber(address);
					// Three seconds later, if the adapter reports a dangerous message, the
					// firewall promotion runs instead of the send-time chain.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adapter.isContainsDangerSms()) {
								Log.e(tag, "adapter.isContainsDangerSms() " + adapter.isContainsDangerSms());
								checkSmsFirewallBranch();
							}
						}
					}, 3000);
				}
				Log.e(tag, "onQueryComplete........");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed here, whether parsing succeeded or not; no model keeps a
				// reference to it.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
}
