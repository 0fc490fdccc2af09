/*
 * Shows a settings screen for one chat partner, identified by the "userName", "phoneNumber" and
 * "threadId" extras. The screen shows the partner's name and a signature fetched from the
 * "service.getContactQm" backend call. Tapping the signature row does one of two things: if the
 * number is not in the device contacts, it opens the system add-contact screen; otherwise it opens
 * an editor and saves through "service.setContactQm". Other rows lead to contact selection,
 * message search, background choice and deleting the SMS thread, and the last three rows are
 * hidden when the screen is created.
 */
package com.emp.merge.activity.message;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.Contacts.DepartmentChooseMainFragmentActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxqm.model.ContactQmBean;
import com.lansaza.communication.dxqm.model.DescsBean;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.storage.StorageSearch;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息设置界面
 */
public class ChatMsgSettingActivity extends BaseActivity {
	/**
	 * Log tag used by the Log.e calls in the signature and contact lookups.
	 */
	public static final String tag = ChatMsgSettingActivity.class
			.getSimpleName();

	private String userName;
	private String phoneNumber;
	/**
	 * Used only to build the SMS conversation URI when clearing the chat.
	 */
	private String threadId;

	private View setBgLayout;
	private View clearChatRecordLayout;

	private View searchChatRecordLayout;

	private View backView;
	private ImageView userIconIV;
	private TextView nameTV;
	private TextView signVlaueTV;
	private View addNewContactView;
	private View targetContactSignLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_record_setting);
		// Views are bound before listeners because every listener is attached through these
		// fields.
		bindViews();
		bindListeners();

		// Extras are read after the listeners are attached; that is fine because the listeners
		// read the fields only when clicked.
		userName = getIntent().getStringExtra("userName");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		threadId = getIntent().getStringExtra("threadId");

		setBgLayout.setVisibility(View.GONE);
		clearChatRecordLayout.setVisibility(View.GONE);

		// Both calls need the extras already read; getContactSign also strips "+86" from
		// phoneNumber in place.
		bindValues();
		getContactSign();

		searchChatRecordLayout.setVisibility(View.GONE);
	}

	private void bindViews() {
		targetContactSignLayout = findViewById(R.id.set_for_current_contact_sign);
		setBgLayout = findViewById(R.id.set_bg);
		searchChatRecordLayout = findViewById(R.id.search_chat_record);
		clearChatRecordLayout = findViewById(R.id.clear_chat_record);
		addNewContactView = findViewById(R.id.add_icon);
		signVlaueTV = (TextView) findViewById(R.id.contact_sign_value);

		nameTV = (TextView) findViewById(R.id.item_name);
		userIconIV = (ImageView) findViewById(R.id.item_icon);
		backView = findViewById(R.id.btn_left);
	}

	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 进入到更换背景界面
		setBgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(ChatMsgSettingActivity.this,ChatBgSettingActivity.class, null);
			}
		});

		// 搜索聊天记录
		searchChatRecordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search requires a session; without a session id or service map, the login dialog
				// is shown instead.
				if(UserSession.SESSION_ID==null||UserSession.servBeanMaps==null){
					LoginDialog.showLoginDialog(ChatMsgSettingActivity.this);
					return;
				}
				Map<String, String> map = new HashMap<>();
				// StorageSearch receives the single extra tag "0".
				map.put("tag","0");
				IntentUtil.intentSysDefault(ChatMsgSettingActivity.this,
						StorageSearch.class,map);
			}
		});

		// 清空聊天记录
		clearChatRecordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil
						.showDeleteMsgAlertDialog(
								ChatMsgSettingActivity.this,
								null,
								"您确认要清空该联系人的聊天记录吗？",
								new ResponseCallback() {
									@Override
									public void onFinished(Object object) {
										// deleteSmsThread reports from its worker thread, so both
										// outcomes switch back to the UI thread before touching
										// views.
										deleteSmsThread(
												threadId,
												new ResponseCallback() {
													@Override
													public void onError() {
														runOnUiThread(new Runnable() {
															public void run() {
																showShort("清空聊天记录失败");
															}
														});
													}

													@Override
													public void onFinished(
															Object object) {
														runOnUiThread(new Runnable() {
															public void run() {
																showShort("清空聊天记录成功");
																// After a successful clear, this screen goes to the
																// main tab activity and closes, because the thread
																// it described no longer has messages.
																IntentUtil.intentSysDefault(
																		ChatMsgSettingActivity.this,
																		MainActivity.class,
																		null);
																finish();
															}
														});
													}
												});
									}
								});
			}
		});

		// 选择联系人
		addNewContactView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ChatMsgSettingActivity.this,
						DepartmentChooseMainFragmentActivity.class);
				startActivity(intent);
			}
		});

		// 给联系人设置签名
		targetContactSignLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null lookup means no device contact matches the number, so the system insert
				// screen opens with the number prefilled.
				if (getContactBean(phoneNumber) == null) {
					try {
						Uri insertUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
						Intent intent = new Intent(Intent.ACTION_INSERT,
								insertUri);
						intent.putExtra(
								android.provider.ContactsContract.Intents.Insert.PHONE,
								phoneNumber);
						// The request code 1008 identifies this launch in any result callback.
						startActivityForResult(intent, 1008);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						DialogUtil
								.showEditableAlertDialog(
										ChatMsgSettingActivity.this,
										"输入签名内容",
										signVlaueTV.getText().toString(),
										new ResponseCallback() {
											@Override
											public void onFinished(Object object) {
												// Only a non-null dialog result is sent to the
												// server; its toString becomes the new signature.
												if (object != null) {
													setContactSign(object
															.toString());
												}
											}
										});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Chooses the title by fallback: the name if not empty, else the phone number, else an empty
	 * string.
	 */
	private void bindValues() {
		if (!TextUtils.isEmpty(userName)) {
			nameTV.setText(userName);
		} else {
			if (!TextUtils.isEmpty(phoneNumber)) {
				nameTV.setText(phoneNumber);
			} else {
				nameTV.setText("");
			}
		}
	}

	/**
	 * Deletes the SMS conversation with the given thread id on a new thread, then calls
	 * onFinished("ok") on that thread; onError is reached only if starting the thread throws.
	 */
	public void deleteSmsThread(final String threadId,
			final ResponseCallback rCallback) {
		try {
			new Thread(new Runnable() {
				public void run() {
					ContentResolver cr = getContentResolver();
					Uri mUri = Uri.parse("content://sms/conversations/"
							+ threadId);
					cr.delete(mUri, null, null);
					if (rCallback != null) {
						rCallback.onFinished("ok");
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			if (rCallback != null) {
				rCallback.onError();
			}
		}
	}

	private void setContactSign(final String sign) {
		try {
			ContactQmBean contactQmBean = new ContactQmBean();
			// Drops the first three characters when the number contains "+86", e.g. "+86123"
			// becomes "123"; the field itself is changed, so later calls see the shortened number.
			if (phoneNumber != null && phoneNumber.contains("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
			contactQmBean.setLxrNum(phoneNumber);
			contactQmBean.setMobile(UserSession.USER_NAME);
			contactQmBean.setContent(""+sign);
			// The request shows a blocking progress message; the response is handled as a
			// DescsBean in success.
			Type mType = new TypeToken<String>() {
			}.getType();
			ConnectionTool.connRetObj(ChatMsgSettingActivity.this,
					"service.setContactQm", "正在执行，请等待...",
					contactQmBean, mType, true, new ConnCallBack() {
						@Override
						public void success(Object currentObject)
								throws Exception {
							try {
								if (currentObject != null) {
									DescsBean bean = (DescsBean) currentObject;
									Log.e(tag, "=====设置联系人签名返回值===== "
											+ new Gson().toJson(bean));
									// A desc of 0 means success: the label is updated on the UI
									// thread and no toast is shown; any other code shows descstr
									// as a toast.
									if (bean != null && bean.getDesc() == 0) {
										runOnUiThread(new Runnable() {
											public void run() {
												signVlaueTV.setText(sign);
											}
										});
										return;
									} else if (bean != null) {
										ChatMsgSettingActivity.this
												.showShort(""
														+ bean.getDescstr());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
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
	 * Loads the saved signature for phoneNumber once, when the screen is created, with no progress
	 * text. A non-null response is cast to a CharSequence and shown in the signature label; on
	 * error the label keeps its layout text.
	 */
	private void getContactSign() {
		try {
			ContactQmBean contactQmBean = new ContactQmBean();
			if (phoneNumber != null && phoneNumber.contains("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
			contactQmBean.setLxrNum(phoneNumber);
			contactQmBean.setMobile(UserSession.USER_NAME);
			Type mType = new TypeToken<String>() {
			}.getType();
			ConnectionTool.connRetObj888(ChatMsgSettingActivity.this,
					"service.getContactQm", "", contactQmBean, mType, false,
					new ConnCallBack() {
						@Override
						public void success(final Object currentObject)
								throws Exception {
							if (currentObject != null) {
								ChatMsgSettingActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										signVlaueTV.setText((CharSequence)currentObject);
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

	/**
	 * Looks up the number through the contacts phone-filter URI and returns a bean built from the
	 * first matching row. The bean holds the number, that row's contact_id narrowed to int, and
	 * the number again as display name. It returns null when the cursor is null or empty; the
	 * cursor is closed in every case.
	 */
	private ContactBean getContactBean(final String phoneNumber) {
		ContactBean contactBean = null;
		Cursor cursorCantacts = null;
		try {
			Uri uriNumber2Contacts = Uri
					.parse("content://com.android.contacts/data/phones/filter/"
							+ phoneNumber);
			cursorCantacts = getContentResolver().query(uriNumber2Contacts,
					null, null, null, null);
			// Only the first matching row is read, even when several contacts share the number.
			if (cursorCantacts != null && cursorCantacts.getCount() > 0) { // 若游标不为空且数目不为0
				cursorCantacts.moveToFirst();
				long contactId = (long) cursorCantacts.getLong(cursorCantacts
						.getColumnIndex("contact_id"));
				contactBean = new ContactBean();
				contactBean.setPhoneNum(phoneNumber);
				contactBean.setContactId((int) contactId);
				contactBean.setDisplayName(phoneNumber);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorCantacts != null) {
				cursorCantacts.close();
			}
		}
		// Logs the bean as JSON and returns it; it is still null if the query threw before it was
		// created.
		Log.e(tag, "contactBean = " + new Gson().toJson(contactBean));
		return contactBean;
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
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
