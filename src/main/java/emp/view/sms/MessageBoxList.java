package emp.view.sms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.share.callback.ResponseCallback;
import com.emp.share.model.InfoModel;

import emp.view.Login.R;
import emp.view.bean.MessageBean;
import emp.view.businessContacts.RemoteSendSms;
import emp.view.collect.CollectHome;
import emp.view.expression.newExpression.ExpressionHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.service.SendMessageService;
import emp.view.signature.SigExcellentActivity;
import emp.view.sms.adapter.MessageBoxListAdapter;
import emp.view.sms.bean.PointerBean;
import emp.view.sms.bean.ResponseBean;
import emp.view.sms.bean.UploadBean;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.sms.manager.RecordManager;
import emp.view.sms.upload.UpLoadFileHelper;
import emp.view.ui.LoginDialog;
import emp.view.util.MD5Util;
import emp.view.util.MSharePrefUtil;
import emp.view.util.TopBarIntentUtil;
import emp.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBoxList extends BaseNewSMS {
	
	/**
	 * Log tag used by every Log call in this class.
	 */
	public static final String tag = MessageBoxList.class.getSimpleName();

	private Button btn_call;
	private ListView talkView;
	private AsyncQueryHandler asyncQuery;
	private MessageBoxListAdapter adapter;
	private List<MessageBean> list = null;
	private EditText neirong;
	private Button fasong;
	private TextView text_count;
	/**
	 * 280 is four 70-character parts, the same upper bound that afterTextChanged uses for its
	 * four-part count.
	 */
	int num = 280;
	private LinearLayout edit_ll;
	private Button more_btn;
	private String address;
	private SimpleDateFormat sdf;
	
	
	private View bottomAttachmentIconLayout;
	private Button uploadAttachmentBtn = null;
	/**
	 * Filled from the "share_model" extra in onCreate; it stays null when the extra is absent.
	 */
	private InfoModel intentInfoModel = null;
	
	private View touchSpeakLayout ;
	private View recordingLayout ;
	private View touchSpeakBtn ;
	private View touchSpeakCancleBtn;
	private View type1;//图片，附件icon
	private View type2;//视频
	private View type3;//语音
	private View type4;//普通文件
	private View type5;//拍照
	private View type6;//摄影
	private View type7;//录音
	
	/**
	 * A new RecordManager is created on each long press of the touch-speak button, and the touch
	 * listener stops it on release.
	 */
	private RecordManager mRecordManager = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题栏
		setContentView(R.layout.sms_messageboxlist);
		
		intentInfoModel = (InfoModel) getIntent().getSerializableExtra("share_model");
		
		type1 = findViewById(R.id.attachment_type_1);
		type2 = findViewById(R.id.attachment_type_2);
		type3 = findViewById(R.id.attachment_type_3);
		type4 = findViewById(R.id.attachment_type_4);
		type5 = findViewById(R.id.attachment_type_5);
		type6 = findViewById(R.id.attachment_type_6);
		type7 = findViewById(R.id.attachment_type_7);
		
		touchSpeakLayout =  findViewById(R.id.touch_speak_layout);
		touchSpeakBtn = findViewById(R.id.touch_speak_btn);
		touchSpeakCancleBtn = findViewById(R.id.touch_speak_cancel_btn);
		
		recordingLayout = findViewById(R.id.recording_layout);
		// Both panels start hidden. recordingLayout is shown only while a recording runs, and the
		// touch-speak panel is toggled by the type7 icon.
		recordingLayout.setVisibility(View.GONE);
		
		touchSpeakLayout.setVisibility(View.GONE);
		touchSpeakCancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				touchSpeakLayout.setVisibility(View.GONE);
			}
		});
		
		// A long press starts recording. When the callback reports a finished file path that
		// exists, the file is uploaded with type "2"; on either outcome the recording panel is
		// hidden again.
		touchSpeakBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mRecordManager = new RecordManager(new ResponseCallback(){
					@Override
					public void onError() {
						recordingLayout.setVisibility(View.GONE);
						showShort("录制中出现未知问题，请重试");
						super.onError();
					}
					
					@Override
					public void onFinished(Object object) {
						if(object != null){
							String filePathString = object.toString();
							Log.e(tag, "record file path= " + filePathString );
							File file = new File(filePathString);
							if(file != null && file.exists()){
								uploadFile(Uri.fromFile(file),"2");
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
		
		// On ACTION_UP this stops any recording in progress. It returns false so the view still
		// handles the touch itself, which the long-click detection above depends on.
		touchSpeakBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					
					if(mRecordManager != null && mRecordManager.isRecording()){
						mRecordManager.stopRecording();
						recordingLayout.setVisibility(View.GONE);
					}
				
				}
				
				return false;
			}
		});
		
		text_count = (TextView) findViewById(R.id.text_count);
		TopBarIntentUtil.intent(MessageBoxList.this, R.id.btn_home, null);
		btn_call = (Button) findViewById(R.id.btn_call);
		fasong = (Button) findViewById(R.id.fasong);
		more_btn = (Button) findViewById(R.id.more_btn);
		neirong = (EditText) findViewById(R.id.neirong);
		InputMethodManager m = (InputMethodManager) getSystemService(MessageBoxList.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current visibility rather than forcing it to show.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换输入法显示状态
		neirong.requestFocus();
		
		
		
		// Every edit copies the full text into UserSession.MESSAGE_CONTENT_LAST, so the draft
		// outlives this activity and is put back at the start of the box the next time onCreate
		// runs.
		neirong.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				UserSession.MESSAGE_CONTENT_LAST = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters in 70-character parts, up to four. For example, 70 characters
				// shows "70/1条", 71 shows "1/2条", 150 falls in the 141–210 range and shows
				// "10/3条", and 281 or more shows "多于4条".
				int oneCount = 70, twoCount = 140, threeCount = 210, number = 4
						* oneCount;
				if (s.length() <= oneCount) {
					text_count.setText(s.length() + "/1条");
				} else if (oneCount < s.length() && s.length() <= twoCount) {
					text_count.setText((s.length() - oneCount) + "/2条");
				} else if (twoCount < s.length() && s.length() <= threeCount) {
					text_count.setText((s.length() - twoCount) + "/3条");
				} else if (threeCount < s.length() && s.length() <= number) {
					text_count.setText((s.length() - threeCount) + "/4条");
				} else {
					text_count.setText("多于4条");
				}
			}
		});
		edit_ll = (LinearLayout) findViewById(R.id.edit_ll);
		// Precondition: the threadId extra must be present, because equals is called on it
		// directly. The value "0" is turned into an empty string for the SMS query.
		String thread = getIntent().getStringExtra("threadId");
		if (thread.equals("0")) {
			thread = "";
		}
		String content = getIntent().getStringExtra("content");
		address = getIntent().getStringExtra("phoneNumber");
		
		// With no phone number, the snippet is forwarded to NewSMSActivity and this activity
		// finishes. finish() only schedules the close, so the rest of onCreate still runs.
		if(address == null || "".equals(address)){
			Map<String,String> map = new HashMap<String,String>();
			map.put("content",getIntent().getStringExtra("snippet"));
			UserSession.CHECK = false;
			IntentUtil.intentSysDefault(MessageBoxList.this,NewSMSActivity.class,map);
			MessageBoxList.this.finish();
		}
		
		
		TextView tv = (TextView) findViewById(R.id.topbar_title);
		// The title shows the address when the lookup gives back something numeric or starting
		// with "+86", or gives an empty name, and shows the contact name otherwise. isNum("") is
		// true, so the empty check is needed; "" then drops to the inner branch, where it is
		// replaced by the address.
		String name = getPersonName(address);
		if(isNum(name)&&!name.equals("")){
			tv.setText(address);
		}else{
			if(name.indexOf("+86")==0){
				tv.setText(address);
			}else{
				tv.setText(name);
				if(name.equals("")){
					tv.setText(address);
				}
			}
		}
		// A saved draft is put first, with the incoming content on the next line.
		if(!TextUtils.isEmpty(UserSession.MESSAGE_CONTENT_LAST)){
			neirong.setText(UserSession.MESSAGE_CONTENT_LAST+"\n"+content);
		}else{
			neirong.setText(content);
		}
		// sdf must exist before init, because the query callback formats each row's date with it.
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		// init creates list and talkView, which the send button relies on later.
		init(thread);
		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + address);
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			}
		});
		
		more_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(edit_ll.getVisibility()==View.VISIBLE){
					edit_ll.setVisibility(View.GONE);
				}else{
					edit_ll.setVisibility(View.VISIBLE);
				}
			}
		});
		// Sending clears the UserSession recipient fields first. If the "isSendMsgByApp"
		// preference is set, the text goes to RemoteSendSms. Otherwise a ready SIM and non-blank
		// text are required, and the message is handed to SendMessageService and added to the list
		// at once.
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				
				boolean booleanSim = isCanUseSim();
				if(MSharePrefUtil.getBooleanPrefs("isSendMsgByApp", MessageBoxList.this)){
					// 通过短信服务发送
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNum", address);
					map.put("sendFlag", "1");
					map.put("txlType", "2");
					map.put("neirong", neirong.getText().toString());
					IntentUtil.intentSysDefault(MessageBoxList.this, RemoteSendSms.class, map);
				}else{
					if (booleanSim) {
						// Only spaces are removed before the empty check, so text made only of
						// spaces is rejected.
						if (neirong.getText().toString().replace(" ", "")
								.equals("")) {
							Toast.makeText(MessageBoxList.this, "请输入短信内容",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent startService = new Intent(MessageBoxList.this,SendMessageService.class);
							startService.putExtra("phoneNum", address);
							startService.putExtra("neirong", neirong.getText().toString());
							
							startService(startService);
							// The new row's id is the last SMS _id plus one, and the "me" layout
							// marks it as outgoing.
							MessageBean mb = new MessageBean(getSmsID() + 1, address, sdf.format(new Date(System.currentTimeMillis())), neirong.getText()
									.toString(), R.layout.sms_list_say_me_item);
							// The adapter is still null when the thread had no rows, because
							// onQueryComplete creates it only when rows exist.
							if (adapter == null) {
								adapter = new MessageBoxListAdapter(MessageBoxList.this, list);
								talkView.setAdapter(adapter);
								talkView.setDivider(null);
							}
							adapter.add(mb);
							adapter.notifyDataSetChanged();
							// Scrolls to the end so the message just added is visible.
							talkView.setSelection(list.size() + 1);
							neirong.setText("");
						}
					} else {
						Toast.makeText(MessageBoxList.this, "请插入SIM卡后再进行发送",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	
		bottomAttachmentIconLayout = findViewById(R.id.bottom_attachment_layout_line_1);
		bottomAttachmentIconLayout.setVisibility(View.GONE);
		uploadAttachmentBtn = (Button) findViewById(R.id.upload_attachment);
		// Tapping toggles the attachment icons. Hiding them brings the keyboard back. Showing them
		// hides the keyboard and binds the seven icon listeners again, which happens on every
		// opening.
		uploadAttachmentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager m = (InputMethodManager) getSystemService(MessageBoxList.INPUT_METHOD_SERVICE);
				if(bottomAttachmentIconLayout.getVisibility() == View.VISIBLE){
					bottomAttachmentIconLayout.setVisibility(View.GONE);
					
					 m.showSoftInput(neirong, 0);
				}else{
					bottomAttachmentIconLayout.setVisibility(View.VISIBLE);
					
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏输入法
					startPickupLocalImage();
					startPickupLocalVideo();
					startPickupLocalAudio();
					startPickupLocalFile();
					startTakePhoto();
					startMakeVideo();
					startRecordAudio();
				}
			}
		});
		
		// parseInt in initButton fails on "", so an empty thread is passed as "0".
		initButton(TextUtils.isEmpty(thread) ? "0" : thread);
	}
	/**
	 * Binds six feature buttons. dxqm, bqdx and ddtx need a logged-in session (SESSION_ID and
	 * servBeanMaps both set) and show the login dialog otherwise. Every button except ddtx first
	 * stores the address and the numeric thread id in UserSession for the screen it opens.
	 */
	private void initButton(final String thread){
		Button dxqm = (Button)findViewById(R.id.dxqm);
		dxqm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
					UserSession.contactData = address;
					UserSession.contactIdFlag = Integer.parseInt(thread);
					IntentUtil.intentSysDefault(MessageBoxList.this, SigExcellentActivity.class, null);
				}else{
					LoginDialog.showLoginDialog(MessageBoxList.this);
				}
			}
		});
		Button bqdx = (Button)findViewById(R.id.bqdx);
		bqdx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
					UserSession.contactData = address;
					UserSession.contactIdFlag = Integer.parseInt(thread);
					IntentUtil.intentSysDefault(MessageBoxList.this, ExpressionHome.class,null);
				}else{
					LoginDialog.showLoginDialog(MessageBoxList.this);
				}
			}
		});
		Button fsmp = (Button)findViewById(R.id.fsmp);
		fsmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address;
				UserSession.contactIdFlag = Integer.parseInt(thread);
				IntentUtil.intentSysDefault(MessageBoxList.this, SelectCardToSend.class, null);
			}
		});
		Button ddtx = (Button)findViewById(R.id.ddtx);
		ddtx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(UserSession.SESSION_ID!=null&&UserSession.servBeanMaps!=null){
			    	IntentUtil.intentSysDefault(MessageBoxList.this, ReceiptHome.class,null);
			    }else{
			    	LoginDialog.showLoginDialog(MessageBoxList.this);
			    }
			}
		});
		Button jcdx = (Button)findViewById(R.id.jcdx);
		jcdx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address;
				UserSession.contactIdFlag = Integer.parseInt(thread);
				IntentUtil.intentSysDefault(MessageBoxList.this, FreeEXNewActivity.class,null);
			}
		});
		
		Button wdsc = (Button)findViewById(R.id.wdsc);
		wdsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = address;
				UserSession.contactIdFlag = Integer.parseInt(thread);
				IntentUtil.intentSysDefault(MessageBoxList.this, CollectHome.class, null);
			}
		});
	}
	/**
	 * Starts a background query of the SMS provider for this thread, oldest first. The rows arrive
	 * in MyAsyncQueryHandler.onQueryComplete. When threadId was "0", the selection argument is the
	 * empty string.
	 */
	private void init(String thread) {
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		talkView = (ListView) findViewById(R.id.list);

		list = new ArrayList<MessageBean>();
		Uri uri = Uri.parse("content://sms");
		String[] projection = { "_id", "date", "address", "person", "body","type" };
		// 按日期升序排列
		asyncQuery.startQuery(0, null, uri, projection, "thread_id = ?", new String[] { thread }, "date asc");

	}
	/**
	 * 根据电话号码取得联系人姓名
	 */
	public String getPersonName(String number) {
		// Returns the number itself when the cursor is null or has no rows. When several contacts
		// match, each row overwrites name, so the last row wins. An exception thrown before name
		// is set to the number leaves "".
		Cursor cursor = null;
		String name = "";
		try {
			String[] projection = { Phone.DISPLAY_NAME };
			cursor = getContentResolver().query(Phone.CONTENT_URI, projection,Phone.NUMBER + " = ?", new String[] { number }, null);
			if (cursor == null)
				return number;
			name = number;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}
	/**
	 * Reads _id from whatever row comes last in the provider's default order, since no sort is
	 * given. On an empty table moveToLast fails, getInt throws, the exception is caught, and 0 is
	 * returned.
	 */
	public int getSmsID() {
		Cursor cursor = null;
		int returnId = 0;
		try {
			String[] projection = { "_id" };
			Uri uri = Uri.parse("content://sms");
			cursor = getContentResolver().query(uri, projection, null, null,null);
			if (cursor == null) {
				return 0;
			}
			cursor.moveToLast();
			returnId = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return returnId;
	}
	/**
	 * 判断是否为数字
	 */
	public boolean isNum(String str) {
		// Matches an optional sign followed by digits with an optional fraction, or by an optional
		// fraction alone. "123", "-1.5" and ".5" match, "12a" does not, and because the second
		// branch is optional, "" and "+" also match.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	/**
	 * 判断手机上是否有可用的sim卡
	 */
	public boolean isCanUseSim() {
		boolean canUse = false;
		try {
			TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Only SIM_STATE_READY counts. Absent, locked or unknown SIM states, and any
			// exception, give false.
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				canUse = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canUse;
	}
	
	/**
	 * Each startX method binds one attachment icon to its picker or capture action. They run every
	 * time the attachment panel is opened.
	 */
	protected void startPickupLocalImage(){
		type1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickupLocalImage();
			}
		});
	}
	
	protected void startPickupLocalVideo(){
		type2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickupLocalVideo();
			}
		});
	}
	
	protected void startPickupLocalAudio(){
		type3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickupLocalAudio();
			}
		});
	}
	protected void startPickupLocalFile(){
		type4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickupLocalFile();
			}
		});
	}
	
	protected void startTakePhoto(){
		type5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
	}
	
	protected void startMakeVideo(){
		type6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				makeVideo();
			}
		});
	}
	
	/**
	 * Unlike the other icons, type7 starts nothing. It only shows or hides the touch-speak panel,
	 * where recording is done with a long press.
	 */
	protected void startRecordAudio(){
		type7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(touchSpeakLayout.getVisibility() == View.VISIBLE){
					touchSpeakLayout.setVisibility(View.GONE);
				}else{
					touchSpeakLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. The request code picks the type string sent with the upload:
		// 1001 gives "3", 1002 gives "1", 1003 gives "2", 1004 gives "4", 1005 gives "3", 1006
		// gives "1" and 1007 gives "2". super is always called afterwards.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1001:// 图片选择
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"3");
				}
				
				break;
			case 1002:// 音频选择
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"1");
					
				}
				break;
			case 1003:// 视频选择
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"2");
					
				}
				break;
			case 1004:// 文件选择
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"4");
					
				}
				break;
			case 1005:// 拍照返回
				Log.e(tag, "INTENT data = " + data);
				// Camera apps may return no data. In that case the photo is taken from the save
				// path and name fields and uploaded from that file.
				if (data != null && data.getData() != null) {
					uploadFile(data.getData(),"3");
				} else {
					try {
						File file = new File(takePhotoSavePath,takePhotoSaveName);
						Uri uri = Uri.fromFile(file);
						//上传文件
						uploadFile(uri,"3");
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				break;
			case 1006:// 视频摄录
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"1");
				}
				break;
			case 1007://录音
				Log.e(tag, "INTENT data = " + data);
				if (data != null) {
					Uri uri = data.getData();
					//上传文件
					uploadFile(uri,"2");
				}
				break;
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs onQueryComplete on the thread that created the handler, here onCreate's thread, so it
	 * can touch the views directly. Rows of type 1 (inbox in the SMS provider) use the "he"
	 * layout, and all other types use the "me" layout.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver resolver) {
			super(resolver);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						String phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
						long date = cursor.getLong(cursor.getColumnIndex("date"));
						// Reuses the activity's sdf, so every row is formatted as month-day
						// hour:minute.
						SimpleDateFormat format = sdf;
						String dateString = format.format(new Date(date));
						String body = cursor.getString(cursor.getColumnIndex("body"));
						int type = cursor.getInt(cursor.getColumnIndex("type"));
						if (type == 1) {
							MessageBean d = new MessageBean(id, phoneNumber,dateString, body, R.layout.sms_list_say_he_item);
							list.add(d);
						} else {
							MessageBean d = new MessageBean(id, phoneNumber,dateString, body, R.layout.sms_list_say_me_item);
							list.add(d);
						}
					}
					if(list.size()>0){
						// A new adapter replaces any earlier one and wraps the same list that
						// later sends append to.
						adapter = new MessageBoxListAdapter(MessageBoxList.this, list);
						talkView.setAdapter(adapter);
						talkView.setDivider(null);
						talkView.setSelection(list.size());
					}else{
						Toast.makeText(MessageBoxList.this, "没有短信进行操作", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed whether the loop finishes or throws.
				if (cursor != null)
					cursor.close();
			}
		}
	}
	
	
	/**
	 * Turns the URI into a file path. A file URI gives its path directly; a content URI gives the
	 * DATA column of its first row. Any other scheme, a missing path or a file that does not exist
	 * is only logged. A valid file goes through two network steps: a pointer request, then the
	 * upload itself.
	 */
	private void uploadFile(Uri uri,String fileType){
		
		if(uri != null){
			
			String strVideoPath = null;
			try{
				
				boolean uriflag = false;
				if("file".equals(uri.getScheme())){
					uriflag = true;
					strVideoPath = uri.getPath();
				}else if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())){
					uriflag = true;
					Cursor cursor = getContentResolver().query(uri,null,null,null,null);
					if(cursor != null && cursor.moveToNext()){
						strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					}
				}
				
				if(uriflag && strVideoPath != null){
					final File file = new File(strVideoPath);
					if(file.exists()){
						
						final ProgressDialog dialog0 = new ProgressDialog(this);
						dialog0.setMessage("正在连接，请稍等...");
						dialog0.setIndeterminate(true);
						// Cancel only dismisses the dialog; the pointer request still runs and may
						// still upload.
						dialog0.setButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
						});
						dialog0.show();
						
						PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
						// The listener is set before getPointers is called, so no callback can
						// arrive without a handler.
						pointerNetworkManager.setListener(new PointerNetworkManager.PointerNetworkManagerListener() {
							
							@Override
							public void onPointerArrived(final PointerBean pointerBean) {
								// hideDialog posts to the UI thread, so it works from whichever
								// thread delivers this callback.
								hideDialog(dialog0);
								Log.d(tag, "准备 上传 , PATH = " + file.getPath());
								
								try{
									
									final UpLoadFileHelper mUpLoadFileHelper = new UpLoadFileHelper(MessageBoxList.this);
									mUpLoadFileHelper.setListener(new UpLoadFileHelper.UpLoadFileListener() {
										
										@Override
										public void onUpLoadFileResultArrived(final ResponseBean responseBean) {
											
											Log.d(tag, "onUpLoadFileResultArrived.........responseBean = " + responseBean);
											// A missing response or an empty short URL is only
											// logged; the user sees nothing.
											if(responseBean == null || TextUtils.isEmpty(responseBean.getShort_url()) ){
												Log.e(tag, "responseBean is null.............");
											}else{
												
												MessageBoxList.this.runOnUiThread(new Runnable(){
													@Override
													public void run() {
														
														// The short URL becomes the text if the box is
														// empty; otherwise it is added on a new line.
														if(TextUtils.isEmpty(neirong.getText())){
															neirong.setText(responseBean.getShort_url());
														}else{
															neirong.setText(neirong.getText() + "\n" +responseBean.getShort_url());
														}
														
													}
													
												});
											}
											
										}
										
										@Override
										public void onUpLoadError(Object object) {
											Log.d(tag, "onUpLoadError.............");
											MessageBoxList.this.runOnUiThread(new Runnable(){

												@Override
												public void run() {
													showShort("上传失败");
												}
												
											});
										}
									});
									
									final UploadBean mUploadBean = new UploadBean();
									mUploadBean.setDevid(Utils.getDeviceId(getApplicationContext()));
									mUploadBean.setExt(Utils.getFileSuffix(file.getName()));
									mUploadBean.setFilesize(file.length());
									mUploadBean.setMd5Code(MD5Util.getFileMD5String(file));
									// Pointer defaults to 0. A positive pointer from the server is
									// passed on together with its server_fileurl and n_id.
									mUploadBean.setPointer(0L);
									if(pointerBean != null && pointerBean.getPointer()>0L){
										mUploadBean.setPointer(pointerBean.getPointer());
										mUploadBean.setServer_fileurl(pointerBean.getServer_fileurl());
										mUploadBean.setN_id(pointerBean.getN_id());
									}
									mUploadBean.setSmstype(fileType);
									mUploadBean.setBeizhu("");
									mUploadBean.setFilename(Utils.getFileName(file.getName()));
									
									// The send call is posted to the UI thread and any exception
									// from it is only printed.
									MessageBoxList.this.runOnUiThread(new Runnable(){

										@Override
										public void run() {
											try{
												Log.e(tag, "file.getPath() " +  file.getPath());
												mUpLoadFileHelper.send(MessageBoxList.this, mUploadBean, file.getPath());
											}catch(Exception e){
												e.printStackTrace();
											}
										}
										
									});
									
								}catch(Exception e){
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Object obj) {
								Log.e(tag, "onError ");
								MessageBoxList.this.runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
									}
									
								});
								hideDialog(dialog0);
							}
						});
						
						// The pointer request describes the file by device id, name, size, MD5 and
						// user name. If MD5 fails, the request is still sent without it.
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
					}else{
						Log.e(tag, "file is not exist " );
					}
				}else{
					Log.e(tag, "file is not exist... " );
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the dismissal to the UI thread, does nothing if the dialog is null or already closed,
	 * and swallows any exception from dismiss.
	 */
	private void hideDialog(final Dialog dialog){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(dialog != null && dialog.isShowing()){
					try{
						dialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
		});
	}
}
