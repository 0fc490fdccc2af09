/*
 * Builds the SMS compose screen, which has a strip of recipient chips, a message box with a
 * segment counter, and ways to open other compose screens, attachment pickers and a hold-to-record
 * button. Recipients come from typed digits, from picks in the contact list, or from JSON in the
 * "list" extra or UserSession.contactData. They are kept in selectContactList, with one chip view
 * each inside mvg. Picked or recorded files go through uploadFile, which first asks
 * PointerNetworkManager for an upload position, then sends the file with UpLoadFileHelper and
 * appends the returned short URL to the message. The draft text is copied into
 * UserSession.MESSAGE_CONTENT_LAST on every edit and restored on the next onCreate, and most
 * navigation buttons pass the recipients to the next screen through UserSession.contactData.
 */
package emp.view.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.model.InfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.RemoteSendSms;
import emp.view.collect.CollectHome;
import emp.view.expression.newExpression.ExpressionHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.service.SendMessageService;
import emp.view.signature.SigExcellentActivity;
import emp.view.sms.adapter.NewSmsAdapter;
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
import emp.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSMSActivity extends BaseNewSMS {
	public static final String tag = NewSMSActivity.class.getSimpleName();
	private NewSmsAdapter adapter;
	private Button fasong, more_btn, add_btn, btn_return, btn_1;
	private LinearLayout edit_ll, ll;
	/**
	 * Every phone row from the contacts query, filled in onQueryComplete; it stays null when the
	 * query returns no rows.
	 */
	private List<ContactBean> list;
	/**
	 * Current recipients, normally one ContactBean per chip in mvg. It is null until the first
	 * recipient is added or restored, which is why callers check for null before calling size().
	 */
	private List<ContactBean> selectContactList = null;
	private EditText neirong, etMess;
	private TextView text_count;
	private ListView queryListView;
	private MyViewGroup mvg;
	private int extiTextId = 100001;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Separator strings that the etMess watcher compares with the text just inserted.
	 */
	private String[] chars = { " ", "," };
	int num = 280;
	private View type1, type2, type3, type4, type5, type6, type7;
	private View bottomAttachmentIconLayout;
	private Button uploadAttachmentBtn = null;

	// Touch Speak View
	private View touchSpeakLayout, touchSpeakCancleBtn, touchSpeakBtn,
			recordingLayout;
	/**
	 * Shared item from the "share_model" extra. When it carries a short media URL, onCreate
	 * appends that URL to the draft.
	 */
	private InfoModel intentInfoModel = null;
	/**
	 * Recreated on each long press of the record button, so the touch listener only ever stops the
	 * most recent recording.
	 */
	private RecordManager mRecordManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_new_sms);

		intentInfoModel = (InfoModel) getIntent().getSerializableExtra(
				"share_model");

		type1 = findViewById(R.id.attachment_type_1);
		type2 = findViewById(R.id.attachment_type_2);
		type3 = findViewById(R.id.attachment_type_3);
		type4 = findViewById(R.id.attachment_type_4);
		type5 = findViewById(R.id.attachment_type_5);
		type6 = findViewById(R.id.attachment_type_6);
		type7 = findViewById(R.id.attachment_type_7);

		touchSpeakLayout = findViewById(R.id.touch_speak_layout);
		touchSpeakBtn = findViewById(R.id.touch_speak_btn);
		touchSpeakCancleBtn = findViewById(R.id.touch_speak_cancel_btn);
		recordingLayout = findViewById(R.id.recording_layout);
		// The recording indicator and the hold-to-talk panel both start hidden; the type7
		// attachment icon toggles the panel.
		recordingLayout.setVisibility(View.GONE);
		touchSpeakLayout.setVisibility(View.GONE);

		touchSpeakCancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				touchSpeakLayout.setVisibility(View.GONE);
			}
		});

		touchSpeakBtn
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Each long press starts a fresh recording. Its callback uploads the
						// resulting file with fileType "2" and hides the indicator whether or not
						// a path came back.
						mRecordManager = new RecordManager(
								new ResponseCallback() {

									@Override
									public void onError() {

										recordingLayout
												.setVisibility(View.GONE);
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
											File file = new File(
													filePathString);
											// Only an existing file is uploaded; otherwise the
											// indicator is simply hidden.
											if (file != null && file.exists()) {
												NewSMSActivity.this.uploadFile(
														Uri.fromFile(file), "2");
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

		touchSpeakBtn
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Lifting the finger stops the recording started by the long press, if it
						// is still running.
						if (event.getAction() == MotionEvent.ACTION_UP) {

							if (mRecordManager != null) {
								if (mRecordManager.isRecording()) {
									mRecordManager.stopRecording();
									recordingLayout.setVisibility(View.GONE);
								}
							}
						}
						// Returning false lets the button's own touch handling continue, and that
						// handling is what detects the long click above.
						return false;
					}
				});

		queryListView = (ListView) findViewById(R.id.list);
		text_count = (TextView) findViewById(R.id.text_count);
		neirong = (EditText) findViewById(R.id.neirong);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		neirong.requestFocus();
		neirong.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				// Every edit is copied into the session, so the draft survives leaving this screen
				// and onCreate can restore it.
				UserSession.MESSAGE_CONTENT_LAST = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter assumes 70 characters per segment and up to four segments. For
				// example, 150 characters falls in the third band and shows 150 - 140 = 10 with
				// the 3-segment suffix. Anything over 280 shows only the over-four text.
				final int oneCount = 70;
				if (s.length() <= oneCount) {
					text_count.setText(String.valueOf(s.length()) + "/1条");
				} else if (oneCount < s.length() && s.length() <= 140) {
					text_count.setText(String.valueOf(s.length() - oneCount)
							+ "/2条");
				} else if (140 < s.length() && s.length() <= 210) {
					text_count.setText(String.valueOf(s.length() - 140) + "/3条");
				} else if (210 < s.length() && s.length() <= 280) {
					text_count.setText(String.valueOf(s.length() - 210) + "/4条");
				} else {
					text_count.setText("多于4条");
				}
			}
		});
		String content = getIntent().getStringExtra("content");
		Log.i(tag, "receive intent content == "+content);
		// A missing extra and the literal string "null" are both treated as no content.
		if(TextUtils.isEmpty(content) || "null".equals(content)){
			content = "";
		}
		// Combines the saved draft with the incoming content, joined by a newline. For example, a
		// saved draft "Hi" and content "See you" give "Hi\nSee you". With no saved draft, only the
		// content is used.
		if (!TextUtils.isEmpty(UserSession.MESSAGE_CONTENT_LAST)) {
			if(!TextUtils.isEmpty(content)){
				neirong.setText(UserSession.MESSAGE_CONTENT_LAST+"\n"+content);
			}else{
				neirong.setText(UserSession.MESSAGE_CONTENT_LAST);
			}
		}else{
			neirong.setText("" + content);
		}
		// The shared item's short media URL goes on its own line after any existing text. It
		// becomes the whole text if the box is blank or holds "null".
		if(intentInfoModel != null && !TextUtils.isEmpty(intentInfoModel.getShort_media_url())){
			if(!TextUtils.isEmpty(neirong.getText().toString().trim()) && !"null".equals(neirong.getText().toString().trim())){
				neirong.setText(neirong.getText().toString()+"\n"+intentInfoModel.getShort_media_url());
			}else{
				neirong.setText(intentInfoModel.getShort_media_url());
			}
		}

		more_btn = (Button) findViewById(R.id.more_btn);
		edit_ll = (LinearLayout) findViewById(R.id.edit_ll);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edit_ll.getVisibility() == View.VISIBLE) {
					edit_ll.setVisibility(View.GONE);
				} else {
					edit_ll.setVisibility(View.VISIBLE);
				}

			}
		});

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the handed-over recipients before returning to MainActivity; the draft in
				// MESSAGE_CONTENT_LAST is left as it is.
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				IntentUtil.intentSysDefault(NewSMSActivity.this,
						MainActivity.class, null);
			}
		});

		add_btn = (Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				// addButton runs first so that a number still typed in etMess becomes a recipient
				// and is included in the hand-off.
				addButton();
				// Recipients travel as Gson JSON in the "data" entry, together with the current
				// text. With no recipients, only the text is passed.
				if (selectContactList != null && selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("data", data);
					map.put("content", neirong.getText().toString());
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectContactsToSendActivity.class, map);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", neirong.getText().toString());
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectContactsToSendActivity.class, map);
				}

			}
		});

		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike add_btn, this button hands recipients over through
				// UserSession.contactData, with an empty string meaning none.
				addButton();
				if (selectContactList != null && selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					UserSession.contactData = data;
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectCardToSend.class, null);
				} else {
					UserSession.contactData = "";
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectCardToSend.class, null);
				}

			}
		});

		fasong = (Button) findViewById(R.id.fasong);
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				addButton();
				// Recipient numbers are joined with "UUU"; for example, 111 and 222 become
				// "111UUU222".
				if (selectContactList != null && selectContactList.size() >= 1) {
					String phoneNums = "";
					for (ContactBean cb : selectContactList) {
						if (phoneNums.equals("")) {
							phoneNums = cb.getPhoneNum();
						} else {
							phoneNums = phoneNums + "UUU" + cb.getPhoneNum();
						}
					}
					if (MSharePrefUtil.getBooleanPrefs("isSendMsgByApp", NewSMSActivity.this)) {	// 如果是默认用APP发送
						// The isSendMsgByApp preference picks the route: RemoteSendSms with fixed
						// sendFlag and txlType values, or SendMessageService on this device.
						Map<String, String> map = new HashMap<String, String>();
						map.put("phoneNum", phoneNums);
						map.put("sendFlag", "1");
						map.put("txlType", "2");
						map.put("neirong", neirong.getText().toString());
						IntentUtil.intentSysDefault(NewSMSActivity.this,
								RemoteSendSms.class, map);
					}else{
						// The device route needs a SIM in the READY state; otherwise nothing is
						// sent and a toast asks for a SIM card.
						boolean booleanSim = isCanUseSim();
						if (booleanSim) {
							Intent startService = new Intent(
									NewSMSActivity.this,
									SendMessageService.class);
							startService.putExtra("phoneNum", phoneNums);
							startService.putExtra("neirong", neirong.getText()
									.toString());
							// The service is started and the box cleared at once; the toast and
							// the move to SMSHomeActivity do not wait for any delivery result.
							startService(startService);
							/** 清空消息 **/
							neirong.setText("");
							Toast.makeText(NewSMSActivity.this, "发送成功",
									Toast.LENGTH_SHORT).show();
							IntentUtil.intentSysDefault(NewSMSActivity.this,
									SMSHomeActivity.class, null);
						} else {
							Toast.makeText(NewSMSActivity.this, "请插入SIM卡后再进行发送",
									Toast.LENGTH_LONG).show();
						}
					}
					
				} else {
					Toast.makeText(NewSMSActivity.this, "请输入发送目标",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		bottomAttachmentIconLayout = findViewById(R.id.bottom_attachment_layout_line_1);
		bottomAttachmentIconLayout.setVisibility(View.GONE);
		uploadAttachmentBtn = (Button) findViewById(R.id.upload_attachment);
		uploadAttachmentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (bottomAttachmentIconLayout.getVisibility() == View.VISIBLE) {
					bottomAttachmentIconLayout.setVisibility(View.GONE);
					m.showSoftInput(neirong, 0);
				} else {
					bottomAttachmentIconLayout.setVisibility(View.VISIBLE);
					m.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Each time the panel opens, the seven attachment icons get their click
					// listeners, so they have none until the panel has been opened once.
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

		// The contacts query runs asynchronously, and the adapter only exists after
		// onQueryComplete has received rows.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		query();

		initMyGroupView();
		// Recipients passed in as JSON are rebuilt as chips. createView2 adds only the view,
		// because selectContactList already holds the parsed list.
		if (getIntent().getStringExtra("list") != null) {
			String data = getIntent().getStringExtra("list");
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
		// The same restore runs for recipients left in UserSession.contactData by a screen opened
		// from here.
		if (UserSession.contactData != null
				&& !UserSession.contactData.equals("")) {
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
		initButton();
	}

	/**
	 * Wires the six extra compose actions; each calls addButton first and passes the current text
	 * as "content" when it opens the next screen. dxqm, bqdx and ddtx need a login, judged by
	 * UserSession.SESSION_ID and servBeanMaps both being non-null, and show LoginDialog otherwise.
	 */
	private void initButton() {
		Button dxqm = (Button) findViewById(R.id.dxqm);
		dxqm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				if (UserSession.SESSION_ID == null
						|| UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(NewSMSActivity.this);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", neirong.getText().toString());
					if (selectContactList != null
							&& selectContactList.size() >= 1) {
						Gson gson = new Gson();
						String data = gson.toJson(selectContactList);
						UserSession.contactData = data;
						IntentUtil.intentSysDefault(NewSMSActivity.this,
								SigExcellentActivity.class, map);
					} else {
						UserSession.contactData = "";
						IntentUtil.intentSysDefault(NewSMSActivity.this,
								SigExcellentActivity.class, map);
					}
				}
			}
		});

		Button bqdx = (Button) findViewById(R.id.bqdx);
		bqdx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				if (UserSession.SESSION_ID == null
						|| UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(NewSMSActivity.this);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", neirong.getText().toString());
					if (selectContactList != null
							&& selectContactList.size() >= 1) {
						Gson gson = new Gson();
						String data = gson.toJson(selectContactList);
						UserSession.contactData = data;
						IntentUtil.intentSysDefault(NewSMSActivity.this,
								ExpressionHome.class, map);
					} else {
						UserSession.contactData = "";
						IntentUtil.intentSysDefault(NewSMSActivity.this,
								ExpressionHome.class, map);
					}
				}
			}
		});

		Button fsmp = (Button) findViewById(R.id.fsmp);
		fsmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", neirong.getText().toString());
				if (selectContactList != null
						&& selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					UserSession.contactData = data;
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectCardToSend.class, map);
				} else {
					UserSession.contactData = "";
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							SelectCardToSend.class, map);
				}
			}
		});

		Button ddtx = (Button) findViewById(R.id.ddtx);
		ddtx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", neirong.getText().toString());
				// ddtx passes only the text and leaves UserSession.contactData untouched.
				if (UserSession.SESSION_ID == null
						|| UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(NewSMSActivity.this);
				} else {
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							ReceiptHome.class, map);
				}
			}
		});

		Button jcdx = (Button) findViewById(R.id.jcdx);
		jcdx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", neirong.getText().toString());
				if (selectContactList != null
						&& selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					UserSession.contactData = data;
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							FreeEXNewActivity.class, map);
				} else {
					UserSession.contactData = "";
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							FreeEXNewActivity.class, map);
				}
			}
		});

		Button wdsc = (Button) findViewById(R.id.wdsc);
		wdsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addButton();
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", neirong.getText().toString());
				if (selectContactList != null
						&& selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					UserSession.contactData = data;
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							CollectHome.class, map);
				} else {
					UserSession.contactData = "";
					IntentUtil.intentSysDefault(NewSMSActivity.this,
							CollectHome.class, map);
				}
			}
		});
	}

	// 获得联系人
	private void query() {
		// onQueryComplete reads the columns by index 1 to 6, so this projection order has to stay
		// as it is. Rows are sorted by the primary sort key using localized collation.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		String orderBy = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
				+ " COLLATE LOCALIZED asc";
		// Uses token 0 and a null cookie; the rows arrive in MyAsyncQueryHandler.onQueryComplete.
		asyncQuery.startQuery(0, null, uri, projection, null, null, orderBy);
	}

	/**
	 * Turns the phone rows into ContactBeans and installs the adapter once the query finishes.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// With a null or empty cursor, list and adapter stay unset, so etMess skips name
			// filtering.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<ContactBean>();
				cursor.moveToFirst(); // 游标移动到第一项
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					ContactBean cb = new ContactBean();
					cb.setDisplayName(name);
					cb.setPhoneNum(number);
					cb.setSortKey(sortKey);
					cb.setContactId(contactId);
					cb.setPhotoId(photoId);
					cb.setLookUpKey(lookUpKey);
					list.add(cb);
				}
				if (list.size() > 0) {
					setAdapter(list);
				}
				cursor.close();
			}
		}
	}

	/**
	 * 定义从联系人选择后占位的layout
	 */
	private void initMyGroupView() {
		// Builds the recipient strip. At first mvg holds only etMess, and every chip is later
		// inserted before it, so etMess stays the last child and chips sit at indices 0 to
		// count-2. Tapping anywhere on the ll row moves focus and the keyboard to etMess.
		ll = (LinearLayout) findViewById(R.id.l1);
		ll.setOnClickListener(new View.OnClickListener() {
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
		// Defaults are a 70 px strip, a 60 px input and 18 sp text. Only screens 800 or 720 wide
		// change anything, and only the text size, which becomes 15.
		int father_height = 70;
		int son_height = 60;
		int textSize = 18;
		if (SystemTool.SYS_SCREEN_NOW_WIDTH == 480) {
			father_height = 70;
			son_height = 60;
			textSize = 18;
		} else if (SystemTool.SYS_SCREEN_NOW_WIDTH == 800
				|| SystemTool.SYS_SCREEN_NOW_WIDTH == 720) {
			father_height = 70;
			son_height = 60;
			textSize = 15;
		}

		mvg = new MyViewGroup(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, father_height);
		mvg.setLayoutParams(lp);

		etMess = new EditText(this);
		// Caps input at 15 characters; reaching 15 digits turns the number into a chip in
		// onTextChanged.
		etMess.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etMess.setSelection(etMess.getText().length());
		etMess.setGravity(Gravity.CENTER_VERTICAL);
		etMess.setMinWidth(100);
		etMess.setHeight(son_height);
		etMess.setTag("edit");
		etMess.setTextSize(textSize);
		etMess.setOnKeyListener(onKey);
		// Makes the input background fully transparent inside the chip strip.
		etMess.getBackground().setAlpha(0);
		etMess.setId(extiTextId);
		etMess.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// isNum also matches the empty string. So clearing etMess lands here and returns
				// at the length check instead of filtering the contact list.
				if (isNum(s.toString())) {
					if (s.length() < 1) {
						return;
					} else {
						boolean bool = false;

						// Example: typing the fifteenth digit of "123456789012345" sets bool to
						// true, creates a chip with that number as both label and tag, and empties
						// etMess.
						if (s.length() == 15) {
							bool = true;
						}

						if (!bool) {
							// c is exactly the text inserted by this edit, from start for count
							// characters.
							String c = s.toString().substring(start,
									start + count);

							for (int i = 0; i < chars.length; i++) {
								if (chars[i].equals(c)) {
									bool = true;
									break;
								}
							}
						}

						if (bool) {
							NewSMSActivity.this.createView1(s.toString(),
									s.toString());
							etMess.setText("");
						}
					}

					// 自动延伸
					View child = mvg.getChildAt(mvg.getChildCount() - 1);
					autoHeight(child);

				} else {
					// the contact list may not be loaded yet
					if (adapter != null) {
						adapter.getFilter().filter(s);
					}
					queryListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mvg.addView(etMess);
		ll.addView(mvg);

		etMess.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves, a numeric entry is kept as a chip and anything else is
				// discarded.
				if (!hasFocus) {
					if (isNum(etMess.getText().toString().trim())) {
						NewSMSActivity.this.createView1(etMess.getText()
								.toString().trim(), etMess.getText().toString()
								.trim());
						etMess.setText("");
					} else {
						etMess.setText("");
						queryListView.setVisibility(View.GONE);
					}
				}
			}

		});
	}

	/**
	 * 当添加view的时候自动延伸
	 * 
	 * @param child
	 */
	private void autoHeight(final View child) {
		// The 500 ms delay lets layout place the child first, so getBottom and getHeight hold real
		// values. mvg's height is set to the child's bottom when the child reaches below mvg or at
		// least one child height of space is left under it. For example, a child bottom of 130
		// against an mvg bottom of 70 grows mvg to 130.
		if (child == null) {
			return;
		}
		// A Handler created without a Looper binds to the calling thread, which is the main thread
		// for every caller here.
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

	/**
	 * Adds a chip and its recipient. The guard reads etMess rather than text, so callers must
	 * leave the entry in etMess until after this call. The chip goes just before etMess and is
	 * tagged with the number, which MyListener and onKeyDown use to find the matching ContactBean.
	 */
	private void createView1(String text, String number) {
		if (!etMess.getText().toString().equals(" ")
				&& !etMess.getText().toString().equals("")) {
			TextView t = new TextView(this);
			t.setText(text);
			t.setTextColor(Color.BLACK);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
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
			queryListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds only the chip view, for recipients that are already in selectContactList.
	 */
	private void createView2(String text, String number) {
		TextView t = new TextView(this);
		t.setText(text);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setHeight(60);
		t.setPadding(2, 0, 2, 0);
		t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
		t.setOnClickListener(new MyListener());
		t.setTag(number);
		mvg.addView(t, mvg.getChildCount() - 1);
	}

	/**
	 * Commits whatever is typed in etMess: a number becomes a chip and anything else is dropped.
	 * It runs before sending and before each hand-off to another compose screen, so a half-typed
	 * number is kept.
	 */
	private void addButton() {
		if (etMess != null && !"".equals(etMess.getText().toString())) {
			String phoneNum = etMess.getText().toString();
			if (isNum(etMess.getText().toString().trim())) {
				NewSMSActivity.this.createView1(phoneNum, phoneNum);
				etMess.setText("");
			} else {
				etMess.setText("");
			}
		}
	}

	/**
	 * 键盘按键的响应事件
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean b = false;
			// Enter commits the typed entry and the event is consumed, so no newline reaches
			// etMess.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				addButton();
				b = true;
			}
			return b;
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Delete press while etMess is focused and empty removes the last chip (index
		// count-2, just before etMess) and the first ContactBean with its number. When mvg holds
		// only etMess, the key goes straight to default handling.
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
			if (mvg == null || mvg.getChildCount() <= 1) {
				return super.onKeyDown(keyCode, event);
			} else {
				if (etMess.isFocused() && etMess.getText().toString().equals("")) {
					String number = (String) mvg.getChildAt(
							mvg.getChildCount() - 2).getTag();
					for (ContactBean cb : selectContactList) {
						if (cb.getPhoneNum().equals(number)) {
							selectContactList.remove(cb);
							break;
						}
					}
					mvg.removeViewAt(mvg.getChildCount() - 2);
					View child = mvg.getChildAt(mvg.getChildCount() - 1);
					autoHeight(child);
				}
			}
		}

		// Back clears the saved draft and the attachment icon so the next compose starts empty;
		// the key is still passed on.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			UserSession.MESSAGE_CONTENT_LAST = "";
			UserSession.ATTACHMENT_TYPE_ICON = "";
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tapping a chip removes it and the first recipient whose number equals the chip's tag, then
	 * rechecks the strip height.
	 */
	private class MyListener implements View.OnClickListener {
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
			View child = mvg.getChildAt(mvg.getChildCount() - 1);
			autoHeight(child);
		}
	}

	/**
	 * Installs the contact adapter and its item click. A contact whose number is already a
	 * recipient is not added again; the list is hidden instead.
	 */
	private void setAdapter(List<ContactBean> list) {
		adapter = new NewSmsAdapter(NewSMSActivity.this);
		adapter.assignment(list);
		queryListView.setAdapter(adapter);
		queryListView.setTextFilterEnabled(true);
		queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactBean cb = (ContactBean) adapter.getItem(position);
				boolean b = true; // 是否允许可选择
				if (selectContactList != null && selectContactList.size() >= 1) {
					for (ContactBean cbean : selectContactList) {
						if (cbean.getPhoneNum().equals(cb.getPhoneNum())) {
							b = false;
							break;
						}
					}
				}
				if (b) {
					// The display name is put into etMess first because createView1 refuses to add
					// anything while etMess is empty or a single space.
					etMess.setText(cb.getDisplayName());
					NewSMSActivity.this.createView1(etMess.getText().toString()
							.trim(), cb.getPhoneNum());
					etMess.setText("");
				} else {
					queryListView.setVisibility(View.INVISIBLE);
					etMess.setText("");
				}
			}

		});

		queryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard once scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE) {
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	/**
	 * 判断是否是数字
	 */
	private boolean isNum(String str) {
		// Accepts an optional sign followed by digits with an optional fraction, or by a bare
		// fraction. "13800138000" and "+1.5" match, while "138 0" and "abc" do not. The empty
		// string and a lone sign also match.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	/**
	 * Returns true only when the SIM state is READY; any exception while asking is logged and
	 * counts as not usable.
	 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each of the seven start methods binds one attachment icon, type1 to type7, to the matching
	 * inherited picker or capture action, except type7, which toggles the hold-to-talk panel.
	 */
	protected void startPickupLocalImage() {
		type1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickupLocalImage();
			}
		});
	}

	protected void startPickupLocalVideo() {
		type2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickupLocalVideo();
			}
		});
	}

	protected void startPickupLocalAudio() {
		type3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickupLocalAudio();
			}
		});
	}

	protected void startPickupLocalFile() {
		type4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickupLocalFile();
			}
		});
	}

	protected void startTakePhoto() {
		type5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
	}

	protected void startMakeVideo() {
		type6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeVideo();
			}
		});
	}

	protected void startRecordAudio() {
		type7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (touchSpeakLayout.getVisibility() == View.VISIBLE) {
					touchSpeakLayout.setVisibility(View.GONE);
				} else {
					touchSpeakLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Request codes map to the fileType given to
		// uploadFile: 1001 and 1005 give "3", 1002 and 1006 give "1", 1003 and 1007 give "2", and
		// 1004 gives "4".
		if (resultCode == RESULT_OK) {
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
			case 1005: // 选择图片返回结果的处理
				Log.e(tag, "INTENT data = " + data);
				if (data != null && data.getData() != null) {
					uploadFile(data.getData(), "3");
				} else {			// 没有返回数据时，从拍照保存路径读取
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
	 * Resolves uri to a local path, then uploads in two network steps.
	 * PointerNetworkManager.getPointers asks for an upload position for this file, and its
	 * onPointerArrived builds an UploadBean and calls UpLoadFileHelper.send. A null uri, a scheme
	 * other than file or content, or a missing file ends with at most a log line.
	 */
	private void uploadFile(Uri uri, final String fileType) {
		if (uri != null) {
			boolean isCanFindFile = false;
			String strVideoPath = null;
			try {
				if ("file".equals(uri.getScheme())) {
					isCanFindFile = true;
					strVideoPath = uri.getPath();
				} else if ("content".equals(uri.getScheme())) {
					isCanFindFile = true;
					// A content URI is resolved through the MediaStore DATA column of its first
					// row. With no row, strVideoPath stays null and nothing is uploaded.
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					if (cursor != null) {
						cursor.close();
					}
				}

				if (isCanFindFile && strVideoPath != null) {

					final File file = new File(strVideoPath);

					if (file.exists()) {

						// The dialog covers only the position request. onPointerArrived and
						// onError both close it through hideDialog, and the file upload itself
						// runs with no dialog.
						final ProgressDialog dialog0 = new ProgressDialog(this);
						dialog0.setMessage("正在连接，请稍等...");
						dialog0.setIndeterminate(true);
						// Cancel only closes the dialog; the position request keeps going and its
						// callbacks still run.
						dialog0.setButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						dialog0.show();

						PointerNetworkManager pointerNetworkManager = new PointerNetworkManager();
						pointerNetworkManager
								.setListener(new PointerNetworkManager.PointerNetworkManagerListener() {

									@Override
									public void onPointerArrived(final PointerBean pointerBean) {
										hideDialog(dialog0);
										Log.d(tag, "准备 上传 , PATH = "
												+ file.getPath());
										try {
											final UpLoadFileHelper upLoadFileHelper = new UpLoadFileHelper(
													NewSMSActivity.this);
											upLoadFileHelper
													.setListener(new UpLoadFileHelper.UpLoadFileListener() {

														@Override
														public void onUpLoadFileResultArrived(
																final ResponseBean responseBean) {
															Log.d(tag,
																	"onUpLoadFileResultArrived.........responseBean = "
																			+ responseBean);

															if (responseBean != null
																	&& !TextUtils
																			.isEmpty(responseBean
																					.getShort_url())) {
																// The short URL is appended on its own line, or
																// fills an empty box, on the main thread. Because
																// neirong's watcher fires, the new text also reaches
																// MESSAGE_CONTENT_LAST.
																NewSMSActivity.this
																		.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				if (TextUtils
																						.isEmpty(neirong
																								.getText())) {
																					neirong.setText(responseBean
																							.getShort_url());
																				} else {
																					neirong.setText(neirong
																							.getText()
																							+ "\n"
																							+ responseBean
																									.getShort_url());
																				}
																			}
																		});
															} else {
																Log.e(tag,
																		"responseBean is null.............");
															}
														}

														@Override
														public void onUpLoadError(
																Object object) {
															Log.d(tag,
																	"onUpLoadError.............");
															NewSMSActivity.this
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {

																			showShort("上传失败");
																		}
																	});
														}
													});
											final UploadBean mUploadBean = new UploadBean();
											mUploadBean
													.setDevid(Utils
															.getDeviceId(getApplicationContext()));	// 设备号
											mUploadBean.setExt(Utils
													.getFileSuffix(file
															.getName()));	// 文件类型
											mUploadBean.setFilesize(file
													.length());				// 文件大小
											mUploadBean
													.setMd5Code(MD5Util
															.getFileMD5String(file));	// MD5
											// Pointer 0 is the default. A positive pointer in the
											// server's reply replaces it, together with the server
											// file URL and n_id from the same reply.
											mUploadBean.setPointer(0L);
											if (pointerBean != null
													&& pointerBean.getPointer() > 0L) {
												mUploadBean.setPointer(pointerBean
														.getPointer());			// 上传位置
												mUploadBean
														.setServer_fileurl(pointerBean
																.getServer_fileurl());
												mUploadBean.setN_id(pointerBean
														.getN_id());
											}
											mUploadBean
													.setSmstype(fileType);		// 文件类型
											mUploadBean.setBeizhu("");
											mUploadBean
													.setFilename(Utils
															.getFileName(file
																	.getName()));
											// send is posted to the main thread with this activity
											// as its context; a failure there is only logged.
											NewSMSActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																Log.e(tag, "file.getPath() " + file.getPath());
																upLoadFileHelper
																		.send(NewSMSActivity.this,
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

									@Override
									public void onError(Object obj) {
										Log.e(tag, "onError ");
										NewSMSActivity.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"上传失败", Toast.LENGTH_SHORT)
																.show();
													}
												});
										hideDialog(dialog0);
									}
								});
						// The position request describes the file by device id, name, size, MD5
						// and user name. If the MD5 cannot be computed, the error is logged and
						// the request goes out without that field.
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

	/**
	 * Can be called from any thread. The dismissal is posted to the main thread and happens only
	 * if the dialog is still showing, so a dialog already closed by Cancel is left alone.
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

}
