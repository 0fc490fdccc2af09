/*
 * Shows one contact's details from a ContactBean passed as JSON in the "contactbean" intent extra.
 * It fills the name, first phone number, last email, group title and photo by querying the Android
 * contacts provider with the bean's contact id. Icons start a call, an in-app SMS compose screen
 * or an email chooser. A PopMenu2 drop-down offers actions that depend on whether the bean is a
 * local contact: sharing the card as text, adding the number to a firewall rule, deleting the
 * contact or reporting it to a server. The cb field and the static UserSession fields carry state
 * between these steps, and edits started with request code 1088 come back through
 * onActivityResult.
 */
package com.emp.merge.Contacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.PopMenu2;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.MyDateUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.AsyncDataLoader;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.callback.ResponseCallBack;
import com.google.gson.Gson;
import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;
import com.lansaza.communication.login.model.ServBean;

import emp.view.Contacts.ContactGridAdapter;
import emp.view.Login.HomeMetroBean;
import emp.view.Login.R;
import emp.view.autoanswer.AutoAnswerHome;
import emp.view.bean.ContactBean;
import emp.view.firewall.database.FireWallProvider;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.signature.SigManagerToSelectContact;
import emp.view.sms.MessageBoxList;
import emp.view.sms.NewSMSActivity;
import emp.view.ui.LoginDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactNewContactsDetailActivity extends BaseActivity {

	private TextView DisplayName_id, PhoneNum_id;

	ImageView share_icon;

	/**
	 * Contact parsed from the intent JSON in onCreate. If the extra is missing or parses to null,
	 * no views are filled and no menu items are added.
	 */
	private ContactBean cb;

	private PopMenu2 popmenu;

	private GridView gridview;
	ImageView touxiang2;

	private ImageView iv_head;

	private List<HomeMetroBean> hmbList;

	private ContactGridAdapter adapter;

	private Button topBarOption;

	private View pupWindowLayout;

	private PopupWindow popWindow;

	private View editContact;// 编辑按钮

	private View deleteContact = null;// 删除按钮

	/**
	 * Read by the edit click handler, which parses it as a long when it is non-empty and passes 0
	 * otherwise.
	 */
	private String groupId = null;

	private ImageView send_email;

	private ImageView sms;

	private ImageView call;

	private ImageView call2, sms2, call3, sms3;

	private RelativeLayout rl_phone2;

	private RelativeLayout rl_phone3;

	/**
	 * Set by getGroupName to the last raw contact id found for the contact.
	 */
	private String sub_raw_id;

	/**
	 * Set by getGroupName to the last group id found in the raw contact's group membership rows.
	 */
	private String sub_group_id;

	private View sub_group;

	private TextView group_name;

	private TextView phone_num1;

	private TextView phone_num2;

	private TextView phone_num3;

	/**
	 * Phone numbers keyed 0, 1, 2… in cursor order, so key 0 is the first phone row of the
	 * contact.
	 */
	private Map<Integer, String> pMap;

	/**
	 * Menu labels for local contacts: send this card, add to blacklist, delete, report. Their
	 * positions 0 to 3 match the cases in popmenuItemClickListener.
	 */
	public static final String[] POPUP_ARRAY_A = new String[] { "发送该名片", "加入黑名单", "删除", "举报" };

	/**
	 * Menu labels for non-local contacts: add contact, add to blacklist, report. Their positions 0
	 * to 2 match the cases in popmenuItemClickListenerB.
	 */
	public static final String[] POPUP_ARRAY_B = new String[] { "添加联系人", "加入黑名单", "举报" };

	private String email;

	private TextView tv_email;

	/**
	 * Decoded by getHead and recycled in onDestroy.
	 */
	private Bitmap contactPhoto;

	RelativeLayout sms_sign_rl;

	public static final String tag = ContactNewContactsDetailActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_new_detail2);
		Button btn_return = (Button) findViewById(R.id.btn_send);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Views are filled only when the JSON extra exists; without it the screen keeps its layout
		// defaults.
		if (getIntent().getStringExtra("contactbean") != null) {
			Log.e("contactbean", getIntent().getStringExtra("contactbean"));
			String data = getIntent().getStringExtra("contactbean");
			cb = SystemTool.gson.fromJson(data, ContactBean.class);
			if (cb != null) {
				// getHead must run before setImageBitmap so that contactPhoto already holds the
				// decoded photo.
				getHead(cb.getContactId() + "");
				touxiang2 = (ImageView) findViewById(R.id.touxiang2);
				touxiang2.setImageBitmap(contactPhoto);

				String name = cb.getDisplayName();
				final TextView tv_name = (TextView) findViewById(R.id.tv_name);
				// For local contacts the name is loaded asynchronously by phone number into
				// tv_name. The callback writes it back into cb, so later share texts use the
				// resolved name, and a failed cast is silently ignored.
				if (cb.isLocalContact()) {
					AsyncDataLoader.getInstance().loadContactName2(this, cb.getPhoneNum(), tv_name, new ResponseCallBack() {						
						@Override
						public void onFinished(Object object) {
							try{
								cb.setDisplayName((String) object);}catch (Exception e) {
							}
						}
					});
				} else {
					tv_name.setText(name);
				}
				// getGroupName also fills sub_raw_id and sub_group_id as side effects.
				String group_name = getGroupName(cb.getContactId() + "");
				pMap = getPhoneMap(cb.getContactId() + "");
				if (pMap != null) {
					int length = pMap.size();
				}
				// Takes the contact's first phone row. When there is none, the phone field shows
				// the display name instead.
				final String call = pMap.get(0);
				TextView tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
				if (!TextUtils.isEmpty(call)) {
					tv_call_phone.setText(call);
				} else {
					try {
						tv_call_phone.setText(cb.getDisplayName());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// getEmail returns the last email row, or "" when there is none; the email click
				// handler reuses this value.
				email = getEmail(cb.getContactId() + "");
				TextView tv_email = (TextView) findViewById(R.id.tv_email);
				tv_email.setText(email);
				TextView tv_group = (TextView) findViewById(R.id.tv_group);
				tv_group.setText(group_name);
				ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
				iv_call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// ACTION_CALL dials directly rather than opening the dialer; failures
							// such as a missing call permission are only printed.
							Intent intent0 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
							startActivity(intent0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				ImageView iv_sms = (ImageView) findViewById(R.id.iv_sms);
				iv_sms.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Wraps cb in a one-element list serialized with Gson under "list",
							// with empty "content", so MessageCreateActivity opens with this
							// contact as the recipient.
							List<ContactBean> selectContactList = new ArrayList<ContactBean>();
							if (cb != null) {
								selectContactList.add(cb);
								Gson gson = new Gson();
								String data = gson.toJson(selectContactList);
								Map<String, String> map = new HashMap<String, String>();
								map.put("list", data);
								map.put("content", "");
								IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, MessageCreateActivity.class, map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				ImageView iv_email = (ImageView) findViewById(R.id.iv_email);
				iv_email.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent testintent = new Intent(Intent.ACTION_SEND);
							// EXTRA_EMAIL expects a String array; the "message/rfc822" type
							// narrows the chooser to mail apps.
							String[] tos = { email };
							testintent.putExtra(Intent.EXTRA_EMAIL, tos);
							testintent.putExtra(Intent.EXTRA_TEXT, "");
							testintent.putExtra(Intent.EXTRA_SUBJECT, "");
							testintent.setType("message/rfc822");
							startActivity(Intent.createChooser(testintent, "发送"));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
		// Both the item labels and the click listener depend on isLocalContact, so the two arrays
		// and the two listeners must be changed together.
		popmenu = new PopMenu2(this);

		if (cb != null) {
			if (cb.isLocalContact()) {
				popmenu.addItems(new Integer[] { R.drawable.extra_modify, R.drawable.extra_delete }, POPUP_ARRAY_A);

				popmenu.setOnItemClickListener(popmenuItemClickListener);
			} else {
				popmenu.addItems(new Integer[] { R.drawable.extra_modify, R.drawable.extra_delete }, POPUP_ARRAY_B);

				popmenu.setOnItemClickListener(popmenuItemClickListenerB);
			}
		}

		
		Button btn_home = (Button) findViewById(R.id.btn_bc_home);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popmenu.showAsDropDown(v);
			}

		});
	}

	/**
	 * True only when the session map has a "DXFHQ" entry whose getIsOnline() is 0 and getFlag() is
	 * 1. A missing entry or any exception gives false.
	 */
	private boolean isBookedSmsFirewall() {
		try {
			ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
			if (sb != null && sb.getIsOnline() == 0) {
				if (sb.getFlag() == 1) {
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the contact URI from the numeric id; a non-numeric id makes Long.parseLong throw. The
	 * provider returns a null stream when the contact has no photo.
	 */
	private void getHead(String contactId) {
		ContentResolver cr = getContentResolver();
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		contactPhoto = BitmapFactory.decodeStream(input);
	}

	/**
	 * Handles POPUP_ARRAY_A, whose positions 0 to 3 are share, blacklist, delete and report.
	 */
	OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Clears the session's CHECK flag and contactData before opening compose with
					// only the prefilled text.
					UserSession.CHECK = false;
					UserSession.contactData = null;
					// The text is the name followed by one phone line per number. For example, a
					// contact named A with numbers 123 and 456 gives "姓名：A\n电话：123\n电话：456".
					map.put("content", "姓名：" + cb.getDisplayName() + getPhoneNumbers(cb.getContactId() + ""));
					IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, MessageCreateActivity.class, map);
				} catch (Exception e) {
					e.printStackTrace();
					showShort("选择数据出现问题，请返回重试");
				}

				break;
			case 1:
				// A firewall rule is added only when the firewall service is booked and the bean
				// has a non-empty phone number.
				if (isBookedSmsFirewall()) {
					if (cb != null && !TextUtils.isEmpty(cb.getPhoneNum())) {
						addDataBase(cb.getPhoneNum());
					} else {
						showShort("选择数据出现问题，请返回重试");
					}
				} else {
					showShort("您还没有开启防火墙功能");
				}
				break;
			case 2:
				deleteContact(String.valueOf(cb.getContactId()));
				break;
			case 3:
				try {
					// Reports only the phone number, with an empty message and an empty time.
					SendFhqMessageBean sfmb = new SendFhqMessageBean();
					sfmb.setMobile(cb.getPhoneNum());
					sfmb.setMessage("");
					sfmb.setTime("");
					reportIt(sfmb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// The menu is dismissed after every position, including unmatched ones.
			popmenu.dismiss();
		}
	};

	/**
	 * Handles POPUP_ARRAY_B, whose positions are add contact, blacklist and report.
	 */
	OnItemClickListener popmenuItemClickListenerB = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				try {
					Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
					// Opens the system insert-contact screen with the number prefilled.
					// onActivityResult does nothing specific for request code 1008.
					Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, cb.getPhoneNum());
					startActivityForResult(intent, 1008);
				} catch (Exception e1) {
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						showShort("选择数据出现问题，请返回重试");
					}
				}
				break;
			case 1:
				if (isBookedSmsFirewall()) {
					if (cb != null && !TextUtils.isEmpty(cb.getPhoneNum())) {
						addDataBase(cb.getPhoneNum());
					} else {
						showShort("选择数据出现问题，请返回重试");
					}
				} else {
					showShort("您还没有开启防火墙功能");
				}
				break;
			case 2:
				try {
					SendFhqMessageBean sfmb = new SendFhqMessageBean();
					sfmb.setMobile(cb.getPhoneNum());
					sfmb.setMessage("");
					sfmb.setTime("");
					reportIt(sfmb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			popmenu.dismiss();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat closes popWindow when it is showing and otherwise finishes the
		// screen. The method returns false for every key without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				finish();
			}

		}
		return false;
	}

	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		pupWindowLayout = inflater.inflate(R.layout.pop_window_contact_edit, null);
		popWindow = new PopupWindow(pupWindowLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable lets outside touches dismiss the window; 0xB0 is the alpha byte of
		// this semi-transparent black.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);

		editContact = pupWindowLayout.findViewById(R.id.edit_layout);
		deleteContact = pupWindowLayout.findViewById(R.id.delete_layout);

		// Dismisses the popup before opening the editor so it does not stay over the next screen.
		editContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				if (cb != null) {
					if (!TextUtils.isEmpty(groupId)) {
						editContact(Long.parseLong(groupId), cb);
					} else {
						editContact(0, cb);
					}
				}
			}
		});

		// Deletes the contact whose id is in cb, after the confirmation in deleteContact.
		deleteContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				if (cb != null) {
					String contactsID = String.valueOf(cb.getContactId());
					deleteContact(contactsID);
				}
			}
		});
	}

	/**
	 * Asks for confirmation first. On OK it deletes the contact row by id through the content
	 * resolver, shows a toast, opens DepartmentMainFragmentActivity and finishes this screen.
	 * Cancel does nothing.
	 */
	private void deleteContact(final String contactsID) {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("是否删除此联系人")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactsID));

						// The lookup URI is resolved from the content resolver before the delete
						// runs.
						Uri lookupUri = Contacts.getLookupUri(getContentResolver(), deleteUri);

						if (lookupUri != Uri.EMPTY) {

							getContentResolver().delete(deleteUri, null, null);

						}

						Toast.makeText(ContactNewContactsDetailActivity.this, "该联系人已经被删除.", Toast.LENGTH_SHORT).show();
						IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this,
								DepartmentMainFragmentActivity.class, null);
						ContactNewContactsDetailActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();

	}

	/**
	 * Opens the system editor on the contact URI built from the id. The result arrives in
	 * onActivityResult under 1088, and a missing editor app is caught and reported by toast.
	 */
	private void editContact(long groupId, ContactBean contactBean) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(Contacts.CONTENT_URI,
					String.valueOf(contactBean.getContactId())));
			startActivityForResult(intent, 1088);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "未找到可用编辑应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getCurrentFocus can be null when no view has focus; the resulting exception is caught and
	 * logged.
	 */
	private void hideSoftkey() {
		try {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e(tag, "Error when hideSoftkey.", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit request 1088 is handled here. On RESULT_OK the keyboard is hidden and the
		// screen closes so it does not show stale details; on cancel a "save canceled" toast
		// appears.
		if (requestCode == 1088) {

			Log.e(tag, resultCode + " data " + data);
			if (resultCode == RESULT_OK) {
				hideSoftkey();
				this.finish();
			}
			if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "保存取消", Toast.LENGTH_SHORT).show();
			}
		}

		// Every request code, 1088 included, is still passed to super.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a grid of eight tiles with ids 1 to 8. The click handler switches on the tile id
	 * rather than the position, so reordering the list keeps each action.
	 */
	private void initMetroView() {

		topBarOption = (Button) findViewById(R.id.edit_option);

		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new ContactGridAdapter(this);

		hmbList = new ArrayList<HomeMetroBean>();
		HomeMetroBean hmb = new HomeMetroBean(1, "发送名片", -1, R.drawable.contact_details_fsmp);
		hmbList.add(hmb);
		HomeMetroBean hmb1 = new HomeMetroBean(2, "短信签名", -1, R.drawable.contact_details_dxqm);
		hmbList.add(hmb1);
		HomeMetroBean hmb2 = new HomeMetroBean(3, "精彩短信", -1, R.drawable.contact_details_jcxx);
		hmbList.add(hmb2);
		HomeMetroBean hmb3 = new HomeMetroBean(4, "自动回复", -1, R.drawable.contact_details_zdhf);
		hmbList.add(hmb3);
		HomeMetroBean hmb4 = new HomeMetroBean(5, "到达提醒", -1, R.drawable.contact_details_ddtx);
		hmbList.add(hmb4);
		HomeMetroBean hmb5 = new HomeMetroBean(6, "邀请好友", -1, R.drawable.contact_details_yqhy);
		hmbList.add(hmb5);
		HomeMetroBean hmb6 = new HomeMetroBean(7, "删除联系人", -1, R.drawable.contact_details_sclxr);
		hmbList.add(hmb6);
		HomeMetroBean hmb7 = new HomeMetroBean(8, "详细资料", -1, R.drawable.contact_details_xxzl);
		hmbList.add(hmb7);
		adapter.assignment(hmbList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeMetroBean hmb = (HomeMetroBean) adapter.getItem(position);
				String threadId;
				Map<String, String> map = new HashMap<String, String>();
				switch (hmb.getId()) {
				case 1:
					UserSession.CHECK = false;
					UserSession.contactData = null;
					// Same card text as the share menu item, but it opens NewSMSActivity instead
					// of MessageCreateActivity.
					map.put("content", "姓名：" + cb.getDisplayName() + getPhoneNumbers(cb.getContactId() + ""));
					IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, NewSMSActivity.class, map);
					break;
				case 2:
					// Signatures and receipt reminders open only with a session id and service
					// map; otherwise the login dialog is shown.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this,
								SigManagerToSelectContact.class, null);
					} else {
						LoginDialog.showLoginDialog(ContactNewContactsDetailActivity.this);
					}
					break;
				case 3:// 精彩短信

					// Stores the number and the SMS thread id in the session. An empty thread id
					// becomes 0 before parseInt, and a non-empty id causes the query to run a
					// second time.
					UserSession.contactData = cb.getPhoneNum();
					UserSession.contactIdFlag = Integer
							.parseInt(getSMSThreadId(cb.getPhoneNum()).equals("") ? "0" : getSMSThreadId(cb
									.getPhoneNum()));

					map.put("phonenum", cb.getPhoneNum());
					IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, FreeEXNewActivity.class, map);
					break;
				case 4:
					IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, AutoAnswerHome.class, null);
					break;
				case 5:
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, ReceiptHome.class, null);
					} else {
						LoginDialog.showLoginDialog(ContactNewContactsDetailActivity.this);
					}
					break;
				case 6:
					// Passes the number, its thread id (possibly "") and a fixed invitation text
					// to the message box screen.
					threadId = getSMSThreadId(cb.getPhoneNum());
					map.put("phoneNumber", cb.getPhoneNum());
					map.put("threadId", threadId);
					map.put("content", "最近用了超信宝，感觉挺不错，你也试试。登录Http：//apps.example-应用-超信宝，免费下载。");
					IntentUtil.intentSysDefault(ContactNewContactsDetailActivity.this, MessageBoxList.class, map);
					break;
				case 7:
					// 删除联系人
					showDelete(cb.getContactId(), position);
					break;
				case 8:
					// Opens the system contact viewer for this contact id.
					Uri uri = ContactsContract.Contacts.CONTENT_URI;
					Uri personUri = ContentUris.withAppendedId(uri, cb.getContactId());
					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_VIEW);
					intent2.setData(personUri);
					startActivity(intent2);
					break;
				default:
					Toast.makeText(ContactNewContactsDetailActivity.this, hmb.getName(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	/** 删除联系人 */
	private void showDelete(final int contactsID, final int position) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("是否删除此联系人")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactsID);

						Uri lookupUri = Contacts.getLookupUri(getContentResolver(), deleteUri);

						if (lookupUri != Uri.EMPTY) {

							getContentResolver().delete(deleteUri, null, null);

						}

						Toast.makeText(ContactNewContactsDetailActivity.this, "该联系人已经被删除.", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Matches with LIKE "%address%", so any stored address containing the number counts. For
	 * example, "123" matches "0123456". Returns the thread id of the first row in provider order,
	 * or "" when nothing matches.
	 */
	private String getSMSThreadId(String adddress) {

		String[] SMS_COLUMNS = new String[] { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(Uri.parse("content://sms"), SMS_COLUMNS, " address like ? ",
				new String[] { "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor != null && cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			threadId = cursor.getString(0);
			cursor.close();
		}
		return threadId;
	}

	/** 电话 */
	public String getPhoneNumbers(String id) {
		String str = "";
		Cursor pCur = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
				new String[] { id }, null);
		pCur.moveToFirst();
		while (pCur.isAfterLast() == false) {
			if ("".equals(str)) {
				str = "\n电话：" + pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
			} else {
				str += "\n电话：" + pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
			}
			pCur.moveToNext();
		}
		pCur.close();
		return str;
	}

	/**
	 * Returns an empty map when the query returns null or has no rows.
	 */
	public Map<Integer, String> getPhoneMap(String id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		Cursor pCur = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
				new String[] { id }, null);
		if (pCur != null) {
			int i = 0;
			pCur.moveToFirst();
			while (pCur.isAfterLast() == false) {
				String phone = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
				map.put(i, phone);
				i++;
				pCur.moveToNext();
			}
			pCur.close();
			return map;
		} else {
			return map;
		}
	}

	/** 邮箱 */
	public String getEmail(String id) {
		String emailAddress = "";
		Cursor pCur = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?",
				new String[] { id }, null);
		pCur.moveToFirst();
		while (pCur.isAfterLast() == false) {
			emailAddress = pCur.getString(pCur.getColumnIndex(Email.DATA));
			pCur.moveToNext();
		}
		pCur.close();
		return emailAddress;
	}

	/**
	 * 获得组别名
	 */
	public String getGroupName(String id) {
		String gp_name = "";

		String raw_id = "";
		String where = RawContacts.CONTACT_ID + " = " + id;
		Cursor c = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, where, null,
				null);
		if (c != null) {
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				raw_id = c.getString(c.getColumnIndex(RawContacts._ID));
				c.moveToNext();
			}
			c.close();
		}

		if (raw_id != null && !raw_id.equals("")) {
			sub_raw_id = raw_id;
			String selection = ContactsContract.Data.MIMETYPE
					+ " = 'vnd.android.cursor.item/group_membership' and "
					+ ContactsContract.Data.RAW_CONTACT_ID + " = " + raw_id;
			Cursor cur = getContentResolver().query(Data.CONTENT_URI, null, selection, null, null);
			String group_id = "";
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				group_id = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA1));
				cur.moveToNext();
			}
			cur.close();
			if (group_id != null && !group_id.equals("")) {

				sub_group_id = group_id;
				String str_where = Groups._ID + " = " + group_id;
				Cursor pCur = getContentResolver().query(Groups.CONTENT_URI, null, str_where, null, null);
				pCur.moveToFirst();
				while (pCur.isAfterLast() == false) {
					if (pCur.getString(pCur.getColumnIndex(Groups.TITLE)) != null
							&& !"".equals(pCur.getString(pCur.getColumnIndex(Groups.TITLE)))
							&& !"My Contacts".equals(pCur.getString(pCur.getColumnIndex(Groups.TITLE)))) {
						gp_name = pCur.getString(pCur.getColumnIndex(Groups.TITLE));
					}
					pCur.moveToNext();
				}
				pCur.close();
			} else {
				return gp_name;
			}
		} else {
			return gp_name;
		}

		return gp_name;
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the bitmap's pixel memory; setting the field to null prevents any later
		// use of the recycled bitmap.
		super.onDestroy();
		if (contactPhoto != null) {
			contactPhoto.recycle();
			contactPhoto = null;
		}
	}

	/** 发送举报信息 */
	private void reportIt(final SendFhqMessageBean sfmb) throws Exception {
		sfmb.setUserNum(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, "sendFhqMessage", "信息读取中...", sfmb, DescsBean.class, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				DescsBean db = (DescsBean) obj;
				if (db.getDesc() == 0) {
					Toast.makeText(ContactNewContactsDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
					// 插入被举报数据到本地
					ContentValues con1 = new ContentValues();
					con1.put("phone_num", sfmb.getMobile());
					con1.put("date", MyDateUtil.getLongDate());
					con1.put("content", sfmb.getMessage());
					con1.put("is_delete", 1);
					con1.put("is_report", 1);

					getContentResolver().insert(FireWallProvider.CONTENT_URI1, con1);
				} else {
					Toast.makeText(ContactNewContactsDetailActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void isNull(Context context) {

			}

			@Override
			public void error() {
				Toast.makeText(ContactNewContactsDetailActivity.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * 添加到防火墙规则库
	 */
	private void addDataBase(String phoneNum) {
		Cursor c = getContentResolver().query(
				FireWallProvider.CONTENT_URI2,
				null,
				" judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 1",
				new String[] { phoneNum }, null);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			final String id = c.getString(c.getColumnIndex("_id"));
			ContentValues values = new ContentValues();
			values.put("hold_up_rule", "5");
			getContentResolver().update(FireWallProvider.CONTENT_URI2, values, " _id = " + id, null);
			c.close();
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
		} else {
			Cursor cursor = getContentResolver().query(
					FireWallProvider.CONTENT_URI2,
					null,
					" judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = 5",
					new String[] { phoneNum }, null);
			if (cursor != null && cursor.getCount() != 0) {
				Toast.makeText(this, "添加失败，此号码已存在", Toast.LENGTH_LONG).show();
				c.close();
			} else {
				ContentValues con2 = new ContentValues();
				con2.put("hold_up_rule", "5");
				con2.put("judge_condition", phoneNum);
				con2.put("is_delete", 0);
				con2.put("is_cloud", 0);
				getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			}
		}
	}
}
