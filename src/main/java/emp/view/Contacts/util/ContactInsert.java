/*
 * Restores the phone's address book from an M_Result in three chained background phases, which
 * report to the UI through a shared Handler and ProgressDialog. showOneFileSendDialog deletes the
 * existing contacts and every group row. Its final message starts showSetContactDialog, which
 * writes each M_Person as one batched raw contact with its data rows and records the person's uuid
 * against the new contact id in a local index provider under c_g_type 0. That phase's final
 * message starts insertData, which creates a system group for each M_Group, indexes it under
 * c_g_type 1 and adds members by resolving their uuids through the type-0 rows. Its final message
 * shows a toast and calls sdfs, which writes a summary into a TextView; the context must be an
 * Activity because several steps cast it.
 */
package emp.view.Contacts.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.uni_contact.model.mobile.AddressProperty;
import com.lansaza.uni_contact.model.mobile.InstantMessageProperty;
import com.lansaza.uni_contact.model.mobile.M_Group;
import com.lansaza.uni_contact.model.mobile.M_Person;
import com.lansaza.uni_contact.model.mobile.M_Result;
import com.lansaza.uni_contact.model.mobile.MultiValueProperties;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import emp.view.Contacts.database.MyContactProvider;
import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ContactInsert {

	/**
	 * Set by showOneFileSendDialog and read later by the phase handlers: its people feed
	 * showSetContactDialog and its groups feed insertData, so both of those need it set first.
	 */
	private M_Result mr;
	private Context context;
	/**
	 * Replaced at the start of each phase. Worker threads read this field when they send, so
	 * progress and completion messages reach the handler of the phase that is running.
	 */
	public Handler handler;
	/**
	 * Also replaced in each phase; each handler dismisses the dialog held here before the next
	 * phase builds a new one.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Keeps the context for content resolver calls and toasts; it is later cast to Activity, so it
	 * must be one.
	 */
	public ContactInsert(Context context) {
		this.context = context;
	}

	/**
	 * Phase one shows a horizontal progress dialog, then deletes the phone's contacts one by one
	 * and afterwards its groups on a worker thread. Progress messages (what 1) carry the running
	 * count. The completion message (what 0) makes the handler dismiss the dialog and start
	 * showSetContactDialog with the people of mr, so the whole restore is driven from this call.
	 * mr is saved to the field first because later phases read it from there.
	 */
	public void showOneFileSendDialog(final Activity activity, final M_Result mr)
			throws Exception {
		this.mr = mr;

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条样式，STYLE_HORIZONTAL条形，STYLE_SPINNER旋转器形
		progressDialog.setTitle("正在整理通讯录...");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true); // 是否可以按回退键取消,true：可以取消，false：不可取消
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// The listener is empty, so the button only closes the dialog while the worker thread
		// keeps running.
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		progressDialog.show();
		// Created on the calling thread, which must have a Looper (the UI thread here), so
		// handleMessage runs there and may touch the dialog and start the next phase.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// obj is the boxed counter posted by the worker; parsing its text gives the
					// progress value, so the third deletion posts 2.
					progressDialog.setProgress(Integer.parseInt(msg.obj
							.toString()));
				}
				if (msg.what == 0) {
					progressDialog.dismiss();
					String obj = (String) msg.obj;
					try {
						// Starts phase two with the people map of the M_Result saved earlier; the
						// cast requires the context to be an Activity.
						showSetContactDialog((Activity) context, mr.getPeople());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Deletion runs on this thread, away from the UI thread; results reach the UI through the
		// handler.
		new Thread() {
			public void run() {
				int x = 0;
				// The dialog text is changed through runOnUiThread because this code runs on the
				// worker thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setMessage("正在整理手机原有联系人");
					}
				});
				ContentResolver contentResolver = context.getContentResolver();
				Cursor cursor = contentResolver.query(Contacts.CONTENT_URI,
						null, null, null, null);
				// The range becomes the contact count, so each posted index moves the bar by one
				// step.
				progressDialog.setMax(cursor.getCount());
				if (cursor.moveToFirst()) {
					do {
						// The _ID of a Contacts row is the contact id, used to build that
						// contact's URI for deletion.
						long contactsID = cursor.getLong(cursor
								.getColumnIndex(ContactsContract.Data._ID));
						Uri deleteUri = ContentUris.withAppendedId(
								Contacts.CONTENT_URI, contactsID);
						Uri uri = Contacts.getLookupUri(
								context.getContentResolver(), deleteUri);
						// Deletes and posts progress only when the lookup call returns something
						// other than Uri.EMPTY, so x counts deletions rather than rows.
						if (uri != Uri.EMPTY) {
							context.getContentResolver().delete(deleteUri,
									null, null);
							// obtainMessage(what, arg1, arg2, obj): what 1 marks progress, and obj
							// carries x before the increment, so deletions post 0, 1, 2 and so on.
							Message msg = handler.obtainMessage(1, 1, 1, x++);
							handler.sendMessage(msg);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				// what 0 ends phase one. The handler dismisses the dialog and starts
				// showSetContactDialog; the empty text in obj is not shown.
				Message msg1 = handler.obtainMessage(0, 1, 1, "");
				handler.sendMessage(msg1);

				// Groups are deleted after the completion message has been sent, one delete for
				// each _ID this query returns.
				cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // The caller_is_syncadapter=true parameter makes the contacts provider remove
                    // the group row outright instead of only flagging it as deleted.
                    contentResolver.delete(Uri.parse(ContactsContract.Groups.CONTENT_URI + "?caller_is_syncadapter=true"),
                    		ContactsContract.Groups._ID+ "="+ cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID)),null);
                    cursor.moveToNext();
                }	
			    cursor.close();

			}
		}.start();

	}

	/**
	 * Phase two inserts every entry of people as a new phone contact on a worker thread. Each
	 * person gets a separate applyBatch, so a failed batch skips only that person. After each
	 * batch it takes the newest contact id and stores it against the person's uuid in the local
	 * index. The completion message makes the handler dismiss the dialog and call insertData with
	 * the groups of mr, so mr must already have been set by showOneFileSendDialog.
	 */
	public void showSetContactDialog(final Activity activity,
			final Map<String, M_Person> people) throws Exception {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条样式，STYLE_HORIZONTAL条形，STYLE_SPINNER旋转器形
		progressDialog.setTitle("正在整理通讯录...");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true); // 是否可以按回退键取消,true：可以取消，false：不可取消
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		progressDialog.show();
		// Handles what 1 for progress and what 0 to move on to the group phase.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog.setProgress(Integer.parseInt(msg.obj
							.toString()));
				}
				if (msg.what == 0) {
					progressDialog.dismiss();
					// The text carried by the completion message is not used here; the next phase
					// starts directly.
					insertData(mr.getGroups());
				}
			}
		};
		new Thread() {
			public void run() {

				int x = 0;
				// Starts as the failure text and switches to the success text once any batch
				// returns results; it is never set back.
				String toast = "联系人插入失败";
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setMessage("正在插入网络通讯录");
					}
				});
				// The range is the number of people. The index is posted before each person is
				// handled, so three people post 0, 1 and 2.
				progressDialog.setMax(people.size());
				progressDialog.setProgress(0);
				Iterator<Entry<String, M_Person>> it = people.entrySet()
						.iterator();
				while (it.hasNext()) {
					// A fresh operation list for each person, so the raw contact insert is always
					// at index 0 of its batch.
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					// Always 0. Every data row below uses it as a back reference, so the provider
					// fills RAW_CONTACT_ID with the id created by the first operation of this
					// batch.
					int rawContactInsertIndex = operations.size();
					// The raw contact is inserted with no account type or name.
					operations.add(ContentProviderOperation
							.newInsert(
									ContactsContract.RawContacts.CONTENT_URI)
							.withValue(
									ContactsContract.RawContacts.ACCOUNT_TYPE,
									null)
							.withValue(
									ContactsContract.RawContacts.ACCOUNT_NAME,
									null).build());
					Message msg = handler.obtainMessage(1, 1, 1, x++);
					handler.sendMessage(msg);

					// 添加联系人的基础数据
					Entry<String, M_Person> ety = it.next();
					String key = ety.getKey();
					M_Person mpe = ety.getValue();
					// s holds the single-valued fields and mult the labelled multi-value maps;
					// both are dereferenced without null checks, so every person must carry both.
					PersonalProperties s = mpe.getSingleProperty();
					MultiValueProperties mult = mpe.getMultiProperty();
					// Final so it can be used after the batch to index the new contact; group
					// member lists are matched against this same uuid in insertData.
					final String uuid = mpe.getUuid();
					// Null name fields become empty strings, so a person with only a family name
					// still gets one complete StructuredName row.
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
									// 名
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
											s.getkABPersonFirstNameProperty() == null ? ""
													: s.getkABPersonFirstNameProperty())
									// 中间名
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
											s.getkABPersonMiddleNameProperty() == null ? ""
													: s.getkABPersonMiddleNameProperty())
									// 姓
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
											s.getkABPersonLastNameProperty() == null ? ""
													: s.getkABPersonLastNameProperty())
									// 名拼音
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
											s.getkABPersonFirstNamePhoneticProperty() == null ? ""
													: s.getkABPersonFirstNamePhoneticProperty())
									// 中间名拼音
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
											s.getkABPersonMiddleNamePhoneticProperty() == null ? ""
													: s.getkABPersonMiddleNamePhoneticProperty())
									// 姓拼音
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
											s.getkABPersonLastNamePhoneticProperty() == null ? ""
													: s.getkABPersonLastNamePhoneticProperty())
									// 前缀
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.PREFIX,
											s.getkABPersonPrefixProperty() == null ? ""
													: s.getkABPersonPrefixProperty())
									// 后缀
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
											s.getkABPersonSuffixProperty() == null ? ""
													: s.getkABPersonSuffixProperty())

									.build());

					/* 添加手机
					 */
					if (mult.getkABPersonPhoneProperty() != null
							&& mult.getkABPersonPhoneProperty().size() > 0) {
						// Keys are label strings matched exactly, and values are the numbers. A
						// label that is not listed, or is null, keeps the default 2, the same
						// value as Mobile; for example, "_$!<Work>!$_" gives 3 and "_$!<Main>!$_"
						// gives 12.
						Map phoneMap = mult.getkABPersonPhoneProperty();
						Set figureSet = phoneMap.entrySet();
						Iterator it_phone = figureSet.iterator();
						while (it_phone.hasNext()) {
							Map.Entry entry_phone = (Entry<String, String>) it_phone
									.next();
							String type = (String) entry_phone.getKey();
							String phoneNumber = (String) entry_phone
									.getValue();
							Integer myType = 2;
							if ("_$!<Home>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Mobile>!$_".equals(type)) {
								myType = 2;
							} else if ("_$!<Work>!$_".equals(type)) {
								myType = 3;
							} else if ("_$!<WorkFAX>!$_".equals(type)) {
								myType = 4;
							} else if ("_$!<HomeFAX>!$_".equals(type)) {
								myType = 5;
							} else if ("_$!<Pager>!$_".equals(type)) {
								myType = 6;
							} else if ("_$!<Other>!$_".equals(type)) {
								myType = 7;
							} else if ("_$!<Main>!$_".equals(type)) {
								myType = 12;
							}
							// One Phone data row is added for each map entry, linked to the raw
							// contact through the back reference.
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.Phone.NUMBER,
													phoneNumber)
											.withValue(
													ContactsContract.CommonDataKinds.Phone.TYPE,
													myType).build());

						}

					}

					/* 添加email
					 */
					if (mult.getkABPersonEmailProperty() != null
							&& mult.getkABPersonEmailProperty().size() > 0) {
						// Email labels follow the same pattern with default 1: Home 1, Work 2,
						// Other 3, and any other label 1.
						Map emailMap = mult.getkABPersonEmailProperty();
						Set emailSet = emailMap.entrySet();
						Iterator it_email = emailSet.iterator();
						while (it_email.hasNext()) {
							Map.Entry entry_mail = (Entry<String, String>) it_email
									.next();
							String type = (String) entry_mail.getKey();
							String mail_address = (String) entry_mail
									.getValue();
							Integer myType = 1;
							if ("_$!<Home>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Work>!$_".equals(type)) {
								myType = 2;
							} else if ("_$!<Other>!$_".equals(type)) {
								myType = 3;
							}
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.Email.DATA,
													mail_address)
											.withValue(
													ContactsContract.CommonDataKinds.Email.TYPE,
													myType).build());
						}
					}

					/* 添加IM
					 */
					if (mult.getkABPersonInstantMessageProperty() != null
							&& mult.getkABPersonInstantMessageProperty()
									.size() > 0) {
						// Values here are InstantMessageProperty objects. The map key is not used;
						// the protocol comes from the value's service key.
						Map imMap = mult
								.getkABPersonInstantMessageProperty();
						Set imSet = imMap.entrySet();
						Iterator it_im = imSet.iterator();
						while (it_im.hasNext()) {
							Map.Entry entry_im = (Entry<String, InstantMessageProperty>) it_im
									.next();
							String key1 = (String) entry_im.getKey();
							InstantMessageProperty imp = (InstantMessageProperty) entry_im
									.getValue();
							String im_type = imp
									.getkABPersonInstantMessageServiceKey();
							String userName = imp
									.getkABPersonInstantMessageUsernameKey();
							// Default 4 covers unmatched services. Yahoo, Skype and Jabber are
							// compared ignoring case and the rest exactly, so "skype" gives 3
							// while "qq" stays at the default 4.
							Integer myType = 4;
							if ("AIM".equals(im_type)) {
								myType = 0;
							} else if ("MSN".equals(im_type)) {
								myType = 1;
							} else if ("Yahoo".equalsIgnoreCase(im_type)) {
								myType = 2;
							} else if ("Skype".equalsIgnoreCase(im_type)) {
								myType = 3;
							} else if ("QQ".equals(im_type)) {
								myType = 4;
							} else if ("GoogleTalk".equals(im_type)) {
								myType = 5;
							} else if ("ICQ".equals(im_type)) {
								myType = 6;
							} else if ("Jabber".equalsIgnoreCase(im_type)) {
								myType = 7;
							} else if ("MSN".equals(im_type)) {
								myType = 8;
							}
							// Im.PROTOCOL gets the number chosen above and Im.DATA gets the user
							// name.
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													Im.CONTENT_ITEM_TYPE)
											.withValue(Im.DATA, userName)
											.withValue(Im.PROTOCOL, myType)
											.build());
						}
					}

					/* 昵称
					 */
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Nickname.NAME,
											s.getkABPersonNicknameProperty() == null ? ""
													: s.getkABPersonNicknameProperty())
									.withValue(
											ContactsContract.CommonDataKinds.Nickname.TYPE,
											1)
							.build());

					/* 添加网页
					 */
					if (mult.getkABPersonURLProperty() != null
							&& mult.getkABPersonURLProperty().size() > 0) {
						// Website labels map HomePage to 1, Home to 4, Work to 5 and Other to 7;
						// any other label keeps 0. Before this block a nickname row is always
						// added, even when it is empty.
						Map webMap = mult.getkABPersonURLProperty();
						Set webSet = webMap.entrySet();
						Iterator it_web = webSet.iterator();
						while (it_web.hasNext()) {
							Map.Entry entry_web = (Entry<String, String>) it_web
									.next();
							String type = (String) entry_web.getKey();
							String url_address = (String) entry_web
									.getValue();
							Integer myType = 0;
							if ("_$!<HomePage>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Home>!$_".equals(type)) {
								myType = 4;
							} else if ("_$!<Work>!$_".equals(type)) {
								myType = 5;
							}
							else if ("_$!<Other>!$_".equals(type)) {
								myType = 7;
							}
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.Website.URL,
													url_address)
											.withValue(
													ContactsContract.CommonDataKinds.Website.TYPE,
													myType).build());
						}
					}
					// 工作单位
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
									// 公司
									.withValue(
											ContactsContract.CommonDataKinds.Organization.COMPANY,
											s.getkABPersonOrganizationProperty() == null ? ""
													: s.getkABPersonOrganizationProperty())
									// 职位
									.withValue(
											ContactsContract.CommonDataKinds.Organization.TITLE,
											s.getkABPersonJobTitleProperty() == null ? ""
													: s.getkABPersonJobTitleProperty())
									// 部门
									.withValue(
											ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
											s.getkABPersonDepartmentProperty() == null ? ""
													: s.getkABPersonDepartmentProperty())
									// 1是联系人电话里实际显示的类型：公司
									.withValue(
											ContactsContract.CommonDataKinds.Organization.TYPE,
											1)

									.build());

					// 住址、邮编及国家
					if (mult.getkABPersonAddressProperty() != null
							&& mult.getkABPersonAddressProperty().size() > 0) {
						// The country, state, city, street and ZIP keys of each AddressProperty go
						// straight into the StructuredPostal columns. A null field is written as
						// null, not as an empty string as the name fields are.
						Map addressMap = mult.getkABPersonAddressProperty();
						Set addressSet = addressMap.entrySet();
						Iterator it_address = addressSet.iterator();
						while (it_address.hasNext()) {
							Map.Entry entry_address = (Entry<String, AddressProperty>) it_address
									.next();
							String type = (String) entry_address.getKey();
							AddressProperty ap = (AddressProperty) entry_address
									.getValue();
							// Home gives 1, Work 2 and Other 3; any other label falls back to 1,
							// the same as Home.
							Integer myType = 1;
							if ("_$!<Home>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Work>!$_".equals(type)) {
								myType = 2;
							}
							// 其他地址
							else if ("_$!<Other>!$_".equals(type)) {
								myType = 3;
							}

							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
													ap.getkABPersonAddressCountryKey())
											// 省份
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.REGION,
													ap.getkABPersonAddressStateKey())
											// 城市
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.CITY,
													ap.getkABPersonAddressCityKey())
											// 详细住址
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.STREET,
													ap.getkABPersonAddressStreetKey())
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
													ap.getkABPersonAddressZIPKey())
											.withValue(
													ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
													myType).build());
						}
					}
					// 纪念日
					if (mult.getkABPersonDateProperty() != null
							&& mult.getkABPersonDateProperty().size() > 0) {
						// Dates are written as the stored strings without parsing; Anniversary
						// gives 1, Other 2 and unknown labels 1. After this block the birthday is
						// added as a further Event row with type 3, and a note row follows, both
						// even when empty.
						Map eventMap = mult.getkABPersonDateProperty();
						Set eventSet = eventMap.entrySet();
						Iterator it_event = eventSet.iterator();
						while (it_event.hasNext()) {
							Map.Entry entry_event = (Entry<String, String>) it_event
									.next();
							String type = (String) entry_event.getKey();
							String date = (String) entry_event.getValue();
							Integer myType = 1;
							if ("_$!<Anniversary>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Other>!$_".equals(type)) {
								myType = 2;
							}

							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.Event.START_DATE,
													date)
											.withValue(
													ContactsContract.CommonDataKinds.Event.TYPE,
													myType).build());
						}
					}

					// 生日
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Event.START_DATE,
											s.getkABPersonBirthdayProperty() == null ? ""
													: s.getkABPersonBirthdayProperty())
									// 生日
									.withValue(
											ContactsContract.CommonDataKinds.Event.TYPE,
											3)
									.build());

					// 备忘
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Note.NOTE,
											s.getkABPersonNoteProperty() == null ? ""
													: s.getkABPersonNoteProperty())
									.build());

					// 親屬關係
					if (mult.getkABPersonRelatedNamesProperty() != null
							&& mult.getkABPersonRelatedNamesProperty()
									.size() > 0) {
						// Relation labels map to numbers from 1 to 14 with gaps, for example
						// Sister to 13 and Spouse to 14; unlisted labels keep 0.
						Map retaltedMap = mult
								.getkABPersonRelatedNamesProperty();
						Set retaltedSet = retaltedMap.entrySet();
						Iterator it_ret = retaltedSet.iterator();
						while (it_ret.hasNext()) {
							Map.Entry entry_ret = (Entry<String, String>) it_ret
									.next();
							String type = (String) entry_ret.getKey();
							String retalted = (String) entry_ret.getValue();
							Integer myType = 0;
							if ("_$!<Assistant>!$_".equals(type)) {
								myType = 1;
							} else if ("_$!<Brother>!$_".equals(type)) {
								myType = 2;
							} else if ("_$!<Child>!$_".equals(type)) {
								myType = 3;
							} else if ("_$!<Other>!$_".equals(type)) {
								myType = 4;
							} else if ("_$!<Father>!$_".equals(type)) {
								myType = 5;
							} else if ("_$!<Friend>!$_".equals(type)) {
								myType = 6;
							} else if ("_$!<Manager>!$_".equals(type)) {
								myType = 7;
							} else if ("_$!<Mother>!$_".equals(type)) {
								myType = 8;
							} else if ("_$!<Parent>!$_".equals(type)) {
								myType = 9;
							} else if ("_$!<Partner>!$_".equals(type)) {
								myType = 10;
							} else if ("_$!<Sister>!$_".equals(type)) {
								myType = 13;
							} else if ("_$!<Spouse>!$_".equals(type)) {
								myType = 14;
							}
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													ContactsContract.Data.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(
													ContactsContract.Data.MIMETYPE,
													ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
											.withValue(
													ContactsContract.CommonDataKinds.Relation.NAME,
													retalted)
											.withValue(
													ContactsContract.CommonDataKinds.Relation.TYPE,
													myType).build());
						}
					}

					// Runs this person's operations as one batch. If it throws, the exception is
					// printed, the index step below is skipped and the loop moves on to the next
					// person.
					try {
						ContentProviderResult[] retProvider = context
								.getContentResolver().applyBatch(
										ContactsContract.AUTHORITY,
										operations);
						// The loop body only marks success, so any non-empty result array sets the
						// success text.
						for (ContentProviderResult ret : retProvider) {
							toast = "联系人恢复成功";
						}
						// 把插进去的uuid保存到本地索引中
						String id = "";
						// Walks every contact in ascending _id order and keeps the last one, the
						// highest id, as the contact just created. With ids 5, 9 and 12 the uuid
						// is stored against "12"; with no contacts, id stays "".
						Cursor idCusor = context
								.getContentResolver()
								.query(ContactsContract.Contacts.CONTENT_URI,
										null, null, null, "_id asc ");
						if (idCusor.moveToFirst()) {
							do {
								id = idCusor
										.getString(idCusor
												.getColumnIndex(ContactsContract.Data._ID));

							} while (idCusor.moveToNext());
						}

						idCusor.close();
						ContentResolver cr = context
								.getContentResolver();
						// Looks up local index rows for this uuid with c_g_type 0, the type this
						// method writes for people.
						Cursor cur = cr.query(
								MyContactProvider.CONTENT_URI1, null,
								" uuid = ? AND c_g_type = 0 ",
								new String[] { String.valueOf(uuid) }, null);
						// When matches exist, each row whose uuid is null or empty leads to a new
						// insert; otherwise every row with this uuid is updated to the new contact
						// id. Without matches a fresh row is inserted.
						if (cur.getCount() > 0) {
							try {
								while (cur.moveToNext()) {
									if (cur.getString(cur
											.getColumnIndex("uuid")) == null
											|| "".equals(cur
													.getString(cur
															.getColumnIndex("uuid")))) {
										ContentValues con1 = new ContentValues();
										con1.put("c_g_id", id == null ? "" : id);
										con1.put("uuid", uuid);
										con1.put("c_g_type", "0");
										context
												.getContentResolver()
												.insert(MyContactProvider.CONTENT_URI1,
														con1);
									} else {
										ContentValues value1 = new ContentValues();
										value1.put("c_g_id", id == null ? "" : id);
										value1.put("uuid", uuid);
										value1.put("c_g_type", "0");
										context.getContentResolver().update(
												MyContactProvider.CONTENT_URI1,
												value1,
												"uuid = ?",
												new String[] { uuid });
									}
								}
							} catch (Exception e) {
								// Index errors are reported with a toast on the UI thread; by this
								// point the contact itself has already been inserted.
								activity.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context, "数据库异常4",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							ContentValues con1 = new ContentValues();
							con1.put("c_g_id", id == null ? "" : id);
							con1.put("uuid", uuid);
							con1.put("c_g_type", "0");
							context
									.getContentResolver()
									.insert(MyContactProvider.CONTENT_URI1,
											con1);
						}
						cur.close();
					
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
					

				}
				// Sent after all people are processed, whatever the outcome; its arrival starts
				// insertData.
				Message msg2 = handler.obtainMessage(0, 1, 1, toast);
				handler.sendMessage(msg2);

			}

		}.start();

	}

	/**
	 * Phase three writes the type-1 index row for each M_Group on a worker thread, creates a
	 * visible system group and adds members. Members are resolved in two hops: uuid to contact id
	 * through the type-0 index rows written by showSetContactDialog, then contact id to raw
	 * contact id. This phase therefore has to run after phase two. The completion message shows
	 * the result text and calls sdfs.
	 */
	private void insertData(final M_Group[] groups) {

		// This dialog keeps the default spinner style and shows no count, since only the what 0
		// message is handled.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在整理通讯录...");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true); // 是否可以按回退键取消,true：可以取消，false：不可取消
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		progressDialog.show();
		// Dismisses the dialog, shows the text carried in obj, then starts sdfs.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					progressDialog.dismiss();
					String obj = (String) msg.obj;
					Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();
					sdfs();
				}
			}
		};
		new Thread() {
			public void run() {
				String toast = "";
				// A null groups array skips all work and reports the empty-group text instead.
				if (groups != null) {
					for (M_Group mg : groups) {

						ContentResolver cr = context
								.getContentResolver();
						// Uses the same insert-or-update logic as for people. It is keyed by the
						// group uuid with c_g_type 1 and stores the group id property as c_g_id,
						// or an empty string when that is null.
						Cursor cur = cr
								.query(MyContactProvider.CONTENT_URI1,
										null, " uuid = ? AND c_g_type = 1 ",
										new String[] { String.valueOf(mg.getUuid()) }, null);
						if (cur.getCount() > 0) {
							try {
								while (cur.moveToNext()) {
									if (cur.getString(cur
											.getColumnIndex("uuid")) == null
											|| "".equals(cur.getString(cur
													.getColumnIndex("uuid")))) {
										ContentValues con1 = new ContentValues();
										con1.put("c_g_id", mg.getkABGroupIDProperty() == null ? "" : mg.getkABGroupIDProperty());
										con1.put("uuid", mg.getUuid());
										con1.put("c_g_type", "1");
										context
												.getContentResolver()
												.insert(MyContactProvider.CONTENT_URI1,
														con1);
									} else {
										ContentValues value1 = new ContentValues();
										value1.put("c_g_id", mg.getkABGroupIDProperty() == null ? "" : mg.getkABGroupIDProperty());
										value1.put("uuid", mg.getUuid());
										value1.put("c_g_type", "1");
										context.getContentResolver().update(
												MyContactProvider.CONTENT_URI1,
												value1, "uuid = ?",
												new String[] { mg.getUuid() });
									}
								}
							} catch (Exception e) {
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context, "数据库异常4",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							ContentValues con1 = new ContentValues();
							con1.put("c_g_id", mg.getkABGroupIDProperty() == null ? "" : mg.getkABGroupIDProperty());
							con1.put("uuid", mg.getUuid());
							con1.put("c_g_type", "1");
							context.getContentResolver().insert(
									MyContactProvider.CONTENT_URI1, con1);
						}
						cur.close();

						// Creates the system group with the group's name as title and the visible
						// flag set to 1.
						ContentValues values = new ContentValues();
						values.put(ContactsContract.Groups.TITLE,
								mg.getkABGroupNameProperty());
						values.put(ContactsContract.Groups.GROUP_VISIBLE, "1");
						context.getContentResolver().insert(
								ContactsContract.Groups.CONTENT_URI, values);

						// Takes the _ID of the last row this unsorted query returns as the id of
						// the group just inserted; with no rows, groupId stays empty.
						Cursor curs = context
								.getContentResolver()
								.query(ContactsContract.Groups.CONTENT_URI,
										null, null, null, null);
						String groupId = "";
						if (curs.moveToFirst()) {
							do {
								groupId = curs
										.getString(curs
												.getColumnIndex(ContactsContract.Groups._ID));

							} while (curs.moveToNext());
						}
						curs.close();
						// Member ids are matched against the uuid column of the type-0 index rows;
						// when several rows match, the c_g_id of the last one wins.
						if (mg.getkABGroupAllMemberIDsProperty() != null) {
							for (String gpId : mg
									.getkABGroupAllMemberIDsProperty()) {
								String contactsID = "";
								Cursor cur2 = cr
										.query(MyContactProvider.CONTENT_URI1,
												null,
												" uuid = ? AND c_g_type = 0 ",
												new String[] { String.valueOf(gpId) }, null);
								if (cur2.getCount() > 0) {
									if (cur2.moveToFirst()) {
										do {
											contactsID = cur2
													.getString(cur2
															.getColumnIndex("c_g_id"));

										} while (cur2.moveToNext());
									}
								}
								cur2.close();
								if ("".equals(contactsID)) {// 成员不在本机通讯录中
									continue;
								}
								String raw_contactId = "";
								// The contact id is concatenated into the selection. The last raw
								// contact returned for that contact is the one added to the group;
								// with none, raw_contactId stays empty.
								Cursor ccc = cr
										.query(ContactsContract.RawContacts.CONTENT_URI,
												null, "contact_id = "
														+ contactsID, null, null);
								if (ccc.getCount() > 0) {
									if (ccc.moveToFirst()) {
										do {
											raw_contactId = ccc
													.getString(ccc
															.getColumnIndex(ContactsContract.RawContacts._ID));

										} while (ccc.moveToNext());
									}
								}
								ccc.close();

								// A GroupMembership data row links that raw contact to groupId;
								// each one is inserted on its own, not batched.
								ContentValues value = new ContentValues();
								value.put(
										ContactsContract.Data.RAW_CONTACT_ID,
										raw_contactId);
								value.put(
										ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
										groupId);
								value.put(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
								ContentResolver cr1 = context
										.getContentResolver();
								cr1.insert(ContactsContract.Data.CONTENT_URI,
										value);

							}
						}

					}
					// Reached after every group, even if some members were skipped; the handler
					// shows this text before sdfs runs.
					toast = "群组整理完成";
					Message msg2 = handler.obtainMessage(0, 1, 1, toast);
					handler.sendMessage(msg2);

				} else {
					toast = "群组为空";
					Message msg2 = handler.obtainMessage(0, 1, 1, toast);
					handler.sendMessage(msg2);
				}

			}
		}.start();

	}

	/**
	 * Requests the OpRecord result through ConnectionTool for the logged-in user. On success it
	 * writes the account name, local contact count, returned count and operation time into the
	 * tv261 TextView of the context Activity.
	 */
	private void sdfs() {
		// The Type handed to ConnectionTool for converting the response.
		Type listRet = new TypeToken<List<RecordOutBean>>() {
		}.getType();
		RecordInBean rib = new RecordInBean();
		// The request carries the user name and session id held in UserSession.
		rib.setUserNum(UserSession.USER_NAME);
		rib.setYzSign(UserSession.SESSION_ID);
		try {
			ConnectionTool.connRetObj((Activity) context, "OpRecord", "正在处理，请稍等...",
					rib, listRet, new ConnCallBack() {

						public void success(Object obj) {
							RecordOutBean rob = (RecordOutBean) obj;

							TextView tv = (TextView) ((Activity) context)
									.findViewById(R.id.tv261);

							// The local count is read when the callback runs, after the restore,
							// so it includes the newly inserted contacts.
							tv.setText("当前账号：" + UserSession.USER_NAME
									+ "\n手机通讯录：" + getPhoneContactCount()
									+ "\n网络通讯录：" + rob.getCount() + "\n操作时间："
									+ rob.getOptime());
						}

						@Override
						public void error() {
							// A callback error and an exception thrown by the call itself both
							// show the same generic toast.
							Toast.makeText(context, "系统运行异常！", Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e1) {
			Toast.makeText(context, "系统运行异常！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counts all rows of Contacts.CONTENT_URI and returns the number as text, such as "42"; the
	 * cursor is closed before returning.
	 */
	private String getPhoneContactCount() {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null,
				null, null, null);

		String contactCount = cursor.getCount() + "";

		cursor.close();
		return contactCount;
	}
}
