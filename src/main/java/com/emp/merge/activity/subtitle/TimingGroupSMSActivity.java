/*
 * Lets the user compose a group text message that the server sends later, at a day and hour chosen
 * in two spinners. Typed numbers become removable chips in a wrapping view group, and each chip is
 * backed by an entry in selectContactList. The message body in neirong has a live part counter.
 * Attachments are picked, recorded or photographed, then uploaded in two steps, a pointer lookup
 * followed by the file send; the returned short link is shown as an icon span and kept in
 * UserSession.ATTACHMENT_TYPE_ICON across screens. Sending joins the numbers, builds the
 * date-plus-hour string and posts it, then may show one service-offer alert chosen by a chain of
 * booked-state checks.
 */
package com.emp.merge.activity.subtitle;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.Contacts.DepartmentChooseMainFragmentActivity;
import com.emp.merge.activity.message.Adapter.MessageBoxListAdapterNew;
import com.emp.merge.activity.message.expression.Expressions;
import com.emp.merge.activity.message.expression.Expressions2;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SendAttachmentTag;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.firewall.FireWallNewHome;
import com.emp.merge.login.BusinessList;
import com.emp.merge.model.LinkModel;
import com.emp.merge.receipt.ReceiptNewHome;
import com.emp.merge.signature.SignatureNewHome;
import com.emp.merge.storage.StorageNewHome;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.utils.MUtil;
import com.emp.merge.view.CUKeyboardLinearLayout;
import com.emp.merge.view.CUKeyboardLinearLayout.CUKeyboardLinearLayoutSizeChangedListener;
import com.emp.merge.view.CustomListView;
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
import com.lansaza.communication.publicService.model.CommitTimeSendBean;
import com.lansaza.communication.publicService.model.QueryTimeBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.MsgSendCountBean;
import emp.view.bean.SMSBean;
import emp.view.collect.CollectHome;
import emp.view.expression.ExpressionEdit;
import emp.view.firewall.FireWallHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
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
import emp.view.ui.MyViewGroup;
import emp.view.util.MD5Util;
import emp.view.util.TopBarIntentUtil;
import emp.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时发送
 * 
 */
public class TimingGroupSMSActivity extends BaseNewSMS implements View.OnClickListener {

    public static final String tag = TimingGroupSMSActivity.class.getSimpleName();
    

    /**
     * Panel toggled by more_btn; its visibility is the only state the toggle reads, so it starts
     * in whatever state the layout gives it.
     */
    private LinearLayout edit_ll;
    private Button more_btn;
    private EditText neirong;

    int num = 280;
    private ImageView uploadAttachmentBtn = null;
    private View bottomAttachmentIconLayout;// 底部点击附件按钮弹出的功能栏

    private InfoModel intentInfoModel = null;
 
    /**
     * A new recorder is created on every long press of the speak button. The touch listener checks
     * it for null and for isRecording before stopping, so a release without a prior long press
     * does nothing.
     */
    private RecordManager mRecordManager = null;
    private TextView text_recording = null;// 底部正在录音的文字"手指上划，取消发送"

    
    /**
     * Set to "0" in onCreate and parsed with Integer.parseInt into UserSession.contactIdFlag by
     * the attachment launchers. It must stay a numeric string, or those click handlers throw.
     */
    String thread = null;
 
    /**
     * Raw JSON from the "object_json" extra. It is parsed into intentSmsBean only when non-empty,
     * so both stay null when the extra is absent.
     */
    private String intentSmsBeanJson = null;
    private SMSBean intentSmsBean = null;

    private Context mCon = null;

    private ImageView page0;
    private ImageView page1;
    private ImageView page2;

    /**
     * The two tab adapters are rebuilt each time their emoji tab is opened. The default adapter
     * has zero pages and is set on both pagers at start, so they render empty until a tab is
     * chosen.
     */
    PagerAdapter mPagerAdapter1 = null;
    PagerAdapter mPagerAdapter2 = null;
    PagerAdapter mPagerAdapterDefault = null;

    private View bottomExpressionLayout = null;// 底部表情栏

    /**
     * Image-tab arrays, copied from Expressions when tab 1 opens. Each page shows the first 24
     * images, and the name at the same index is the text placed under the image span in the
     * message.
     */
    private String[] expressionImageNames;
    private String[] expressionImageNames1;
    private String[] expressionImageNames2;
    private int[] expressionImages;
    private int[] expressionImages1;
    private int[] expressionImages2;

    /**
     * Text-tab arrays, copied from Expressions2 when tab 2 opens. Their entries are shown in grids
     * and appended to the message as plain text, not as spans.
     */
    private String[] expressionMsgArray0;
    private String[] expressionMsgArray1;
    private String[] expressionMsgArray2;

    LayoutInflater inflater = null;

    private View signAlertLayout;// 签名业务没有开通的提醒

    private View signAlertClose;
    private TextView signAlertTView;
    private TextView signByMyself;

    /**
     * Top alert bar that setTopUserSingInfo fills with the user's personality label. It is hidden
     * at start and again by its close button.
     */
    private View singTopAlertLayout;
    private View signTopAlertClose;
    private TextView signTopAlertTView;

    /**
     * Custom background decoded in onResume by setContentBgBitmapValue and recycled in onStop.
     * Each onResume that uses a file path decodes a fresh bitmap, so a recycled one is never drawn
     * again by this code.
     */
    private Bitmap layoutBGbBitmap = null;
    
    
    /**
     * Subtitle bar: the list view, its add button, and the adapter built by initSubTitle from the
     * saved subtitle names.
     */
    private CustomListView subTitleLinearLayout = null; 
    private View addSubTileView = null;
    private SubTitleAdapter subTitleAdapter = null;
    private List<SubTitle> listSubTitles = null;
    private SubTitle subTitle = null;
    
    
    /**
     * Set to "1" by the send button. send maps "" or "0" to a send flag of 0 and any other value
     * to 1.
     */
    private String sendFlag = "";//发送标记
    /**
     * Set to "2" by the send button. send maps "2" to 2, "0" to 0 and every other value to 1.
     */
    private String txlType = "";//通讯录类型
    InputMethodManager imManager = null;
    /**
     * Every touch anywhere on the screen hides the soft keyboard. If the message box has focus,
     * focus moves to the recipient box. The try block absorbs failures such as a touch arriving
     * before onCreate has bound the fields, and the event is always passed on to normal dispatch
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        try {
            imManager.hideSoftInputFromWindow(mKeyboardLinearLayout.getWindowToken(), 0);
            if (neirong.hasFocus()) {
                neirong.clearFocus();
                etMess.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Binds every view and listener, then restores draft text, recipients and any attachment
        // icon. requestWindowFeature must run before setContentView, which is why it follows
        // super.onCreate directly. Later steps depend on this order: mvg must exist before chips
        // are restored, and neirong must exist before its text is set.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.timing_group_sms);
        Log.i(tag, "onCreate");
       
        imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mKeyboardLinearLayout = (CUKeyboardLinearLayout) findViewById(R.id.m_cu_llayout);
        // When the keyboard closes while the message box has focus, focus moves to the recipient
        // edit box. Clearing and requesting etMess focus once more leaves the message box without
        // focus once the keyboard is gone.
        mKeyboardLinearLayout
                .setCUKeyboardLinearLayoutSizeChangedListener(new CUKeyboardLinearLayoutSizeChangedListener() {
                    @Override
                    public void onKeyboardLinearLayoutSizeChanged(boolean isKeyboardShowing) {
                        Log.e(tag, "onKeyboardLinearLayoutSizeChanged...");
                        if (!isKeyboardShowing) {
                            if (neirong.hasFocus()) {
                                neirong.clearFocus();
                                etMess.requestFocus();
                                etMess.clearFocus();
                                etMess.requestFocus();
                            }
                        }
                    }
                });
        
        // Label for this screen in the subtitle bar. initSubTitle marks the saved entry equal to
        // this same text as selected, so the two strings must stay identical.
        Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "定时群发";
        //点亮的子标题图标
        subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);
        addSubTileView = findViewById(R.id.add_sub_title_btn);
        // Opens the subtitle chooser and clears the saved draft text and attachment link, so the
        // next compose screen does not restore this draft.
        addSubTileView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,ChooseSubTitleActivity.class,null);
				UserSession.MESSAGE_CONTENT_LAST = "";
				UserSession.ATTACHMENT_TYPE_ICON = "";
			}
		});
        // Needs subTitleLinearLayout bound on the line above, because initSubTitle sets its
        // adapter.
        initSubTitle();
        
        spinner0 = (Spinner)findViewById(R.id.spinner0);
        // Fills spinner0 with the next 30 days; it must be bound first, since initSpinner0 sets
        // its adapter.
        initSpinner0();
        spinner1 = (Spinner)findViewById(R.id.spinner1);
        // Hour slots as JSON. Only each slot's time text is shown in spinner1, and every slot text
        // is 11 characters long, the length send checks. The slots run in hour order from
        // midnight, so a slot's list index equals its start hour.
        String json = "[{'time':'00:00-01:00','id':1},{'time':'01:00-02:00','id':2},{'time':'02:00-03:00','id':3},"+
        			  "{'time':'03:00-04:00','id':4},{'time':'04:00-05:00','id':5},{'time':'05:00-06:00','id':6},"+
        			  "{'time':'06:00-07:00','id':7},{'time':'07:00-08:00','id':8},{'time':'08:00-09:00','id':9},"+
        			  "{'time':'09:00-10:00','id':10},{'time':'10:00-11:00','id':11},{'time':'11:00-12:00','id':12},"+
        			  "{'time':'12:00-13:00','id':13},{'time':'13:00-14:00','id':14},{'time':'14:00-15:00','id':15},"+
        			  "{'time':'15:00-16:00','id':30},{'time':'16:00-17:00','id':16},{'time':'17:00-18:00','id':17},"+
        			  "{'time':'18:00-19:00','id':18},{'time':'19:00-20:00','id':19},{'time':'20:00-21:00','id':20},"+
        			  "{'time':'21:00-22:00','id':21},{'time':'22:00-23:00','id':22},{'time':'23:00-00:00','id':23}]";
        Type listType = new TypeToken<List<QueryTimeBean>>() {
			}.getType();
		// Gson reads the single-quoted JSON into QueryTimeBean objects; the TypeToken above
		// supplies the generic list type that fromJson needs.
		listQueryTimeBean = new Gson().fromJson(json, listType);
		List<String> list = new ArrayList<String>();
		for(int i= 0 ; i < listQueryTimeBean.size();i ++){
			list.add(listQueryTimeBean.get(i).getTime());
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(aa);
		
		try{
    		Calendar c = Calendar.getInstance();
    		Log.i(tag, " selected time == " + c.get(Calendar.HOUR_OF_DAY));
    		// Preselects the slot for the current hour. At 14:35, HOUR_OF_DAY is 14, and index 14
    		// is "14:00-15:00". Any failure keeps the spinner on its first slot.
    		spinner1.setSelection(c.get(Calendar.HOUR_OF_DAY));
    	}catch(Exception ex){
    		Log.e(tag, " Error when set selected time ");
    	}
		
		thread = "0";
 

        // Content area whose background onResume sets from the saved preference.
        smsContentLayoutView = this.findViewById(R.id.my_list_bg);
        mCon = this;

        bottomExpressionLayout = findViewById(R.id.bottom_expression_level_1_layout);
        bottomExpressionLayout.setVisibility(View.GONE);
        expressionBtn1 = findViewById(R.id.expression_btn_1);
        expressionBtn2 = findViewById(R.id.expression_btn_2);
        expressionBtn3 = findViewById(R.id.expression_btn_3);

        signAlertLayout = findViewById(R.id.sign_alert_layout);
        signAlertTView = (TextView) this.findViewById(R.id.sign_alert);
        signAlertClose = this.findViewById(R.id.sign_alert_close);
        signByMyself = (TextView) this.findViewById(R.id.my_sign);
        signAlertLayout.setVisibility(View.GONE);

        signAlertClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signAlertLayout.setVisibility(View.GONE);
            }
        });

        singTopAlertLayout = findViewById(R.id.sign_top_alert_layout);
        signTopAlertTView = (TextView) this.findViewById(R.id.sign_top_alert);
        signTopAlertClose = this.findViewById(R.id.sign_top_alert_close);
        singTopAlertLayout.setVisibility(View.GONE);

        signTopAlertClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                singTopAlertLayout.setVisibility(View.GONE);
            }
        });

        // If the sign service is not booked, a dialog offers to start booking through
        // getAuthCodeForSmsSign. If it is booked, the user edits the signature; setQM1 saves it,
        // and the shown text is replaced with MUtil.resetSignValue of the value it returns.
        signByMyself.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isBookedSignBusiness()) {
                    DialogUtil.showAlertDialog(TimingGroupSMSActivity.this, "您还没有开启短信签名业务",
                            "开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。",
                            new ResponseCallBack() {
                                @Override
                                public void onFinished(Object object) {
                                    getAuthCodeForSmsSign(UserSession.USER_NAME);
                                }
                            });
                } else {
                    DialogUtil.showEditableAlertDialog(TimingGroupSMSActivity.this, "请输入签名内容",
                            signByMyself.getText().toString(), new ResponseCallback() {
                                @Override
                                public void onFinished(Object object) {
                                    TimingGroupSMSActivity.this.setQM1(object.toString(),
                                            new ResponseCallBack() {
                                                @Override
                                                public void onFinished(Object object) {
                                                    signByMyself.setText(MUtil.resetSignValue(object
                                                            .toString()));
                                                }
                                            });

                                }
                            });
                }

            }
        });

        // Optional extras. The share model and the SMS bean JSON are read once here; the bean is
        // parsed only when its JSON text is non-empty.
        intentInfoModel = (InfoModel) getIntent().getSerializableExtra("share_model");
        intentSmsBeanJson = getIntent().getStringExtra("object_json");
        if (!TextUtils.isEmpty(intentSmsBeanJson)) {
            intentSmsBean = new Gson().fromJson(intentSmsBeanJson, SMSBean.class);
        }

        // The eight attachment buttons are bound now, but their click listeners are attached only
        // when the attachment bar is opened.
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
        text_recording = (TextView) findViewById(R.id.text_recording);

        recordingLayout.setVisibility(View.GONE);
        touchSpeakLayout.setVisibility(View.GONE);

        // Back button: hides the keyboard using the focused view's window token, then closes the
        // screen.
        findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
             InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                TimingGroupSMSActivity.this.finish();

            }
        });

        touchSpeakCancleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                touchSpeakLayout.setVisibility(View.GONE);
            }
        });

        // A long press creates a new recorder and starts recording. Its callback uploads the
        // recorded file as file type "2" when the file exists, and hides the recording overlay
        // whether or not a file came back. Returning false leaves the long press unconsumed.
        touchSpeakBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                mRecordManager = new RecordManager(new ResponseCallback() {
                    @Override
                    public void onError() {
                        recordingLayout.setVisibility(View.GONE);
                        showShort("录制中出现未知问题，请重试");
                        super.onError();
                    }

                    @Override
                    public void onFinished(Object object) {
                        if (object != null) {
                            String filePathString = object.toString();
                            Log.e(tag, "record file path= " + filePathString);
                            File file = new File(filePathString);
                            if (file != null) {
                                if (file.exists()) {
                                    uploadFile(Uri.fromFile(file), "2");
                                }
                            }
                        }
                        recordingLayout.setVisibility(View.GONE);
                    }
                });
                mRecordManager.startRecording();
                recordingLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // On release, a positive y means the finger is still below the button's top edge, so the
        // recording is stopped and sent. A y of 0 or less, meaning the finger slid above the
        // button, stops it without sending. Moves only swap the hint text between those two cases.
        // Returning false lets the view's own touch handling, including long-press detection, keep
        // running.
        touchSpeakBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mRecordManager != null && mRecordManager.isRecording()) {
                        if (event.getY() > 0)
                        {
                            mRecordManager.stopRecording();
                            recordingLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            mRecordManager.stopRecordingNotSend();
                            recordingLayout.setVisibility(View.GONE);
                        }
                    }
                    text_recording.setText("手指上划，取消发送");
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getY() > 0) {
                        text_recording.setText("手指上划，取消发送");
                    } else {
                        text_recording.setText("手指松开，取消发送");
                    }
                }
                return false;
            }
        });

        // 添加
        add_btn = findViewById(R.id.add_btn);

        // Commits any half-typed number first. It then opens the department chooser with the
        // current message text, the attachment link and, when contacts exist, their JSON under
        // "data". Clearing UserSession.contactData first keeps an older recipient list from being
        // rebuilt on the next onCreate.
        add_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UserSession.contactData = null;
                UserSession.contactIdFlag = -1;
                addButton();
                if (selectContactList != null && selectContactList.size() >= 1) {
                    Gson gson = new Gson();
                    String data = gson.toJson(selectContactList);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    map.put("content", neirong.getText().toString());
                    map.put("gdycfromTag", "1");

                    map.put("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                    IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                            DepartmentChooseMainFragmentActivity.class, map);

                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("content", neirong.getText().toString());
                    map.put("gdycfromTag", "1");

                    map.put("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                    IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                            DepartmentChooseMainFragmentActivity.class, map);

                }

            }
        });
        // Must run before the recipient restore below, because createView2 inserts chips into mvg,
        // which is built here.
        initMyGroupView();

        try {
            // Recipients arrive either as the "list" extra or through UserSession.contactData,
            // which the attachment launchers set. Both are JSON arrays of ContactBean. createView2
            // only adds chips, because selectContactList is already the parsed list. A contact
            // with a null display name throws at trim and ends the restore in the catch.
            if (getIntent().getStringExtra("list") != null) {
                String data = getIntent().getStringExtra("list");
                Gson gson = new Gson();
                Type listRet = new TypeToken<List<ContactBean>>() {
                }.getType();
                selectContactList = gson.fromJson(data, listRet);
                for (ContactBean cb : selectContactList) {

                    createView2(cb.getDisplayName().trim(), cb.getPhoneNum());
                    // createView2 inserts before the last child, so the edit box stays last;
                    // autoHeight is given that last child to resize the strip after each insert.
                    View child = mvg.getChildAt(mvg.getChildCount() - 1);
                    autoHeight(child);
                }
            }
            if (UserSession.contactData != null && !UserSession.contactData.equals("")) {
                String data = UserSession.contactData;
                Gson gson = new Gson();
                Type listRet = new TypeToken<List<ContactBean>>() {
                }.getType();
                selectContactList = gson.fromJson(data, listRet);
                for (ContactBean cb : selectContactList) {

                    createView2(cb.getDisplayName().trim(), cb.getPhoneNum());
                    View child = mvg.getChildAt(mvg.getChildCount() - 1);
                    autoHeight(child);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        text_count = (TextView) findViewById(R.id.text_count);
 

        TopBarIntentUtil.intent(this, R.id.btn_home, null);

        fasong = findViewById(R.id.fasong);
        more_btn = (Button) findViewById(R.id.more_btn);

        neirong = (EditText) findViewById(R.id.neirong);
 
        // Watches the message body to keep the session draft, the attachment link and the part
        // counter current.
        neirong.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit into UserSession.MESSAGE_CONTENT_LAST so the draft survives a
                // trip to another screen. Once the text no longer holds a special link, as MUtil
                // judges it, the saved attachment link is dropped.
                UserSession.MESSAGE_CONTENT_LAST = s.toString();
                if(!MUtil.isContainSpecialLink(s.toString())){
                	UserSession.ATTACHMENT_TYPE_ICON = "";
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows how many characters are in the current 70-character part and which part that
            // is. For example, 45 characters give "45/1条", 100 give "30/2条", 280 give "70/4条", and
            // 281 or more show the over-four text instead.
            public void afterTextChanged(Editable s) {

                int oneCount =70;
                if (s.length() <= oneCount) {
                    text_count.setText(s.length() + "/1条");
                }
                else if (oneCount < s.length() && s.length() <= 140) {
                    text_count.setText((s.length()-oneCount) + "/2条");
                }
                else if (140 < s.length() && s.length() <= 210) {
                    text_count.setText((s.length()-140) + "/3条");
                }
                else if (210 < s.length() && s.length() <= 280) {
                    text_count.setText((s.length()-210) + "/4条");
                }
                else {
                    text_count.setText("多于4条");
                }
            }

        });

                 
        // Gaining focus sets the layout's mIsKeyboardHeight flag, as the recipient box's focus
        // listener also does.
        neirong.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mKeyboardLinearLayout.mIsKeyboardHeight = true;
                }
            }
        });
 
        edit_ll = (LinearLayout) findViewById(R.id.edit_ll);
                
               
        // Builds the initial message. The saved draft and the incoming "content" extra are joined
        // by a newline, and any copy of the attachment short link is cut out of them, so the link
        // can be added back below as a single icon span instead of raw text. A null extra is
        // treated as no attachment link.
        String content = getIntent().getStringExtra("content");
        UserSession.ATTACHMENT_TYPE_ICON = getIntent().getStringExtra("extra_attachment_type_icon");
        if(TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
        	UserSession.ATTACHMENT_TYPE_ICON = "";
        }
        
        if (!TextUtils.isEmpty(UserSession.MESSAGE_CONTENT_LAST)) {
        	if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
        		if(UserSession.MESSAGE_CONTENT_LAST.contains(UserSession.ATTACHMENT_TYPE_ICON)){
        			UserSession.MESSAGE_CONTENT_LAST = UserSession.MESSAGE_CONTENT_LAST.replace(UserSession.ATTACHMENT_TYPE_ICON, "");
        		}
        	}
            if (TextUtils.isEmpty(content)) {
                neirong.setText(UserSession.MESSAGE_CONTENT_LAST);
            } else {
            	
                neirong.setText(UserSession.MESSAGE_CONTENT_LAST + "\n" + content);
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                neirong.setText("");
            } else {
            	if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
            		if(content.contains(UserSession.ATTACHMENT_TYPE_ICON)){
            			content = content.replace(UserSession.ATTACHMENT_TYPE_ICON, "");
            		}
            	}
                neirong.setText(content);
            }
        }
        
        // Runs only when an attachment link is held. It strips the link text from the box and then
        // inserts it again as an icon span.
        try{
        	if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
        		  String text =  neirong.getText().toString();
        		if(!TextUtils.isEmpty(text)){
        			if(text.contains(UserSession.ATTACHMENT_TYPE_ICON)){
        				text = text.replace(UserSession.ATTACHMENT_TYPE_ICON, "");
        			}
        		}
        		// setText fires the text watcher, which clears ATTACHMENT_TYPE_ICON when the text
        		// has no special link. Saving the link first and restoring it afterwards keeps it.
        		String temp = UserSession.ATTACHMENT_TYPE_ICON;
        		neirong.setText(text+"" );
        		UserSession.ATTACHMENT_TYPE_ICON = temp;
        		 // The link is prefixed to the text so MUtil can find it. The model's type picks
        		 // the icon: 1 uses the video resource, 2 the record resource, 3 the image
        		 // resource and 4 the file resource. The link text is then covered by an
        		 // ImageSpan.
        		 LinkModel linkModel = MUtil.getMsgContentModel(UserSession.ATTACHMENT_TYPE_ICON+neirong.getText().toString());
            	if (linkModel != null) {
                    if (!TextUtils.isEmpty(linkModel.getSpecialLinkString())) {
                        Drawable drawable = null;
                        // 图片
                        switch (linkModel.getType()) {
                            case 1:
                                drawable = getResources().getDrawable(R.drawable.msg_video_small);
                                break;
                            case 2:
                                drawable = getResources().getDrawable(R.drawable.msg_record_small);
                                break;
                            case 3:
                                drawable = getResources().getDrawable(R.drawable.msg_image_small);
                                break;
                            case 4:
                                drawable = getResources().getDrawable(R.drawable.msg_file_small);
                                break;
                            default:
                                break;
                        }
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        SpannableString ss = new SpannableString(linkModel.getSpecialLinkString());
                        ss.setSpan(imageSpan, 0, linkModel.getSpecialLinkString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Editable editable = neirong.getEditableText();
                        // getSelectionStart is negative when the box has no selection, so the span
                        // is appended at the end in that case. Otherwise it is inserted at the
                        // cursor, and the cursor then moves to the end.
                        int selectedIndex = neirong.getSelectionStart();
                        ss.getSpans(0, ss.length(), ImageSpan.class);
                        if (selectedIndex < 0) {
                            editable.append(ss);
                        } else {
                            editable.insert(selectedIndex, ss);
                        }
                        neirong.setSelection(neirong.getText().length());
                    }
                    
                }
        	}
        }catch(Exception ex){
        	ex.printStackTrace();
        }

        more_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_ll.getVisibility() == View.VISIBLE)
                    edit_ll.setVisibility(View.GONE);
                else
                    edit_ll.setVisibility(View.VISIBLE);
            }
        });

        // Send path: commits the typed number, requires at least one recipient and non-blank text,
        // then calls send(1) for a scheduled send. Clearing the session contact data first keeps
        // it from being reapplied later.
        fasong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                UserSession.contactData = null;
                UserSession.contactIdFlag = -1;
                addButton();
                if (selectContactList != null && selectContactList.size() >= 1) {

                    // Numbers are joined with "UUU" and split back into tels. For example,
                    // contacts 111 and 222 give "111UUU222", which becomes {"111", "222"}.
                    String phoneNums = "";
                    for (ContactBean cb : selectContactList) {
                        if (phoneNums.equals("")) {
                            phoneNums = cb.getPhoneNum();
                        } else {
                            phoneNums = phoneNums + "UUU" + cb.getPhoneNum();
                        }
                    }

                    // Removing only spaces means text made of nothing but spaces is refused, while
                    // newlines alone still pass this check.
                    if (neirong.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(TimingGroupSMSActivity.this, "请输入短信内容", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        tels = phoneNums.split("UUU");
                        sendFlag = "1";
                        txlType = "2";
                        // Without the sign service booked, a locally typed signature is appended
                        // on a new line after MUtil.resetSignValue. With it booked, the text is
                        // sent unchanged.
                        if(!isBookedSignBusiness()){
                        	if(!TextUtils.isEmpty(signByMyself.getText())){
                        	 message = neirong.getText().toString() + "\n" + MUtil.resetSignValue(signByMyself.getText().toString());
                        	}else{
                        	 message = neirong.getText().toString();
                        	}
                        }else{
                        	 message = neirong.getText().toString();
                        }
                    	send(1);
                    }
                } else {
                    Toast.makeText(TimingGroupSMSActivity.this, "请输入发送目标", Toast.LENGTH_SHORT)
                            .show();
                }

                // After a send attempt, one service-offer alert may be chosen, but only while the
                // adapter exists and reports no dangerous message. If more than 30 minutes
                // (1,800,000 ms) have passed since the stored time, the receipt chain runs and the
                // time is refreshed. Otherwise the sign branch runs. With no stored time, the time
                // is stored and the sign branch runs.
                try{
                    if(adapter != null && !adapter.isContainsDangerSms()){
                        String result = MSharePrefsUtils.getStringPrefs("prefs_latest_send_msg_time", getApplicationContext());
                        if(!TextUtils.isEmpty(result)){
                            long millis = System.currentTimeMillis() - Long.parseLong(result);
                            if(millis > 30 * 60 * 1000){
                                checkSmsReceiptBranch();
                                MSharePrefsUtils.storePrefs("prefs_latest_send_msg_time", String.valueOf(System.currentTimeMillis()), getApplicationContext());
                            }else{
                                checkSmsSignBusinessBranch();
                            }
                        }else{
                            MSharePrefsUtils.storePrefs("prefs_latest_send_msg_time", String.valueOf(System.currentTimeMillis()), getApplicationContext());
                            checkSmsSignBusinessBranch();
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        bottomAttachmentIconLayout = findViewById(R.id.bottom_attachment_layout_line_1);
        bottomAttachmentIconLayout.setVisibility(View.GONE);

        uploadAttachmentBtn = (ImageView) findViewById(R.id.upload_attachment);
        // Opens the attachment bar only when none of the attachment, emoji or voice panels is
        // showing. Opening hides the keyboard and binds all eight attachment buttons again each
        // time. Otherwise the tap closes all three panels and restores the closed icon.
        uploadAttachmentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            	if (bottomAttachmentIconLayout.getVisibility() != View.VISIBLE
                		&& bottomExpressionLayout.getVisibility() != View.VISIBLE
                		&& touchSpeakLayout.getVisibility() != View.VISIBLE) {
                	bottomAttachmentIconLayout.setVisibility(View.VISIBLE);
                	uploadAttachmentBtn.setImageDrawable(getResources().getDrawable(R.drawable.select_attachment_c));
                	touchSpeakLayout.setVisibility(View.GONE);
                	m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                	startPickupLocalImage();
                    startPickupLocalVideo();
                    startPickupLocalAudio();
                    startPickupLocalFile();
                    startTakePhoto();
                    startMakeVideo();
                    startRecordAudio();
                    startMyRecordAudio();
                } else {
                    touchSpeakLayout.setVisibility(View.GONE);
                    bottomAttachmentIconLayout.setVisibility(View.GONE);
                    bottomExpressionLayout.setVisibility(View.GONE);
                    uploadAttachmentBtn
                            .setImageDrawable(getResources().getDrawable(R.drawable.select_attachment_o));
                }
            }
        });

    

        viewpagerLayout1 = (LinearLayout) findViewById(R.id.pager_layout1);
        viewpagerLayout2 = (LinearLayout) findViewById(R.id.pager_layout2);
        page0 = (ImageView) findViewById(R.id.page0_select);
        page1 = (ImageView) findViewById(R.id.page1_select);
        page2 = (ImageView) findViewById(R.id.page2_select);

        viewPager1 = (ViewPager) findViewById(R.id.viewpager);
        viewPager2 = (ViewPager) findViewById(R.id.viewpager2);

        // Both pagers start with the zero-page adapter; each emoji tab later sets its own adapter
        // on its own pager.
        initDefaultPagerAdapter();
        viewPager1.setAdapter(mPagerAdapterDefault);
        viewPager2.setAdapter(mPagerAdapterDefault);
        inflater = LayoutInflater.from(this);

        // 底部表情按钮点击事件
        initBottomExpressionBtnListener();
        
        /**
         * 延时判断软键盘是否弹起，如果弹起，立即隐藏
         */
        Handler handler = new Handler();
        // After 500 ms, the keyboard is hidden if the input method is active, so the screen
        // settles without it even when an edit box took focus during layout.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(mKeyboardLinearLayout.getWindowToken(), 0);
				}
			}
		}, 500);
    }
    
    /**
     * spinner0 holds the 30 dates from initSpinner0; spinner1 holds the hour slots from the JSON
     * in onCreate.
     */
    private Spinner spinner0;
    private Spinner spinner1;
      
    

	private List<String> dates;
	private ViewPager viewPager1;
	private ViewPager viewPager2;
	private LinearLayout viewpagerLayout1;
	private LinearLayout viewpagerLayout2;
	private CUKeyboardLinearLayout mKeyboardLinearLayout;
	private PopupWindow mPopupWindow;
	private View btnCamera;
	private View btnPicture;
	
	/**
	 * Read only in the send handler, through isContainsDangerSms. While it is null, the service
	 * alerts after sending are skipped.
	 */
	private MessageBoxListAdapterNew adapter;
	private View btnCancle;
	private View smsContentLayoutView;
	
	private View type1;
	private View type2;
	private View type3;
	private View type4;
	private View type5;
	private View type6;
	private View type7;
	private View type8;
	private View expressionBtn1;
	private View expressionBtn2;
	private View expressionBtn3;
	
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	
	/**
	 * Pages of the open emoji tab. initViewPager1 and initViewPager2 both replace it and gView1 to
	 * gView3, so whichever tab was opened last owns these fields.
	 */
	private ArrayList<GridView> grids;
	
	private View fasong;
	
	private View recordingLayout;// 底部正在录音的View
	private View touchSpeakLayout;// 录音界面的框
	private View add_btn;// 添加联系人"+"
	private View touchSpeakBtn;// 语音按钮
	private View touchSpeakCancleBtn;
	private TextView text_count;
	
	/**
	 * Recipient numbers split from the contact list by the send button; send puts them in the
	 * request and insertSendMessageToDB uses them after success.
	 */
	private  String[] tels;//联系人
	/**
	 * Body actually sent: the message text plus an optional signature, set by the send button
	 * before send runs.
	 */
	private String message;
	/**
	 * Selected date and hour slot captured by send; their lengths must be 10 and 11 characters.
	 */
	private String time1;
	private String time2;
  	private List<QueryTimeBean> listQueryTimeBean;
	
	
	
    /*
     * initSubTitle
     */
    private void initSubTitle() {
    	 // Loads the saved subtitle list, a JSON array of strings, storing
    	 // Constant.SUB_TITLE_DEFAULT first when nothing is saved. The entry equal to this
    	 // screen's label is marked selected. Any failure, such as unreadable JSON, is caught and
    	 // leaves the bar without an adapter.
    	 try{
    		 listSubTitles = new ArrayList<SubTitle>();
    		 listSubTitles.clear();
    		 if(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",getApplicationContext()))){
    			 MSharePrefsUtils.storePrefs("prefs_sub_title_selected", new Gson().toJson(Constant.SUB_TITLE_DEFAULT),getApplicationContext());
    		 }
    		 String selectJsonString = MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",getApplicationContext());
    		 Type listType = new TypeToken<List<String>>() {
			}.getType();
    		List<String> listJsonStrings = new Gson().fromJson(selectJsonString, listType);
    		for (int i = 0; i < listJsonStrings.size(); i++) {
    			if("定时群发".equals(listJsonStrings.get(i))){
    				subTitle = new SubTitle(listJsonStrings.get(i),true);
    			}else{
    				subTitle = new SubTitle(listJsonStrings.get(i),false);
    			}
    			listSubTitles.add(subTitle);
			}
    		 
    		 subTitleAdapter = new SubTitleAdapter(this,listSubTitles);
    		 subTitleLinearLayout.setAdapter(subTitleAdapter);
    	 }catch(Exception ex){
    		 ex.printStackTrace();
    	 }
    }
    
    
    /**
     * Lists 30 consecutive days starting today as yyyy-MM-dd. MONTH is zero-based, so 1 is added,
     * and a month or day below 10 gets a leading zero. A month index of 2 and day 5 give "-03-05",
     * producing the 10-character strings send requires. Calendar.add rolls over month and year
     * ends.
     */
    private void initSpinner0(){
    	dates = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
	    for (int i = 0; i< 30; i ++){
	    	int year = c.get(Calendar.YEAR);
	    	int month = c.get(Calendar.MONTH);
	    	int day = c.get(Calendar.DAY_OF_MONTH);
	    	dates.add(year+"-"+((month+1)<10?("0"+(month+1)):(month+1))+"-"+(day<10?("0"+day):day));
	    	c.add(Calendar.DAY_OF_MONTH, 1);
	    }
	    ArrayAdapter<String> aa = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, dates);
	    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0.setAdapter(aa);
    }
       
    // 默认的ViewPager的adapter
    private void initDefaultPagerAdapter() {
        // Zero pages, and isViewFromObject is always false. It is set on both pagers at start so
        // nothing renders until an emoji tab builds its own adapter.
        mPagerAdapterDefault = new PagerAdapter() {
            @Override
            public void startUpdate(View view) {
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void finishUpdate(View view) {
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        };
    }

    // 表情1，tab1
    private void initExpressionTab1() {
        // Copies the three image and name arrays, then builds the pager. Failures are only logged,
        // so a bad array leaves the tab empty.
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

    private void initViewPager1() {
        // Only the first grid is filled here, with 24 images. The other two pages get their items
        // from PageAAChangeListener when they are selected.
        if (grids != null) {
            grids.clear();
        }
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a, null);
        List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems0.add(listItem);
        }
        SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon, listItems0, R.layout.singleexpression,
                new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter0);
        gView1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped image is decoded and wrapped in an ImageSpan that covers its name
                // text. The message therefore stores the name while displaying the picture.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position
                        % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                SpannableString spannableString = new SpannableString(expressionImageNames[position]);
                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                neirong.append(spannableString);
                System.out.println("表情1= " + expressionImageNames[position] + " ,表情2= " + spannableString);
            }
        });

        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b, null);
        grids.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c, null);
        grids.add(gView3);
        // Each page's key object is the grid view itself, so isViewFromObject compares by
        // identity. instantiateItem and destroyItem add and remove that same grid.
        mPagerAdapter1 = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {

                return view == object;
            }

            @Override
            public int getCount() {

                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {

                ((ViewPager) container).removeView(grids.get(position));

            }

            @Override
            public Object instantiateItem(View container, int position) {

                ((ViewPager) container).addView(grids.get(position));

                return grids.get(position);
            }

            @Override
            public void finishUpdate(View view) {
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View view) {
            }
        };
        // Shows the first pager over the second and resets the page dots to page 0.
        try {
            viewpagerLayout1.setVisibility(View.VISIBLE);
            viewpagerLayout2.setVisibility(View.INVISIBLE);
            viewPager2.invalidate();
            viewPager1.bringToFront();
            viewPager1.invalidate();
            page0.setImageDrawable(this.getResources().getDrawable(R.drawable.page_focused));
            page1.setImageDrawable(this.getResources().getDrawable(R.drawable.page_unfocused));
            page2.setImageDrawable(this.getResources().getDrawable(R.drawable.page_unfocused));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The change listener is attached last, after the new adapter, so it does not fill page 0;
        // the loop above already did that.
        viewPager1.setCurrentItem(0);
        viewPager1.setAdapter(mPagerAdapter1);
        mPagerAdapter1.notifyDataSetChanged();
        viewPager1.setOnPageChangeListener(new PageAAChangeListener());
    }

    // 表情2，tab2
    private void initExpressionTab2() {
        // Copies the three text arrays for the text tab. Unlike the image tab, the full array
        // length is shown on each page, not 24.
        expressionMsgArray0 = Expressions2.expressionImgNames;
        expressionMsgArray1 = Expressions2.expressionImgNames1;
        expressionMsgArray2 = Expressions2.expressionImgNames2;
        try {
            initViewPager2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewPager2() {
        if (grids != null) {
            grids.clear();
        }
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.aa_grid_a2, null);
        List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < expressionMsgArray0.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionMsgArray0[i]);
            listItems0.add(listItem);
        }
        SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon, listItems0, R.layout.singleexpression2,
                new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter0);
        gView1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(tag, "表情短信文本= " + expressionMsgArray0[position]);
                // Text-tab entries are appended as plain characters, with no span.
                neirong.append(expressionMsgArray0[position]);
            }
        });

        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.aa_grid_b2, null);
        grids.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.aa_grid_c2, null);
        grids.add(gView3);
        mPagerAdapter2 = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {

                return view == object;
            }

            @Override
            public int getCount() {

                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {

                ((ViewPager) container).removeView(grids.get(position));

            }

            @Override
            public Object instantiateItem(View container, int position) {

                ((ViewPager) container).addView(grids.get(position));

                return grids.get(position);
            }

            @Override
            public void finishUpdate(View view) {
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View view) {
            }
        };
        try {
            viewpagerLayout2.setVisibility(View.VISIBLE);
            viewpagerLayout1.setVisibility(View.INVISIBLE);
            viewPager1.invalidate();
            viewPager2.bringToFront();
            viewPager2.invalidate();
            page0.setImageDrawable(this.getResources().getDrawable(R.drawable.page_focused));
            page1.setImageDrawable(this.getResources().getDrawable(R.drawable.page_unfocused));
            page2.setImageDrawable(this.getResources().getDrawable(R.drawable.page_unfocused));

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager2.setCurrentItem(0);
        viewPager2.setAdapter(mPagerAdapter2);
        mPagerAdapter2.notifyDataSetChanged();
        viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());
    }

	/**
	 * Any failure while reading the SIM state is caught and returns false.
	 */
	public boolean isCanUseSim() {
        try {
            TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();// 获取当前手机的状态
            // 只有手机的状态为SIM_STATE_READY的时候，才可以用sim，其他状态下都不可以用。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Emoji tab buttons: the first two build their tabs in place, and the third opens the separate
     * expression editor.
     */
    private void initBottomExpressionBtnListener() {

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
                // Passes this screen's key, the attachment link, the recipients JSON under "list"
                // and the incoming "snippet" extra. "list" is the extra onCreate reads back to
                // rebuild the chips.
                Intent intent = new Intent(TimingGroupSMSActivity.this, ExpressionEdit.class);
                intent.putExtra("key_new_version_create_msg_ui",
                		"new_create_timing_gourp_sms_ui");

                intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                String mSelectContacts = SystemTool.gson.toJson(selectContactList);
                intent.putExtra("list", mSelectContacts);
                intent.putExtra("snippet", TimingGroupSMSActivity.this.getIntent().getStringExtra("snippet"));
                startActivity(intent);
            }
        });
    }

    // 设置头部个人签名信息
    private void setTopUserSingInfo() {
        // Fetches the user's info. When its personality label is non-empty, the label is shown in
        // the top alert bar. The view change is posted with runOnUiThread because it is made from
        // the network callback. Errors are ignored.
        Log.i(tag, "setTopUserSingInfo---------------------");
        try {
            Type mType = new TypeToken<UserInfoBean>() {
            }.getType();
            ConnectionTool.connRetObj(this, "service.getUserInfo", "", UserSession.USER_NAME, mType,
                    false, new ConnCallBack() {

                        @Override
                        public void success(final Object obj) throws Exception {
                            if (obj != null) {
                                try {

                                    final UserInfoBean uBean = (UserInfoBean) obj;
                                    TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try { 
                                                if (!TextUtils.isEmpty(uBean.getPersonalityLabel())) {
                                                    singTopAlertLayout.setVisibility(View.VISIBLE);
                                                    signTopAlertTView.setText(uBean.getPersonalityLabel());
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

    // 打开CollectHome
    protected void startRecordAudio() {
        // Binds the seventh attachment button. It saves the recipients to UserSession.contactData
        // and the numeric thread ("0" becomes 0) to contactIdFlag, then opens CollectHome with
        // this screen's key and the current link. onCreate rebuilds the chips from contactData
        // when this screen is created again.
        type7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSelectContacts = SystemTool.gson.toJson(selectContactList);
                UserSession.contactData = mSelectContacts;
                UserSession.contactIdFlag = Integer.parseInt(thread);
                Intent intent = new Intent(TimingGroupSMSActivity.this, CollectHome.class);
                intent.putExtra("key_new_version_create_msg_ui",
                		"new_create_timing_gourp_sms_ui");
                intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                startActivity(intent);
            }
        });
    }
  
    // 语音留言
    protected void startMyRecordAudio() {
        // Shows the hold-to-speak panel in place of the attachment bar; recording itself starts
        // only on a long press.
        type8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                touchSpeakLayout.setVisibility(View.VISIBLE);
                bottomAttachmentIconLayout.setVisibility(View.GONE);
            }
        });
    }

  
    // 打开FreeEXNewActivity
    protected void startTakePhoto() {
        // Same hand-off as the seventh button: recipients go to the session before
        // FreeEXNewActivity is opened.
        type5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSelectContacts = SystemTool.gson.toJson(selectContactList);
                UserSession.contactData = mSelectContacts;
                UserSession.contactIdFlag = Integer.parseInt(thread);
                Intent intent = new Intent(TimingGroupSMSActivity.this, FreeEXNewActivity.class);
                intent.putExtra("key_new_version_create_msg_ui",
                		"new_create_timing_gourp_sms_ui");
                intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                startActivity(intent);
            }
        });
    }

    // 打开SelectCardToSend
    protected void startMakeVideo() {
        // Same hand-off pattern, opening SelectCardToSend.
        type6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSelectContacts = SystemTool.gson.toJson(selectContactList);
                UserSession.contactData = mSelectContacts;
                UserSession.contactIdFlag = Integer.parseInt(thread);
                Intent intent = new Intent(TimingGroupSMSActivity.this, SelectCardToSend.class);
                intent.putExtra("key_new_version_create_msg_ui",
                		"new_create_timing_gourp_sms_ui");
                intent.putExtra("extra_attachment_type_icon", "" + UserSession.ATTACHMENT_TYPE_ICON);
                startActivity(intent);
            }
        });
    }

    // 图片
    protected void startPickupLocalImage() {
        // setPopupType must come first because the popup's buttons read popupType, not this
        // argument, when choosing between camera and gallery actions.
        type1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupType(1);
                showBottomPopupWindow(1);
            }
        });
    }
 

    // 视频
    protected void startPickupLocalVideo() {
        // Same as the image button, with popup type 2, which sends the camera and gallery taps to
        // the video actions.
        type2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupType(2);
                showBottomPopupWindow(2);
            }
        });
    }

    // 显示表情栏
    protected void startPickupLocalAudio() {
        // Opens the emoji bar on the image tab and hides the attachment bar.
        type3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomExpressionLayout.setVisibility(View.VISIBLE);
                bottomAttachmentIconLayout.setVisibility(View.GONE);
                initExpressionTab1();
            }
        });
    }

    // 选文件
    protected void startPickupLocalFile() {
        type4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                pickupLocalFile();
            }
        });
    }

    /**
     * Handles only successful results. Each request code maps to the file type passed to
     * uploadFile: 1001 and 1005 give "3", 1002 and 1006 give "1", 1003 and 1007 give "2", and 1004
     * gives "4". Every result then also reaches the base class.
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

                    // When the camera returns no URI, the photo is read from the saved
                    // takePhotoSavePath and takePhotoSaveName. The break inside the if keeps the
                    // fallback from uploading a second time.
                    if (data != null && data.getData() != null) {
                        uploadFile(data.getData(), "3");
                        break;
                    }
                    try {
                        File file = new File(takePhotoSavePath, takePhotoSaveName);
                        Uri uri = Uri.fromFile(file);
                        uploadFile(uri, "3");
                    } catch (Exception e) {
                        e.printStackTrace();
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
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

 
    
    /**
     * 上传附件，成功后把返回的短链接作为附件图标插入短信内容
     * 
     * @param uri
     * @param fileType
     */
    private void uploadFile(Uri uri, final String fileType) {
        // Uploads one attachment and, on success, inserts its short link into the message as an
        // icon span. Preconditions: no link is held yet, and either the sign service is booked or
        // the stored attachment count is not positive. Otherwise a toast explains the refusal and
        // nothing is sent.
        String path = null;
        if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
        	showShort("每次只能发送一个附件");
        	return;
         }

        // Without the sign service, a stored attachment tag with a positive send count blocks the
        // upload. When the service is booked, this limit is skipped.
        if(!isBookedSignBusiness()){
            String result = MSharePrefsUtils.getStringPrefs("prefs_send_attacthment_tag",getApplicationContext());
            if(!TextUtils.isEmpty(result)){
            	SendAttachmentTag sTag = new Gson().fromJson(result, SendAttachmentTag.class);
            	if(sTag.getSendCount()>0){
            		showShort("开通业务即可立刻发送，否则需等到次日的免费名额才可发送。");
            		return;
            	} 
            }
        }
        
        if (uri != null) {
            try {
                File file = null;
                boolean isCanFindFile = false;
                // A file URI gives the path directly, while a content URI is queried for its
                // "_data" column. Any other scheme, or a query with no row, leaves path null, and
                // the method only logs.
                if ("file".equals(uri.getScheme())) {
                    isCanFindFile = true;
                    path = uri.getPath();
                } else if ("content".equals(uri.getScheme())) {
                    isCanFindFile = true;
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex("_data"));
                    }
                }
                if (isCanFindFile && path != null) {
                    file = new File(path);
                    if (file != null) {
                        if (file.exists()) {
                            // The dialog's cancel button only dismisses it; the pointer request
                            // already sent keeps running.
                            final ProgressDialog dialog0 = new ProgressDialog(this);
                            dialog0.setMessage("正在连接，请稍等...");
                            dialog0.setIndeterminate(true);
                            dialog0.setButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            dialog0.show();

                            // Two-step upload. The pointer manager is first asked for a pointer
                            // for this file, keyed by device id, name, size, MD5 and user. Its
                            // listener then starts the upload proper or reports failure.
                            PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
                            final File tempFile = file;
                            
                            pointerNetworkManager.setListener(new PointerNetworkManagerListener() {

                                @Override
                                public void onPointerArrived(PointerBean pointerBean) {
                                    // The progress dialog closes as soon as the pointer reply
                                    // arrives, before the upload itself starts.
                                    hideDialog(dialog0);

                                    Log.d(tag, "准备 上传 , PATH = " + tempFile.getPath());
                                    try {
                                    	final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(TimingGroupSMSActivity.this);
                                        upLoadFileHelper.setListener(new UpLoadFileListener() {

                                            @Override
                                            public void onUpLoadFileResultArrived(
                                                    final ResponseBean responseBean) {
                                                Log.d(tag, "onUpLoadFileResultArrived.........responseBean = " + responseBean);
                                                // Only a reply with a non-empty short URL changes
                                                // the message. The change is posted to the UI thread
                                                // because it edits views.
                                                if (responseBean != null && !TextUtils.isEmpty(responseBean.getShort_url())) {

                                                    TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        	if(TextUtils.isEmpty(neirong.getText())){
                                                        		responseBean.getShort_url();
                                                        		neirong.setText("");
                                                        	}else{
                                                        		neirong.setText(neirong.getText());
                                                        	}
                                                        	// The short URL becomes the single held attachment
                                                        	// link. It is then shown as an icon span at the
                                                        	// cursor, using the same type-to-icon choice as
                                                        	// onCreate.
                                                        	UserSession.ATTACHMENT_TYPE_ICON = responseBean.getShort_url();
                                                        	 if(!TextUtils.isEmpty(UserSession.ATTACHMENT_TYPE_ICON)){
                                                        		 LinkModel linkModel = MUtil.getMsgContentModel(UserSession.ATTACHMENT_TYPE_ICON+neirong.getText().toString());
                                                        		 Log.e(tag, "link model= " + SystemTool.gson.toJson(linkModel));
                                                        		 if(linkModel != null){
                                                        			if(!TextUtils.isEmpty(linkModel.getSpecialLinkString())){
                                                        				Drawable drawable = null;
                                                        				 //图片
                                                        		        switch(linkModel.getType()){
                                                        		        case 1:
                                                        		        	drawable = getResources().getDrawable(R.drawable.msg_video_small);
                                                        		            break;
                                                        		        case 2:
                                                        		        	drawable = getResources().getDrawable(R.drawable.msg_record_small);
                                                        		            break;
                                                        		        case 3:
                                                        		        	drawable = getResources().getDrawable(R.drawable.msg_image_small);
                                                        		            break;
                                                        		        case 4:
                                                        		        	drawable = getResources().getDrawable(R.drawable.msg_file_small);
                                                        		            break;
                                                        		        default:
                                                        		            break;
                                                        		        }
                                                        		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
                                                        		        ImageSpan imageSpan = new ImageSpan(drawable);  
                                                        		        SpannableString ss = new SpannableString(linkModel.getSpecialLinkString());
                                                        		        ss.setSpan(imageSpan, 0, linkModel.getSpecialLinkString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        		        Editable editable = neirong.getEditableText();
                                                        		        int selectedIndex = neirong.getSelectionStart();
                                                        		        ss.getSpans(0, ss.length(), ImageSpan.class);
                                                        		        
                                                        		        if(selectedIndex < 0){
                                                        		        	editable.append(ss);
                                                        		        }else{
                                                        		        	editable.insert(selectedIndex, ss);
                                                        		        }
                                                        		        neirong.setSelection(neirong.getText().length());
                                                        			}
                                                        		 }
                                                        	 }
                                                        	Log.e(tag, "-=-=-消息内容= " + neirong.getText());
                                                        	// Updates the tag that the next uploadFile call
                                                        	// checks. If more than 24 hours (86,400,000 ms) have
                                                        	// passed since its time, the count goes up by one;
                                                        	// otherwise it is set to 1. In both cases the time
                                                        	// becomes now. With no tag yet, a new one is stored
                                                        	// with count 1.
                                                        	String result = MSharePrefsUtils.getStringPrefs("prefs_send_attacthment_tag",
                                                        			getApplicationContext());
                                                            Log.e(tag, "result = " + result);
                                                            if(!TextUtils.isEmpty(result)){
                                                            	SendAttachmentTag sTag = new Gson().fromJson(result, SendAttachmentTag.class);
                                                            	if(System.currentTimeMillis() - sTag.getSendTime() > 24 * 3600 * 1000){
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
                                                } else {
                                                    Log.e(tag, "responseBean is null.............");
                                                }
                                                
                                            }

                                            @Override
                                            public void onUpLoadError(Object object) {
                                                Log.d(tag, "onUpLoadError.............");

                                                TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showShort("上传失败");
                                                    }
                                                });
                                            }

                                        });
                                        // A positive pointer from the lookup is copied along with
                                        // its server file URL and id; otherwise the pointer stays
                                        // 0. smstype is the fileType the caller chose, and the
                                        // remark field is left empty.
                                        final UploadBean mUploadBean = new UploadBean();
                                        mUploadBean.setDevid(Utils.getDeviceId(getApplicationContext()));
                                        mUploadBean.setExt(Utils.getFileSuffix(tempFile.getName()));
                                        mUploadBean.setFilesize(tempFile.length());
                                        mUploadBean.setMd5Code(MD5Util.getFileMD5String(tempFile));
                                        mUploadBean.setPointer(0L);
                                        if (pointerBean != null) {
                                            if (pointerBean.getPointer() > 0L) {
                                                mUploadBean.setPointer(pointerBean.getPointer());
                                                mUploadBean.setServer_fileurl(pointerBean
                                                        .getServer_fileurl());
                                                mUploadBean.setN_id(pointerBean.getN_id());
                                            }

                                        }
                                        mUploadBean.setSmstype(fileType);
                                        mUploadBean.setBeizhu("");
                                        mUploadBean.setFilename(Utils.getFileName(tempFile.getName()));
                                        // The upload helper's send is started on the UI thread;
                                        // any exception it throws is only logged.
                                        TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Log.e(tag, "file.getPath() " + tempFile.getPath());
                                                    upLoadFileHelper.send(
                                                            TimingGroupSMSActivity.this, mUploadBean,
                                                            tempFile.getPath());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Pointer lookup failed: shows the failure toast and closes the
                                // progress dialog. No upload is attempted.
                                @Override
                                public void onError(Object obj) {
                                    Log.e(tag, "onError ");
                                    TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(TimingGroupSMSActivity.this
                                                    .getApplicationContext(), "上传失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    hideDialog(dialog0);
                                }

                            });
                            // The request holds device id, file name, size, MD5 and user. An MD5
                            // read failure is logged, and the request still goes out without the
                            // hash.
                            PointerBean pointerBean = new PointerBean();
                            pointerBean.setDevid(Utils.getDeviceId(getApplicationContext()));
                            pointerBean.setFilename(file.getName());
                            pointerBean.setFilesize(file.length());
                            try {
                                pointerBean.setMd5Code(MD5Util.getFileMD5String(file));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            pointerBean.setUsernum(UserSession.USER_NAME);
                            pointerNetworkManager.getPointers(pointerBean);
                        } else {
                            Log.e(tag, "file is not exist ");
                        }
                    }

                } else {
                    Log.e(tag, "file is not exist... ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
 

    /**
     * Posts the dismissal to the UI thread so network callbacks can call it. A dialog that is
     * already closed, for example by its cancel button, is left alone.
     */
    private void hideDialog(final Dialog dialog) {
        this.runOnUiThread(new Runnable() {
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

    // 短信回执的业务判断
    private boolean isBookedSmsReceipt() {
        // Looks up the "DXHZ" service entry. It counts as booked only when isOnline is 0 and flag
        // is 1. A missing entry gives false, and an exception such as servBeanMaps being null is
        // caught and also gives false.
        try {
            ServBean sb = UserSession.servBeanMaps.get("DXHZ");
            if (sb != null) {
                if (sb.getIsOnline() == 0) {
                    if (sb.getFlag() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * First link of the post-send alert chain. If the service is booked and the network is up, the
     * server check runs. If it is not booked, the receipt offer is shown, and tapping it starts
     * verification toward booking. If it is booked but offline, nothing is shown.
     */
    private void checkSmsReceiptBranch() {
        try {
            if (isBookedSmsReceipt()) {
                if (SystemTool.getNetWorkState(this)) {
                    checkSmsReceiptBusinessAcitivte();
                }
            } else {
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

    // 短信回执业务是否开通
    private void checkSmsReceiptBusinessAcitivte() {
        // Asks the server for the receipt state. A reply of "0" moves on to the safeguard branch.
        // Any other reply shows the receipt offer, whose tap opens ReceiptNewHome when a session
        // id and service map exist, or the login dialog otherwise. Request errors are only logged.
        try {

            Type mType = new TypeToken<String>() {
            }.getType();
            ConnectionTool.connRetObj(this, "service.findHzYwState", "", UserSession.USER_NAME, mType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            if ("0".equals(obj.toString())) {
                                checkSmsSafeguardBranch();
                            } else {
                                try {
                                    signAlertTView.setText("想知道对方是否收到我的短信？开通短信回执，立刻知道。");
                                    signAlertLayout.setVisibility(View.VISIBLE);
                                    signAlertLayout.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (UserSession.SESSION_ID != null
                                                    && UserSession.servBeanMaps != null) {
                                                IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                                                        ReceiptNewHome.class, null);
                                            } else {
                                                LoginDialog.showLoginDialog(TimingGroupSMSActivity.this);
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
                            Log.e(tag, "Error when checkSignBusinessAcitivte 0");

                        }
                    });

        } catch (Exception e) {
            Log.e(tag, "Error when checkSignBusinessAcitivte 1", e);
        }
    }

    // 短信保管的业务判断
    private boolean isBookedSmsSafeguard() {
        // Same booked rule as the receipt check (isOnline 0 and flag 1), for the "DXBG" entry; any
        // exception gives false.
        try {
            ServBean sb = UserSession.servBeanMaps.get("DXBG");
            if (sb != null) {
                if (sb.getIsOnline() == 0) {
                    if (sb.getFlag() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Second link of the chain, reached only when the receipt state is "0". Not booked shows the
     * safeguard offer, with verification on tap. Booked and online runs the server check.
     */
    private void checkSmsSafeguardBranch() {
        try {
            if (isBookedSmsSafeguard()) {
                if (SystemTool.getNetWorkState(this)) {
                    checkSmsSafeguardBusinessAcitivte();
                }
            } else {
                try {
                    signAlertLayout.setVisibility(View.VISIBLE);
                    signAlertTView.setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。");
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

    // 短信保管业务是否开通
    private void checkSmsSafeguardBusinessAcitivte() {
        // Sends user number and session id to the safeguard state service. A reply other than "0"
        // shows the offer, whose tap opens StorageNewHome or the login dialog. A reply of "0"
        // shows nothing, so the chain ends here.
        try {
            Type mType = new TypeToken<String>() {
            }.getType();
            DownloadInBean downloadInBean = new DownloadInBean();
            downloadInBean.setUserNum(UserSession.USER_NAME);
            downloadInBean.setYzSign(UserSession.SESSION_ID);
            ConnectionTool.connRetObj(this, "service.findywzt", "", downloadInBean, mType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            if (!"0".equals(obj.toString())) {
                                try {
                                    signAlertTView
                                            .setText("开通短信保管享受短信漫游，无论何时何地，登录超信宝客户端即可同步短信。");
                                    signAlertLayout.setVisibility(View.VISIBLE);
                                    signAlertLayout.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (UserSession.SESSION_ID != null
                                                    && UserSession.servBeanMaps != null) {
                                                IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                                                        StorageNewHome.class, null);
                                            } else {
                                                LoginDialog.showLoginDialog(TimingGroupSMSActivity.this);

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
                            Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 0");

                        }
                    });

        } catch (Exception e) {
            Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 1", e);
        }
    }
    
    
    // 短信防火墙的业务判断
    private boolean isBookedSmsFirewall() {
        // Same booked rule, for the "DXFHQ" entry.
        try {
            ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
            if (sb != null) {
                if (sb.getIsOnline() == 0) {
                    if (sb.getFlag() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Firewall branch, with the same shape as the others: not booked shows the offer with
     * verification on tap, and booked and online goes on to the local state check.
     */
    private void checkSmsFirewallBranch() {
        try {
            if (isBookedSmsFirewall()) {
                if (SystemTool.getNetWorkState(this)) {
                    checkSmsFirewallBusinessAcitivte();
                }
            } else {
                try {
                    signAlertLayout.setVisibility(View.VISIBLE);
                    signAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");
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

    // 短信防火墙业务是否开通
    private void checkSmsFirewallBusinessAcitivte() {
        // Reads the local "firewall" preferences instead of calling the server. Any value other
        // than "1", including a missing one read as "", shows the offer, whose tap opens
        // FireWallNewHome or the login dialog.
        try {
            SharedPreferences sp = this.getSharedPreferences("firewall", Context.MODE_PRIVATE);
            String state2 = sp.getString("firewallFlag", "");
            if (!state2.equals("1")) {// 未开通
                try {
                    signAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");
                    signAlertLayout.setVisibility(View.VISIBLE);
                    signAlertLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (UserSession.SESSION_ID != null
                                    && UserSession.servBeanMaps != null) {
                                IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                                        FireWallNewHome.class, null);
                            } else {
                                LoginDialog.showLoginDialog(TimingGroupSMSActivity.this);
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

    // 短信签名业务判断
    private boolean isBookedSignBusiness() {
        // Same booked rule, for the "DXQM" entry. This result also controls signature appending
        // when sending, the attachment limit in uploadFile, the signature dialog and the signature
        // fetch in onResume.
        try {
            ServBean sb = UserSession.servBeanMaps.get("DXQM");
            if (sb != null) {
                if (sb.getIsOnline() == 0) {
                    if (sb.getFlag() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If the sign service is not booked, the offer text is set and shown only when a local
     * signature is typed. The tap handler is attached either way, so an alert already visible from
     * another branch starts sign booking on tap.
     */
    private void checkSmsSignBusinessBranch() {
        try {
            if (isBookedSignBusiness()) {
                if (SystemTool.getNetWorkState(this)) {
                    checkSmsSignBusinessAcitivte();
                }
            } else {
                try {
                	
                	if(!TextUtils.isEmpty(signByMyself.getText())){
                	 signAlertLayout.setVisibility(View.VISIBLE);
                     signAlertTView.setText("开启短信签名，不用每次都这么麻烦的设置签名。一次设置，智能匹配。");
                	}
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

    // 短信签名业务是否开通
    private void checkSmsSignBusinessAcitivte() {
        // Sends user number and session id to the sign state service. A reply other than "0" shows
        // the offer, whose tap opens SignatureNewHome when logged in or the login dialog
        // otherwise.
        try {
            Type mType = new TypeToken<String>() {
            }.getType();
            com.lansaza.communication.dxqm.model.DownloadInBean dib = new com.lansaza.communication.dxqm.model.DownloadInBean();
            dib.setUserNum(UserSession.USER_NAME);
            dib.setYzSign(UserSession.SESSION_ID);
            ConnectionTool.connRetObj(this, "service.findywZtService", "", dib, mType, false,
                    new ConnCallBack() {

                        @Override
                        public void success(Object obj) {
                            if (!"0".equals(obj.toString())) {
                                try {
                                    signAlertTView.setText("开通短信签名业务，享受不限量多媒体短信功能。");
                                    signAlertLayout.setVisibility(View.VISIBLE);
                                    signAlertLayout.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (UserSession.SESSION_ID != null
                                                    && UserSession.servBeanMaps != null) {
                                                IntentUtil.intentSysDefault(TimingGroupSMSActivity.this,
                                                        SignatureNewHome.class, null);
                                            } else {
                                                LoginDialog.showLoginDialog(TimingGroupSMSActivity.this);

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
                            Log.e(tag, "Error when checkSignBusinessAcitivte 0");

                        }
                    });

        } catch (Exception e) {
            Log.e(tag, "Error when checkSignBusinessAcitivte 1", e);
        }
    }

    // 去短信签名
    private void getAuthCodeForSmsSign(final String phone) {
        // Two chained requests: readParams first, then getVerifyIdentity for the phone with type
        // "0". A reply whose desc is 0 hands the DXQM entry and BusinessList to jump2open. Any
        // other reply or error shows a retry toast.
        try {
            ConnectionTool.readParams(this, phone, new ConnCallBack() {

                @Override
                public void success(Object obj) throws Exception {
                    VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
                    rc.setMobile(phone);
                    rc.setType(0 + "");
                    ConnectionTool.connRetObj(TimingGroupSMSActivity.this,
                            "service.getVerifyIdentity", "正在处理，请稍等...", rc,
                            VerifyIdentityRequestBean.class, new ConnCallBack() {

                                @Override
                                public void success(Object obj) throws Exception {
                                    DescsBean db = (DescsBean) obj;
                                    int code = db.getDesc();
                                    if (code == 0) {
                                        jump2open(UserSession.servBeanMaps.get("DXQM"),
                                                BusinessList.class);
                                    } else {

                                        Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void error() {
                                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void error() {
                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    // 去短信回执
    private void getAuthCodeForSmsRecepit(final String phone) {
        // Same chain for the receipt service, ending at jump2open with the DXHZ entry and
        // ReceiptHome. Here an exception thrown while starting is only logged, with no toast.
        try {
            ConnectionTool.readParams(this, phone, new ConnCallBack() {

                @Override
                public void success(Object obj) throws Exception {
                    VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
                    rc.setMobile(phone);
                    rc.setType(0 + "");
                    ConnectionTool.connRetObj(TimingGroupSMSActivity.this,
                            "service.getVerifyIdentity", "正在处理，请稍等...", rc,
                            VerifyIdentityRequestBean.class, new ConnCallBack() {

                                @Override
                                public void success(Object obj) throws Exception {
                                    DescsBean db = (DescsBean) obj;
                                    int code = db.getDesc();
                                    if (code == 0) {
                                        jump2open(UserSession.servBeanMaps.get("DXHZ"),
                                                ReceiptHome.class);
                                    } else {

                                        Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void error() {
                                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void error() {
                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去短信保管
    private void getAuthCodeForSmsSafeguard(final String phone) {
        // Same chain for the safeguard service, with the DXBG entry and StorageNewHome.
        try {
            ConnectionTool.readParams(this, phone, new ConnCallBack() {

                @Override
                public void success(Object obj) throws Exception {
                    VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
                    rc.setMobile(phone);
                    rc.setType(0 + "");
                    ConnectionTool.connRetObj(TimingGroupSMSActivity.this,
                            "service.getVerifyIdentity", "正在处理，请稍等...", rc,
                            VerifyIdentityRequestBean.class, new ConnCallBack() {

                                @Override
                                public void success(Object obj) throws Exception {
                                    DescsBean db = (DescsBean) obj;
                                    int code = db.getDesc();
                                    if (code == 0) {
                                        jump2open(UserSession.servBeanMaps.get("DXBG"),
                                                StorageNewHome.class);
                                    } else {

                                        Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void error() {
                                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void error() {
                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
        }
    }
    
    // 去短信防火墙
    private void getAuthCodeForSmsFirewall(final String phone) {
        // Same chain for the firewall service, with the DXFHQ entry and FireWallHome.
        try {
            ConnectionTool.readParams(this, phone, new ConnCallBack() {

                @Override
                public void success(Object obj) throws Exception {
                    VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
                    rc.setMobile(phone);
                    rc.setType(0 + "");
                    ConnectionTool.connRetObj(TimingGroupSMSActivity.this,
                            "service.getVerifyIdentity", "正在处理，请稍等...", rc,
                            VerifyIdentityRequestBean.class, new ConnCallBack() {

                                @Override
                                public void success(Object obj) throws Exception {
                                    DescsBean db = (DescsBean) obj;
                                    int code = db.getDesc();
                                    if (code == 0) {
                                        jump2open(UserSession.servBeanMaps.get("DXFHQ"),
                                                FireWallHome.class);
                                    } else {

                                        Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void error() {
                                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void error() {
                    Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
        }
    }
    
    // 跳转
    private void jump2open(ServBean sb, Class<?> myclasses) {
        // Wraps the single service entry in a one-item JSON list under "data" and stores the
        // target class in UserSession.myclasses, where OpenOperation can read it. It then opens
        // OpenOperation. A null entry serialises as a list holding null.
        List<ServBean> sbList = new ArrayList<ServBean>();
        sbList.add(sb);
        Gson gson = new Gson();
        String data = gson.toJson(sbList);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        UserSession.myclasses = myclasses;
        IntentUtil.intentSysDefault(this, OpenOperation.class, map);
    }

    @Override
    protected void onPause() { 
        // Hides the keyboard before the screen leaves the front. Any attached view's window token
        // works, and the subtitle button is always bound by now.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0); 
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
 
        // Frees the decoded background. onResume decodes a new one before using it again.
        if (layoutBGbBitmap != null) {
            layoutBGbBitmap.recycle();
            layoutBGbBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared tab index to 0 each time this screen comes to the front.
        UserSession.CURRENT_SLEECTED_TAB = 0;

        // 背景色
        String value = MSharePrefsUtils.getStringPrefs("prefs_bg_value", getApplicationContext());
        // The saved value 0 to 4 picks one of five built-in backgrounds, and any other integer
        // uses the default. An empty value leaves the layout's own background.
        if (!TextUtils.isEmpty(value)) {
            try {
                int result = Integer.parseInt(value);
                switch (result) {
                    case 0:
                        smsContentLayoutView.setBackgroundResource(R.drawable.main_bg_gdyc);
                        break;
                    case 1:
                        smsContentLayoutView.setBackgroundResource(R.drawable.chat_bg_a);
                        break;
                    case 2:
                        smsContentLayoutView.setBackgroundResource(R.drawable.chat_bg_b);
                        break;
                    case 3:
                        smsContentLayoutView.setBackgroundResource(R.drawable.chat_bg_c);
                        break;
                    case 4:
                        smsContentLayoutView.setBackgroundResource(R.drawable.chat_bg_d);
                        break;

                    default:
                        smsContentLayoutView.setBackgroundResource(R.drawable.main_bg_gdyc);
                        break;
                }
            } catch (Exception e) {
                // A value that is not an integer is treated as an image file path. A missing file,
                // or any failure while decoding or setting it, falls back to the default
                // background.
                Log.e(tag, "非系统内设图片");
                try {
                    File file = new File(value);
                    if (file != null && file.exists()) {
                        setContentBgBitmapValue(value);
                        smsContentLayoutView.setBackgroundDrawable(new BitmapDrawable(layoutBGbBitmap));
                    } else {
                        smsContentLayoutView.setBackgroundResource(R.drawable.main_bg_gdyc);
                    }
                } catch (Exception e2) {
                    Log.e(tag, "设置本地图库或拍照为背景异常");
                    smsContentLayoutView.setBackgroundResource(R.drawable.main_bg_gdyc);
                }

            }
        }
        // Refreshes the shown signature each time the screen resumes, so edits made on other
        // screens appear.
        getContactSignForSelf(this, UserSession.USER_NAME, signByMyself);

    }

    /**
     * Reads only the image size first, then decodes it scaled down by the larger side divided by
     * 300 (integer division), or by 2 when that side is 300 or less. A 1920-by-1080 image gives 6,
     * which BitmapFactory rounds down to 4, producing 480 by 270. A 500-pixel side gives 1, so no
     * scaling.
     */
    private void setContentBgBitmapValue(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int msize = 2;
        int max = height > width ? height : width;
        if (max > 300) {
            msize = max / 300;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = msize;

        layoutBGbBitmap = BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Refills the selected page of the image tab on every selection. The dots move, 24 images from
     * that page's array go into gView1, gView2 or gView3, and taps insert an image span over the
     * matching name. It relies on the arrays and grids set by initExpressionTab1.
     */
    class PageAAChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            System.out.println("onPageSelected=" + position);
            switch (position) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

                    List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionImages[i]);
                        listItems0.add(listItem);
                    }
                    SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon, listItems0,
                            R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
                    gView1.setAdapter(simpleAdapter0);

                    gView1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    expressionImages[position % expressionImages.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString = new SpannableString(
                                    expressionImageNames[position]);
                            spannableString.setSpan(imageSpan, 0,
                                    expressionImageNames[position].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            neirong.append(spannableString);
                            System.out.println("表情1= " + expressionImageNames[position] + " ,表情2= "
                                    + spannableString);
                        }
                    });

                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionImages1[i]);
                        listItems.add(listItem);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
                            R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
                    gView2.setAdapter(simpleAdapter);
                    gView2.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    expressionImages1[position % expressionImages1.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString = new SpannableString(
                                    expressionImageNames1[position]);
                            spannableString.setSpan(imageSpan, 0,
                                    expressionImageNames1[position].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            neirong.append(spannableString);
                            System.out.println("edit的内容 = " + spannableString);
                        }
                    });

                    break;

                case 2:
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionImages2[i]);
                        listItems1.add(listItem);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, listItems1,
                            R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
                    gView3.setAdapter(simpleAdapter1);
                    gView3.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    expressionImages2[position % expressionImages2.length]);
                            ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
                            SpannableString spannableString = new SpannableString(
                                    expressionImageNames2[position]);
                            spannableString.setSpan(imageSpan, 0,
                                    expressionImageNames2[position].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            neirong.append(spannableString);
                            System.out.println("edit的内容 = " + spannableString);
                        }
                    });

                    break;
            }

            if (mPagerAdapter1 != null) {
                mPagerAdapter1.notifyDataSetChanged();
            }

        }
    }

    /**
     * Text-tab version of the page listener. Each page's full text array fills its grid, and taps
     * append plain text. It relies on the arrays set by initExpressionTab2.
     */
    class GuidePageChangeListener2 implements OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int position) {
            System.out.println("onPageSelected=" + position);
            switch (position) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

                    List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < expressionMsgArray0.length; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionMsgArray0[i]);
                        listItems0.add(listItem);
                    }
                    SimpleAdapter simpleAdapter0 = new SimpleAdapter(mCon, listItems0,
                            R.layout.singleexpression2, new String[]{"image"}, new int[]{R.id.image});
                    gView1.setAdapter(simpleAdapter0);

                    gView1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.e(tag, "edit的内容 = " + expressionMsgArray0[position]);
                            neirong.append(expressionMsgArray0[position]);
                        }
                    });

                    break;

                case 1:
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems1111 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < expressionMsgArray1.length; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionMsgArray1[i]);
                        listItems1111.add(listItem);
                    }
                    SimpleAdapter simpleAdapter111 = new SimpleAdapter(mCon, listItems1111,
                            R.layout.singleexpression2, new String[]{"image"}, new int[]{R.id.image});
                    gView2.setAdapter(simpleAdapter111);
                    gView2.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Log.e(tag, "edit的内容 = " + expressionMsgArray1[position]);
                            neirong.append(expressionMsgArray1[position]);
                        }
                    });

                    break;

                case 2:
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < expressionMsgArray2.length; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();

                        listItem.put("image", expressionMsgArray2[i]);
                        listItems1.add(listItem);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, listItems1,
                            R.layout.singleexpression2, new String[]{"image"}, new int[]{R.id.image});
                    gView3.setAdapter(simpleAdapter1);
                    gView3.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.e(tag, "edit的内容 = " + expressionMsgArray2[position]);
                            neirong.append(expressionMsgArray2[position]);
                        }
                    });

                    break;
            }

            if (mPagerAdapter2 != null) {
                mPagerAdapter2.notifyDataSetChanged();
            }

        }
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    private int popupType = 1;// 1 = 图片;2=视频

    /**
     * Closes the attachment popup only if it exists and is showing, so it can be called from every
     * popup button.
     */
    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Builds a new popup only when none is showing, so a second tap while it is open does nothing.
     * The type argument only changes the first button's label; the actions come from popupType in
     * onClick. Because it is focusable and not outside-touchable, it stays until a button or back
     * closes it.
     */
    public void showBottomPopupWindow(int type) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View menuView = this.getLayoutInflater().inflate(R.layout.popup_choose_pic, null);
            mPopupWindow = new PopupWindow(menuView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
            mPopupWindow.showAtLocation(mKeyboardLinearLayout, Gravity.BOTTOM, 0, 0);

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
            btnCamera.setOnClickListener(this);
            btnPicture.setOnClickListener(this);
            btnCancle.setOnClickListener(this);
        }
    }

    /**
     * Back with the popup open only closes the popup. Delete in an empty recipient box removes the
     * last chip. Back otherwise clears the session draft and then defers to quit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mPopupWindow != null
                && mPopupWindow.isShowing()) {
            dismissPopup();
            return true;
        } else {
            try {
                // The edit box is always the last child, so the child at count minus 2 is the
                // newest chip. Its tag is the phone number, and the first contact with that number
                // is removed, then the strip is resized. The count above 1 ensures there is a chip
                // to remove.
                if ((keyCode == KeyEvent.KEYCODE_DEL)
                        && event.getRepeatCount() == 0
                        && mvg != null
                        && mvg.getChildCount() > 1
                        && etMess.isFocused()
                        && (etMess.getText().toString().equals(""))) {
                    String number = (String) mvg.getChildAt(mvg.getChildCount() - 2).getTag();
                    for (ContactBean cb : selectContactList) {
                        if (cb.getPhoneNum().equals(number)) {
                            selectContactList.remove(cb);
                            break;
                        }
                    }
                    mvg.removeViewAt(mvg.getChildCount() - 2);
                    autoHeight(mvg.getChildAt(mvg.getChildCount() - 1));
                }
                // Leaving with back discards the session draft and attachment link, so the next
                // compose screen starts empty.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    UserSession.MESSAGE_CONTENT_LAST = "";
                    UserSession.ATTACHMENT_TYPE_ICON = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean ret = false;
            // quit runs first, and its isQuit result decides whether back is consumed. Other keys,
            // and repeats of back, go to the base class.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                quit();
                ret = isQuit;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
            return ret;
        }
    }

    /**
     * Shared handler for the three popup buttons. popupType 1 sends the camera and gallery buttons
     * to the photo actions, and any other value to the video actions.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
        }
    }
  
 
    /**
     * Inline recipient edit box, always kept as the last child of mvg so that chips are inserted
     * before it.
     */
    private EditText etMess;
    private MyViewGroup mvg;
    private LinearLayout ll;
    private List<ContactBean> selectContactList = null;
    private int extiTextId = 100001;
    /**
     * Separator texts checked by the recipient watcher against the text just inserted.
     */
    private String[] chars = new String[] { " ", "," };
    /**
     * Builds the recipient strip. Tapping the row focuses etMess and shows the keyboard. A
     * MyViewGroup holds the chips followed by etMess, which is capped at 15 characters by a length
     * filter.
     */
    private void initMyGroupView(){
    	 ll = (LinearLayout) findViewById(R.id.l1);
         ll.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 etMess.requestFocus();
                 InputMethodManager inputManager = (InputMethodManager) etMess.getContext().getSystemService(
                         Context.INPUT_METHOD_SERVICE);
                 inputManager.showSoftInput(etMess, 0);
             }
         });
         DisplayMetrics metric = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(metric);
         // Starting height of the strip: screens wider than 800 pixels get 120, and every other
         // width gets 70. autoHeight later adjusts it.
         int father_height=70;
         if(SystemTool.SYS_SCREEN_NOW_WIDTH==480){
        	 father_height=70;
         }else if(SystemTool.SYS_SCREEN_NOW_WIDTH==800||SystemTool.SYS_SCREEN_NOW_WIDTH==720){
        	 father_height=70;
         }else if(SystemTool.SYS_SCREEN_NOW_WIDTH>800){
        	 father_height=120;
         }
         
         mvg = new MyViewGroup(this);
         mvg.setLayoutParams(new ViewGroup.LayoutParams(-2, father_height));
         etMess = new EditText(this);
         etMess.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
         etMess.setSelection(etMess.getText().length());
         etMess.setGravity(Gravity.CENTER_VERTICAL);
         etMess.setMinWidth(100);
         etMess.setHeight(60);
         etMess.setTag("edit");
         etMess.setTextSize(15f);
         etMess.setPadding(5, 5, 5, 5);
         etMess.setOnKeyListener(onKey);
         etMess.getBackground().setAlpha(0);
         etMess.setId(extiTextId);
         etMess.addTextChangedListener(new TextWatcher() {

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // A numeric entry becomes a chip when it reaches 15 characters, the filter's cap,
                 // or when the text just inserted equals one of chars. The box is then cleared and
                 // the strip resized. isNum also accepts an empty string, so the length check is
                 // what skips that case.
                 if (isNum(s.toString()) && s.length() >= 1) {
                     boolean bool = false;
                     if (s.length() == 15) {
                         bool = true;
                     }
                     if (!bool) {
                         // start and count from onTextChanged mark exactly the characters just
                         // inserted, so this is the typed or pasted piece.
                         String c = s.toString().substring(start, start + count);
                         for (int i = 0; i < chars.length; i++) {
                             if (chars[i].equals(c)) {
                                 bool = true;
                                 break;
                             }
                         }
                     }

                     if (bool) {
                         createView1(s.toString(), s.toString());
                         etMess.setText("");
                     }

                     View child= mvg.getChildAt(mvg.getChildCount() - 1);
                     autoHeight(child);
                 }
             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

             @Override
             public void afterTextChanged(Editable s) {
             }
         });
         mvg.addView(etMess);
         ll.addView(mvg);

         etMess.setOnFocusChangeListener(new OnFocusChangeListener() {
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 // Losing focus commits a numeric entry, trimmed, as a chip; any other text is
                 // discarded. Gaining focus sets the layout's keyboard flag.
                 if (!hasFocus) {
                    

                     if (isNum(etMess.getText().toString().trim())) {
                         createView1(etMess.getText().toString().trim(), etMess.getText().toString()
                                 .trim());
                         etMess.setText("");
                     } else {
                         etMess.setText("");
                     }

                 }

                 if (hasFocus) {
                     mKeyboardLinearLayout.mIsKeyboardHeight = true;
                 }
             }
         });
    }
    
    /**
     * After 500 ms, once layout has placed the child, mvg's height is set to the child's bottom.
     * This happens when the child sticks out below mvg or leaves a gap at least its own height, so
     * the strip grows for a new row and shrinks after removals. A null child is ignored.
     */
    private void autoHeight(final View child){
    	if (child != null) {
    		Handler handler = new Handler() {
    		};

    		handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				if (child.getBottom() > mvg.getBottom()
    						|| (mvg.getBottom() - child.getBottom()) >= child
    								.getHeight()) {
    					ViewGroup.LayoutParams l = mvg.getLayoutParams();
    					l.height = child.getBottom();
    					mvg.setLayoutParams(l);

    				}
    			}
    		}, 500);
    	}
    }
 
    /**
     * Enter commits the typed number and returns true, consuming the key so no newline reaches the
     * box. Other keys pass through.
     */
    OnKeyListener onKey = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean bool = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                addButton();
                bool = true;
            }
            return bool;
        }
    };
 
    /**
     * Tapping a chip removes it and the first contact whose number equals the chip's tag, then
     * resizes the strip.
     */
    private class MyListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mvg.removeView(v);
            String number = (String) v.getTag();
            for (ContactBean cb : selectContactList) {
                if (cb.getPhoneNum().equals(number)) {
                    selectContactList.remove(cb);
                    break;
                }
            }
            autoHeight(mvg.getChildAt(mvg.getChildCount() - 1));
        }
    }
    
    /**
     * Turns whatever is typed in etMess into a chip when it is numeric, and clears the box either
     * way. It is called before sending and before opening the chooser, so a typed but uncommitted
     * number is not lost.
     */
    private void addButton() {
        if (etMess != null && !"".equals(etMess.getText().toString())) {
            String phoneNum = etMess.getText().toString();
            if (isNum(etMess.getText().toString().trim())) {
                createView1(phoneNum, phoneNum);
                etMess.setText("");
            } else {
                etMess.setText("");
            }
        }
    }
    
    /**
     * Accepts an optional sign, then digits with an optional decimal part, or an optional "." plus
     * digits. Because the second branch is optional, an empty string and a lone sign also match.
     * "13800", "-1.5" and ".5" match; "12 3" and "12," do not.
     */
    private boolean isNum(String str) {
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return str.matches(reg);
    }
	 
    /**
     * Does nothing while etMess holds "" or a single space, so callers must call it before
     * clearing the box. Otherwise it inserts a chip just before etMess and records a ContactBean,
     * creating the list on first use.
     */
    private void createView1(String text, String number){
    	if(!etMess.getText().toString().equals(" ")&&!etMess.getText().toString().equals("")){
    	TextView t = new TextView(this);
        t.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        t.setText(text);
        t.setTextColor(Color.BLACK);
        t.setGravity(Gravity.CENTER);
        t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
        t.setMinWidth(80);
        t.setHeight(60);
        t.setPadding(2, 0, 2, 0);
        t.setOnClickListener(new MyListener());
        t.setTag(number);
        mvg.addView(t, mvg.getChildCount() - 1);
        ContactBean cb = new ContactBean();
        cb.setDisplayName(text);
        cb.setPhoneNum(number);
        if (selectContactList == null) {
            selectContactList = new ArrayList<ContactBean>();
        }
        		selectContactList.add(cb);
            
    	}
    }
   
    /**
     * Adds only the chip, not a ContactBean. It is used when selectContactList already holds the
     * parsed contacts.
     */
    private void createView2(String text, String number){
    	 TextView t = new TextView(this);
         t.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
         t.setText(text);
         t.setTextColor(Color.BLACK);
         t.setGravity(Gravity.CENTER);
         t.setMinWidth(80);
         t.setHeight(60);
         t.setPadding(2, 0, 2, 0);
         t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
         t.setOnClickListener(new MyListener());
         t.setTag(number);
         
         mvg.addView(t, mvg.getChildCount() - 1);
    }  
    
    /**
     * Runs only when the sign service is booked. It fetches the default signature and shows it
     * after MUtil.resetSignValue, unless the reply is empty or the text "null". Errors leave the
     * current text unchanged.
     */
    private void getContactSignForSelf(Context context, final String phoneNumber,
            final TextView textView) {
            if (isBookedSignBusiness()) {
                try {
                    Type mType = new TypeToken<String>() {
                    }.getType();
                    ConnectionTool.connRetObj888((Activity) context,
                            "service.findDefaultQmService", "", UserSession.USER_NAME, mType, false,
                            new ConnCallBack() {

                                @Override
                                public void success(final Object obj) throws Exception {
                                    if (obj != null) {
                                        TimingGroupSMSActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (!TextUtils.isEmpty(obj.toString())
                                                            && !"null".equalsIgnoreCase(obj.toString())) {
                                                        textView.setText(MUtil
                                                                .resetSignValue(obj.toString()));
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
 * Validates the two spinner values by length, builds the request and posts it. Flag 1 schedules
 * the send: the date's dashes are removed and the hour slot appended, so "yyyy-MM-dd" with
 * "09:00-10:00" gives "yyyyMMdd09:00-10:00". With flag 0 no time is set. tels and message must
 * already be set, as the send button does.
 */
private void send(final int flag) {
		try {
			time1 = spinner0.getSelectedItem().toString(); 
			if(time1.length() !=10){
				Toast.makeText(TimingGroupSMSActivity.this, "时间选择有误，请重新选择！",
						Toast.LENGTH_LONG).show(); 
				return;
			}
			time2 =spinner1.getSelectedItem().toString();
			if(time2.length() != 11){
				Toast.makeText(TimingGroupSMSActivity.this, "时段选择有误，请重新选择！",
						Toast.LENGTH_LONG).show();
				return;
			}
			
			String[] ts = time1.split("-");
			CommitTimeSendBean cts = new CommitTimeSendBean();
			cts.setUserNum(UserSession.USER_NAME);
			cts.setYzSign(UserSession.SESSION_ID);
			cts.setLxrNumbers(tels);
			cts.setMessage(message);
			if (flag == 1) {
				cts.setTime(ts[0] + ts[1] + ts[2] + time2);
			}
			cts.setSendType(flag);
			
			// An empty or "0" sendFlag gives 0; anything else gives 1.
			if(!sendFlag.equals("")&&!sendFlag.equals("0")){
	    		cts.setSendFlag(1);//发送方式标记
	    	}else{
	    		cts.setSendFlag(0);//发送方式标记
	    	}
	    	if(txlType.equals("2")){
		    	cts.setTxlType(2);
	    	}else if(txlType.equals("0")){
		    	cts.setTxlType(0);
	    	}else{
		    	cts.setTxlType(1);
	    	}

			// The progress text shown depends on the flag: one wording for an immediate send (0)
			// and another for an upload to be sent later.
			ConnectionTool.connRetObj(TimingGroupSMSActivity.this,
					"CommitTimeSend",
					flag == 0 ? "正在为您发送短信，请稍等..." : "正在为您上传短信，请稍等...", cts,
					DescsBean.class, new ConnCallBack() {
						public void success(Object obj) throws Exception {
							DescsBean descsBean = (DescsBean) obj;
							// A desc of 0 shows the success toast for the flag and records a count
							// row per recipient. Any other code shows the server's descstr text.
							if (descsBean.getDesc() == 0) { 
								Toast.makeText(
										getApplicationContext(),
										flag == 0 ? "超信宝发送成功" : "上传成功,系统将按照选择时间进行发送",
										Toast.LENGTH_SHORT).show();
								insertSendMessageToDB(UserSession.USER_NAME, tels);//保存消息
							} else {
								Toast.makeText(getApplicationContext(),
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						public void error() {
							Toast.makeText(getApplicationContext(), "连接失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Writes one count row per recipient number, with the device id in both device fields and the
     * current time. A null or empty array writes nothing, and a failure part way through is
     * caught, leaving the rows already written.
     */
    private void insertSendMessageToDB(String sourcePhone, String[] destPhone) {
		try {
			if (destPhone != null && destPhone.length > 0) {
				for (int i = 0; i < destPhone.length; i++) {
					MsgSendCountBean msgSendCountBeans = new MsgSendCountBean(
							"",
							UserSession.USER_NAME,
							destPhone[i],
							Utils.getDeviceId(getApplicationContext()),
							Utils.getDeviceId(getApplicationContext()),
							2, 1,
							System.currentTimeMillis(), 0);
					MyApplication
							.getInstance()
							.getMsgCountDBService()
							.insertMsgSendCountBean(msgSendCountBeans);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
