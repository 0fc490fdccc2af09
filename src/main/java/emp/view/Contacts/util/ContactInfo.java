package emp.view.Contacts.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.uni_contact.model.mobile.AddressProperty;
import com.lansaza.uni_contact.model.mobile.InstantMessageProperty;
import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Group;
import com.lansaza.uni_contact.model.mobile.M_Person;
import com.lansaza.uni_contact.model.mobile.M_Result;
import com.lansaza.uni_contact.model.mobile.MultiValueProperties;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import emp.view.Contacts.database.MyContactProvider;
import emp.view.Login.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactInfo {

	// 应用上下文引用
	private Context context;
	/**
	 * currentPerson, personalProps and multiValueProps are shared scratch state. The worker thread
	 * resets them for each contact, and every getX helper writes into whichever objects they hold
	 * at that moment. Calling a helper outside that loop, or running two exports at once, mixes
	 * data between contacts.
	 */
	private M_Person currentPerson;
	private PersonalProperties personalProps;
	private MultiValueProperties multiValueProps;
	public ProgressDialog progressDialog;
	public Handler handler;

	public ContactInfo(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the current local time in "yyyy-MM-dd HH:mm:ss" form, always 19 characters. It is
	 * used as the sync time.
	 */
	public String setName() {
		// 创建时间
		Date d = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(d);
		return time;
	}

	/**
	 * Runs on the main thread from the handler once reading is done. context must be an Activity
	 * because ConnectionTool receives it cast to one.
	 */
	private void uploadContact(Map<String, M_Person> personMap)  {



		M_Contacts mc = new M_Contacts();
		// 设备标识
		String devId = "";
		// 取得电话服务
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		// 取得设备ID
		if (telephonyManager != null) {
			// devId stays "" when no telephony service is available.
			devId = telephonyManager.getDeviceId();
		}

		// 设定账号
		mc.setAccount(UserSession.USER_NAME);
		// 设置同步模式
		mc.setSyncMode(12);
		// 设置同步时间
		mc.setSyncDate(setName());
		// 设备标识
		mc.setDeviceID(devId);
		// 设备类型()
		mc.setDeviceType("Android");
		// 设置联系人信息
		mc.setPeople(personMap);

		// 群组信息
		GroupInfo gi = new GroupInfo(context);
		// 查询所有组和分组成员
		M_Group[] mgs = gi.queryGroup();
		for (M_Group m : mgs) {
			for (String s : m.getkABGroupAllMemberIDsProperty()) {

			}
		}
		// 设定组
		mc.setGroups(mgs);
		// 设置删除联系人信息
		mc.setDelPersons(getMyContact());
		// 设置删除组
		mc.setDelGroups(gi.getMyGroup());

		try {
			ConnectionTool.connRetObj((Activity) context,
					"service.SyncContacts", "正在同步，请稍等...", mc, null,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {

							M_Result mr = (M_Result) obj;
							// The local uuid table is written only on success. After a failure it
							// stays as it was, so the next run recomputes the same deletions from
							// getMyContact.
							insertData(mr.getPeople_uuid(), mr.getGroups());
							// 通讯录记录数统计
							showRecordStats();
						}

						@Override
						public void error() {
							Toast.makeText(context, R.string.conn_date_err,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// This catch only sees exceptions thrown while the call is being started. Problems
			// reported through the callback go to error() instead.
			Toast.makeText(context, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 查询联系人的邮箱
	public static String getEmail(Context appContext, String contact_id) {
		// Returns "" when the contact has no email. Each address is prefixed with "\n邮箱：", so two
		// addresses a and b give "\n邮箱：a\n邮箱：b". Exceptions are printed and whatever was built so
		// far is returned.
		String emailAddress = "";
		Cursor pCur = null;
		try {
			ContentResolver cr = appContext.getContentResolver();
			pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					null, ContactsContract.CommonDataKinds.Email.CONTACT_ID
							+ " = ?", new String[] { contact_id }, null);
			pCur.moveToFirst();
			while (!pCur.isAfterLast()) {
				if ("".equals(emailAddress)) {
					emailAddress = "\n邮箱："
							+ pCur.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				} else {
					emailAddress = emailAddress
							+ "\n邮箱："
							+ pCur.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				}
				pCur.moveToNext();
			}
			pCur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emailAddress;
	}

	// 读取全部联系人的信息
	public void showOneFileSendDialog(Activity activity) throws Exception {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在整理通讯录...");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// The button only closes the dialog. The worker thread keeps reading, and its final
		// message 0 still dismisses and uploads.
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		progressDialog.show();

		// The no-argument Handler binds to the looper of the calling thread, so this method must
		// run on the main thread. Message codes: 11 carries the text shown under the title, 1
		// carries the progress index, and 0 carries the finished person map and triggers the
		// upload.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 11)
					progressDialog.setMessage(msg.obj.toString());
				if (msg.what == 1)
					progressDialog.setProgress(Integer.parseInt(msg.obj
							.toString()));
				if (msg.what == 0) {
					progressDialog.dismiss();

					Map<String, M_Person> personMap = (Map<String, M_Person>) msg.obj;
					uploadContact(personMap);

				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Map<String, M_Person> personMap = new HashMap<String, M_Person>();
				ContentResolver resolver = context.getContentResolver();
				// 获得所有的联系人
				Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI,
						null, null, null, null);

				// This replaces the placeholder max of 100 with the row count, so each progress
				// message maps one-to-one to a contact row.
				progressDialog.setMax(cur.getCount());

				// 循环遍历
				int index = 0;
				int nameFieldColumnIndex = cur
						.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				if (cur.moveToFirst()) {
					do {
						// The index is sent before it is incremented, so the first contact shows 0
						// and the last shows count-1. With 50 contacts the bar runs 0..49 and
						// never reaches its max before the dialog is dismissed.
						handler.sendMessage(handler
								.obtainMessage(1, 1, 1, index++));

						String name = cur.getString(nameFieldColumnIndex);
						// A null display name is sent as "" because the handler calls toString on
						// msg.obj.
						handler.sendMessage(handler.obtainMessage(11, 1, 1,
								name != null ? name : ""));

						currentPerson = new M_Person();
						// 获得联系人的ID号
						String contactId = cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts._ID));
						currentPerson.setId(contactId);
						// An empty uuid is sent for contacts that have never been stored locally.
						currentPerson.setUuid(getUUID(contactId));

						personalProps = new PersonalProperties();
						multiValueProps = new MultiValueProperties();
						/*** 查询名字 ***/
						getContactNameInfo(contactId);
						/*** 查询日期 ***/
						getEventInfo(contactId);
						/*** 查询电话号码 ***/
						int phoneCount = cur.getInt(cur.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER));
						if (phoneCount > 0) {
							getPhoneNum(contactId);
						}
						/*** 查询邮箱 ***/
						getEmails(contactId);
						/*** 查询地址信息 ***/
						getAddress(contactId);
						/*** 查询即时通讯信息SKYPE,QQ ***/
						getIMInfo(contactId);
						/*** 查询网址Url ***/
						getWebsite(contactId);
						/*** 查询备注信息 ***/
						getNote(contactId);
						/*** 查询昵称信息 ***/
						getNickName(contactId);
						/*** 查询公司信息 ***/
						getOrganization(contactId);
						/*** 查询组信息 ***/
						getGroup(contactId);
						/*** 查询头像信息 ***/
						getPhoto(contactId);
						/*** 查询关联信息 ***/
						getRelation(contactId);

						currentPerson.setMultiProperty(multiValueProps);
						currentPerson.setSingleProperty(personalProps);

						// The map is keyed by the device Contacts._ID. insertData later treats the
						// keys of the returned people_uuid map as the same ids and stores them in
						// c_g_id.
						personMap.put(contactId, currentPerson);
					} while (cur.moveToNext());

				}
				cur.close();

				// This is sent only after the cursor is closed. The handler then dismisses the
				// dialog and uploads on the main thread.
				handler.sendMessage(handler.obtainMessage(0, 1, 1, personMap));
			}
		}

		.start();

	}

	// 查询名字信息
	public void getContactNameInfo(String contactId) {
		// contactId is concatenated into the selection unquoted, so it must be the numeric
		// Contacts._ID read by the loop.
		Cursor namecc = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
		// Each name row overwrites all eight fields, so when a contact has several name rows, the
		// last one read wins, nulls included.
		if (namecc != null && namecc.moveToFirst()) {
			do {
				/*** 名字 ***/
				String FAMILY_NAME = namecc
						.getString(namecc
								.getColumnIndex(StructuredName.FAMILY_NAME));
				String GIVEN_NAME = namecc.getString(namecc
						.getColumnIndex(StructuredName.GIVEN_NAME));
				String MIDDLE_NAME = namecc.getString(namecc
						.getColumnIndex(StructuredName.MIDDLE_NAME));
				String PHONETIC_FAMILY_NAME = namecc
						.getString(namecc
								.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
				String PHONETIC_GIVEN_NAME = namecc
						.getString(namecc
								.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
				String PHONETIC_MIDDLE_NAME = namecc
						.getString(namecc
								.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
				String PREFIX = namecc.getString(namecc
						.getColumnIndex(StructuredName.PREFIX));
				String SUFFIX = namecc.getString(namecc
						.getColumnIndex(StructuredName.SUFFIX));

				personalProps.setkABPersonLastNameProperty(FAMILY_NAME);
				personalProps.setkABPersonFirstNameProperty(GIVEN_NAME);
				personalProps.setkABPersonMiddleNameProperty(MIDDLE_NAME);
				personalProps
						.setkABPersonLastNamePhoneticProperty(PHONETIC_FAMILY_NAME);
				personalProps
						.setkABPersonFirstNamePhoneticProperty(PHONETIC_GIVEN_NAME);
				personalProps
						.setkABPersonMiddleNamePhoneticProperty(PHONETIC_MIDDLE_NAME);
				personalProps.setkABPersonPrefixProperty(PREFIX);
				personalProps.setkABPersonSuffixProperty(SUFFIX);

			} while (namecc.moveToNext());
		}
		namecc.close();
	}

	// 查询日期
	public void getEventInfo(String contactId) {
		Cursor datecc = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Event.CONTENT_ITEM_TYPE + "'", null, null);
		if (datecc != null && datecc.moveToFirst()) {
			Map<String, String> sendMap = new HashMap<String, String>();

			do {
				// The stored date text gets " 00:00:00" appended, giving the same "date time"
				// shape that setName produces. A stored value D becomes "D 00:00:00".
				String birthday = datecc
						.getString(datecc.getColumnIndex(Event.DATA1))
						+ " 00:00:00";
				int type = datecc.getInt(datecc.getColumnIndex(Event.DATA2));

				// Only birthday goes to the single-value properties. Anniversary and other go into
				// the map, one entry per label, with the last row winning. Any other event type,
				// including custom, is dropped.
				switch (type) {
				case Event.TYPE_ANNIVERSARY: // 周年纪念日
					sendMap.put("_$!<Anniversary>!$_", birthday);
					break;
				case Event.TYPE_BIRTHDAY: // 生日
					personalProps.setkABPersonBirthdayProperty(birthday);
					break;
				case Event.TYPE_OTHER: // 其他
					sendMap.put("_$!<Other>!$_", birthday);
					break;
				}
			} while (datecc.moveToNext());

			multiValueProps.setkABPersonDateProperty(sendMap);

		}
		datecc.close();
	}

	// 查询电话号码
	public void getPhoneNum(String contactId) {

		Cursor phonesCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ contactId, null, null);
		if (phonesCursor.moveToFirst()) {
			Map<String, String> sendMap = new HashMap<String, String>();

			do {
				// 取得联系人的电话号码
				String phoneNumber = phonesCursor
						.getString(phonesCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
				int type = phonesCursor
						.getInt(phonesCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				// The map holds one number per label, so a later row with the same label
				// overwrites an earlier one. Several Android types collapse into "_$!<Other>!$_",
				// and any type not listed reaches default and is dropped.
				switch (type) {
				// iOS通讯录可选项：手机/住宅/工作/其他。
				// android通讯录可选项：手机/住宅/工作/住宅传真/工作传真/寻呼机/回拨号码/公司总机/车载电话/ISDN/其他/主要/
				// 其他传真/无线装置/电报/电传/广域传呼装置
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					sendMap.put("_$!<Home>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: // 工作手机
					sendMap.put("_$!<Work>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
					sendMap.put("_$!<Mobile>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
					sendMap.put("_$!<WorkFAX>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
					sendMap.put("_$!<HomeFAX>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
					sendMap.put("_$!<Main>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: // 其它传真
					sendMap.put("_$!<OtherFAX>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: // 寻呼机
					sendMap.put("_$!<Pager>!$_", phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: // 自定义
				case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK: // 回拨
				case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: // 车载电话
				case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: // 公司总机
				case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN: // 综合数字服务网
				case ContactsContract.CommonDataKinds.Phone.TYPE_MMS: // 彩信
				case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: // 其他
				case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO: // 电台
				case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX: // 电传
				case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER: // 工作寻呼机
				case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT: // 助理
					sendMap.put("_$!<Other>!$_", phoneNumber);
					break;
				default:
					break;
				}
			} while (phonesCursor.moveToNext());

			// The phone property is set only when at least one row exists. Otherwise
			// multiValueProps keeps whatever a fresh MultiValueProperties holds.
			multiValueProps.setkABPersonPhoneProperty(sendMap);
		}
		phonesCursor.close();
	}

	// 查询邮箱
	public void getEmails(String contactId) {
		Cursor emailCursor = context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ " = " + contactId, null, null);
		if (emailCursor.moveToFirst()) {
			Map<String, String> sendMap = new HashMap<String, String>();

			do {
				String email = emailCursor
						.getString(emailCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				int type = emailCursor.getInt(emailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

				// TYPE_MOBILE is sent as "_$!<Other>!$_". Custom-type addresses have no case and
				// are dropped.
				switch (type) {
				case ContactsContract.CommonDataKinds.Email.TYPE_HOME: // 住宅
					sendMap.put("_$!<Home>!$_", email);
					break;
				case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE: // 手机
				case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: // 其他
					sendMap.put("_$!<Other>!$_", email);
					break;
				case ContactsContract.CommonDataKinds.Email.TYPE_WORK: // 工作
					sendMap.put("_$!<Work>!$_", email);
					break;
				}
			} while (emailCursor.moveToNext());

			multiValueProps.setkABPersonEmailProperty(sendMap);

		}
		emailCursor.close();
	}

	// 查询地址信息
	public void getAddress(String contactId) {
		Cursor postalCursor = context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
								+ " = " + contactId, null, null);
		if (postalCursor.moveToFirst()) {
			Map<String, AddressProperty> sendMap = new HashMap<String, AddressProperty>();

			do {
				String country = postalCursor
						.getString(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
				String region = postalCursor
						.getString(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
				String city = postalCursor
						.getString(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
				String street = postalCursor
						.getString(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				String postcode = postalCursor
						.getString(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
				int type = postalCursor
						.getInt(postalCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

				AddressProperty ap = new AddressProperty();

				// Only home, work and other addresses are kept, one per label. Each row gets its
				// own AddressProperty, so stored objects are never shared between labels.
				switch (type) {
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
					ap.setkABPersonAddressCityKey(city);
					ap.setkABPersonAddressCountryKey(country);
					ap.setkABPersonAddressStateKey(region);
					ap.setkABPersonAddressStreetKey(street);
					ap.setkABPersonAddressZIPKey(postcode);
					sendMap.put("_$!<Home>!$_", ap);
					break;
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
					ap.setkABPersonAddressCityKey(city);
					ap.setkABPersonAddressCountryKey(country);
					ap.setkABPersonAddressStateKey(region);
					ap.setkABPersonAddressStreetKey(street);
					ap.setkABPersonAddressZIPKey(postcode);
					sendMap.put("_$!<Work>!$_", ap);
					break;
				case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
					ap.setkABPersonAddressCityKey(city);
					ap.setkABPersonAddressCountryKey(country);
					ap.setkABPersonAddressStateKey(region);
					ap.setkABPersonAddressStreetKey(street);
					ap.setkABPersonAddressZIPKey(postcode);
					sendMap.put("_$!<Other>!$_", ap);
					break;
				}

			} while (postalCursor.moveToNext());

			multiValueProps.setkABPersonAddressProperty(sendMap);

		}
		postalCursor.close();
	}

	// 查询即时通讯信息
	public void getIMInfo(String contactId) {
		Cursor imCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Im.CONTENT_ITEM_TYPE + "'", null, null);

		if (imCursor.moveToFirst()) {
			Map<String, InstantMessageProperty> sendMap = new HashMap<String, InstantMessageProperty>();

			do {
				String IM = imCursor.getString(imCursor.getColumnIndex(Im.DATA));
				int type = imCursor.getInt(imCursor.getColumnIndex(Im.PROTOCOL));

				InstantMessageProperty imp = new InstantMessageProperty();

				// IM entries are keyed by service name, not by a "_$!<...>!$_" label.
				// PROTOCOL_CUSTOM shares the "QQ" key and PROTOCOL_NETMEETING shares the "MSN"
				// key, so a later row of either kind replaces the earlier one in that slot.
				switch (type) {
				case Im.PROTOCOL_AIM:
					imp.setkABPersonInstantMessageServiceKey("AIM");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("AIM", imp);
					break;
				case Im.PROTOCOL_CUSTOM:
					imp.setkABPersonInstantMessageServiceKey("CUSTOM");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("QQ", imp);
					break;
				case Im.PROTOCOL_GOOGLE_TALK:
					imp.setkABPersonInstantMessageServiceKey("GoogleTalk");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("GoogleTalk", imp);
					break;
				case Im.PROTOCOL_ICQ:
					imp.setkABPersonInstantMessageServiceKey("ICQ");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("ICQ", imp);
					break;
				case Im.PROTOCOL_JABBER:
					imp.setkABPersonInstantMessageServiceKey("JABBER");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("Jabber", imp);
					break;
				case Im.PROTOCOL_MSN:
					imp.setkABPersonInstantMessageServiceKey("MSN");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("MSN", imp);
					break;
				case Im.PROTOCOL_NETMEETING:
					imp.setkABPersonInstantMessageServiceKey("NETMEETING");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("MSN", imp);
					break;
				case Im.PROTOCOL_QQ:
					imp.setkABPersonInstantMessageServiceKey("QQ");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("QQ", imp);
					break;
				case Im.PROTOCOL_SKYPE:
					imp.setkABPersonInstantMessageServiceKey("SKYPE");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("Skype", imp);
					break;
				case Im.PROTOCOL_YAHOO:
					imp.setkABPersonInstantMessageServiceKey("YAHOO");
					imp.setkABPersonInstantMessageUsernameKey(IM);
					sendMap.put("Yahoo", imp);
					break;
				}
			} while (imCursor.moveToNext());
			multiValueProps.setkABPersonInstantMessageProperty(sendMap);

		}
		imCursor.close();
	}

	// 查询网址Url
	public void getWebsite(String contactId) {
		Cursor websiteCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Website.CONTENT_ITEM_TYPE + "'", null, null);
		if (websiteCursor.moveToFirst()) {
			Map<String, String> sendMap = new HashMap<String, String>();

			do {
				String website = websiteCursor
						.getString(websiteCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				int type = websiteCursor.getInt(websiteCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
				// Blog, FTP, profile and other websites all share "_$!<Other>!$_", so only the
				// last of those rows survives. Custom types are dropped.
				switch (type) {
				case ContactsContract.CommonDataKinds.Website.TYPE_BLOG: // 博客
				case ContactsContract.CommonDataKinds.Website.TYPE_FTP: // FTP
					sendMap.put("_$!<Other>!$_", website);
					break;
				case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE: // 主页
					sendMap.put("_$!<HomePage>!$_", website);
					break;
				case ContactsContract.CommonDataKinds.Website.TYPE_OTHER: // 其他
					sendMap.put("_$!<Other>!$_", website);
					break;
				case ContactsContract.CommonDataKinds.Website.TYPE_HOME: // 住宅
					sendMap.put("_$!<Home>!$_", website);
					break;
				case ContactsContract.CommonDataKinds.Website.TYPE_WORK: // 工作
					sendMap.put("_$!<Work>!$_", website);
					break;
				case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE: // 个人资料
					sendMap.put("_$!<Other>!$_", website);
					break;
				}
			} while (websiteCursor.moveToNext());

			multiValueProps.setkABPersonURLProperty(sendMap);
		}
		websiteCursor.close();
	}

	// 查询备注信息
	public void getNote(String contactId) {
		Cursor noteCursor = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Note.NOTE },
						ContactsContract.Data.CONTACT_ID + " = " + contactId
								+ " AND " + ContactsContract.Data.MIMETYPE
								+ "='" + Note.CONTENT_ITEM_TYPE + "'", null,
						null);
		// Only the first note row is read, even when the contact has several.
		if (noteCursor.moveToFirst()) {
			String note = noteCursor
					.getString(noteCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));

			personalProps.setkABPersonNoteProperty(note);

		}
		noteCursor.close();
	}

	// 查询昵称信息
	public void getNickName(String contactId) {
		Cursor nicknameCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Nickname.CONTENT_ITEM_TYPE + "'", null, null);
		if (nicknameCursor.moveToFirst()) {

			do {
				String nickname = nicknameCursor
						.getString(nicknameCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));

				// Every nickname row overwrites the previous one, so the last row read is kept.
				personalProps.setkABPersonNicknameProperty(nickname);
			} while (nicknameCursor.moveToNext());

		}
		nicknameCursor.close();
	}

	// 查询公司信息
	public void getOrganization(String contactId) {
		Cursor orgCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Organization.CONTENT_ITEM_TYPE + "'", null, null);
		if (orgCursor.moveToFirst()) {

			do {
				// 公司
				String company = orgCursor
						.getString(orgCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
				// 职位
				String title = orgCursor
						.getString(orgCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				String DEPARTMENT = orgCursor
						.getString(orgCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));

				// With several organization rows, the last one sets company, title and department
				// together, nulls included.
				personalProps.setkABPersonOrganizationProperty(company);
				personalProps.setkABPersonJobTitleProperty(title);
				personalProps.setkABPersonDepartmentProperty(DEPARTMENT);

			} while (orgCursor.moveToNext());

		}
		orgCursor.close();
	}

	// 查询组信息
	public void getGroup(String contactId) {
		Cursor groupCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ GroupMembership.CONTENT_ITEM_TYPE + "'", null, null);
		if (groupCursor.moveToFirst()) {

			while (groupCursor.moveToNext()) {

			}

		}
		groupCursor.close();

	}

	// 查询头像信息
	public void getPhoto(String contactId) {
		Cursor photoCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Photo.CONTENT_ITEM_TYPE + "'", null, null);
		if (photoCursor.moveToFirst()) {

			do {
				photoCursor
						.getBlob(photoCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));

			} while (photoCursor.moveToNext());

		}
		photoCursor.close();
	}

	// 查询关联信息
	public void getRelation(String contactId) {
		Cursor relationCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ Relation.CONTENT_ITEM_TYPE + "'", null, null);
		if (relationCursor.moveToFirst()) {
			Map<String, String> sendMap = new HashMap<String, String>();

			do {
				String relationName = relationCursor
						.getString(relationCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Relation.NAME));
				int type = relationCursor
						.getInt(relationCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE));

				// Domestic partner, referred-by and relative share "_$!<Other>!$_", with the last
				// row winning. Custom relation types are dropped.
				switch (type) {
				case ContactsContract.CommonDataKinds.Relation.TYPE_ASSISTANT: // 助理
					sendMap.put("_$!<Assistant>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_BROTHER: // 兄弟
					sendMap.put("_$!<Brother>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_CHILD: // 孩子
					sendMap.put("_$!<Child>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER: // 生活伴侣
					sendMap.put("_$!<Other>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_FATHER: // 父亲
					sendMap.put("_$!<Father>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_FRIEND: // 朋友
					sendMap.put("_$!<Friend>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_MANAGER: // 经理
					sendMap.put("_$!<Manager>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_MOTHER: // 母亲
					sendMap.put("_$!<Mother>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_PARENT: // 双亲
					sendMap.put("_$!<Parent>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_PARTNER: // 合作伙伴
					sendMap.put("_$!<Partner>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_REFERRED_BY: // 推荐人
				case ContactsContract.CommonDataKinds.Relation.TYPE_RELATIVE: // 血缘关系
					sendMap.put("_$!<Other>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_SISTER: // 姐妹
					sendMap.put("_$!<Sister>!$_", relationName);
					break;
				case ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE: // 配偶
					sendMap.put("_$!<Spouse>!$_", relationName);
					break;
				}
			} while (relationCursor.moveToNext());

			multiValueProps.setkABPersonRelatedNamesProperty(sendMap);

		}
		relationCursor.close();
	}

	// 读取每个联系人的UUID
	public String getUUID(String contactId) {
		String uuid = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(MyContactProvider.CONTENT_URI1, null,
				" c_g_id = " + contactId + " AND c_g_type = 0 ", null, null);

		try {
			while (cur.moveToNext()) {
				uuid = cur.getString(cur.getColumnIndex("uuid")); // UUID
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur.close();
		return uuid;
	}

	// 读取MyContact有，但手机通讯录没有的联系人信息
	public String[] getMyContact() {
		List<String> list = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(MyContactProvider.CONTENT_URI1, null,
				" c_g_type = 0 ", null, null);

		try {
			if (cur.moveToFirst())
				do {
					String c_g_id = cur.getString(cur.getColumnIndex("c_g_id")); // 联系人id
					String uuid = cur.getString(cur.getColumnIndex("uuid")); // UUID
					try {
						Cursor cursor = cr.query(
								ContactsContract.Contacts.CONTENT_URI, null,
								ContactsContract.Contacts._ID + " = " + c_g_id,
								null, null);
						if (!(cursor.getCount() > 0)) {
							list.add(uuid);
						}
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cur.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur.close();
		String[] delContact = list.toArray(new String[list.size()]);
		return delContact;
	}

	/**
	 * Stores the server-assigned uuids. c_g_type 0 marks contact rows and 1 marks group rows. When
	 * rows with the uuid already exist, c_g_id is rewritten so the uuid follows the current device
	 * id. When none exist, a new row is inserted.
	 */
	private void insertData(Map<String, String> people_uuid, M_Group[] groups) {
		Iterator<Map.Entry<String, String>> it_people = people_uuid.entrySet()
				.iterator();

		while (it_people.hasNext()) {
			Map.Entry<String, String> entry_people = it_people.next();
			String id = entry_people.getKey();
			String uuid = entry_people.getValue();

			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(MyContactProvider.CONTENT_URI1, null,
					" uuid = ? AND c_g_type = 0 ",
					new String[] { String.valueOf(uuid) }, null);
			if (cur.getCount() > 0) {
				try {
					while (cur.moveToNext()) {
						ContentValues con1 = new ContentValues();
						con1.put("c_g_id", id);
						con1.put("uuid", uuid);
						con1.put("c_g_type", "0");
						if (cur.getString(cur.getColumnIndex("uuid")) != null
								&& !"".equals(cur.getString(cur
										.getColumnIndex("uuid")))) {
							context.getContentResolver().update(
									MyContactProvider.CONTENT_URI1, con1,
									"uuid = ?", new String[] { uuid });
						} else {
							context.getContentResolver().insert(
									MyContactProvider.CONTENT_URI1, con1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ContentValues con1 = new ContentValues();
				con1.put("c_g_id", id);
				con1.put("uuid", uuid);
				con1.put("c_g_type", "0");
				context.getContentResolver().insert(
						MyContactProvider.CONTENT_URI1, con1);
			}
			cur.close();
		}

		// 保存组的uuid
		if (groups != null) {
			for (M_Group mg : groups) {
				ContentResolver cr = context.getContentResolver();

				Cursor cur = cr.query(MyContactProvider.CONTENT_URI1, null,
						" uuid = ? AND c_g_type = 1 ",
						new String[] { String.valueOf(mg.getUuid()) }, null);
				if (cur.getCount() > 0) {
					try {
						while (cur.moveToNext()) {
							ContentValues con1 = new ContentValues();
							con1.put("c_g_id", mg.getkABGroupIDProperty());
							con1.put("uuid", mg.getUuid());
							if (cur.getString(cur.getColumnIndex("uuid")) != null
									&& !"".equals(cur.getString(cur
											.getColumnIndex("uuid")))) {
								// Groups are written with c_g_type "1", so group rows and contact
								// rows never match each other's "c_g_type = 0" or "c_g_type = 1"
								// queries.
								con1.put("c_g_type", "1");
								context.getContentResolver().update(
										MyContactProvider.CONTENT_URI1, con1,
										"uuid = ?",
										new String[] { mg.getUuid() });
							} else {
								con1.put("c_g_type", "1");
								context.getContentResolver().insert(
										MyContactProvider.CONTENT_URI1, con1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ContentValues con1 = new ContentValues();
					con1.put("c_g_id", mg.getkABGroupIDProperty());
					con1.put("uuid", mg.getUuid());
					con1.put("c_g_type", "1");
					context.getContentResolver().insert(
							MyContactProvider.CONTENT_URI1, con1);
				}
				cur.close();
			}
		}
	}

	// 通讯录记录数统计
	private void showRecordStats() {
		RecordInBean rib = new RecordInBean();
		rib.setUserNum(UserSession.USER_NAME);
		rib.setYzSign(UserSession.SESSION_ID);
		Type listRet = new TypeToken<List<RecordOutBean>>() {
		}.getType();
		try {
			ConnectionTool.connRetObj((Activity) context, "OpRecord", "正在处理，请稍等...",
					rib, listRet, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							RecordOutBean rob = (RecordOutBean) obj;
							TextView tv = (TextView) ((Activity) context)
									.findViewById(R.id.tv261);
							tv.setText("当前账号：" + UserSession.USER_NAME + "\n"
									+ "手机通讯录：" + getPhoneContactCount() + "\n"
									+ "网络通讯录：" + rob.getCount() + "\n" + "操作时间："
									+ rob.getOptime());
						}

						@Override
						public void error() {
							Toast.makeText(context, "系统运行异常！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "系统运行异常！", Toast.LENGTH_SHORT).show();
		}

	}

	// 查询联系人数
	private String getPhoneContactCount() {
		String phoneCount = "";
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);
		phoneCount = cursor.getCount() + "";
		cursor.close();
		return phoneCount;
	}
}
