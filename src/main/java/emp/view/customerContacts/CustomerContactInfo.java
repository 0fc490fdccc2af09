/*
 * Shows one staff member's business card and lets the user call, text, email or save that person
 * into the device address book. The card comes from one of two sources: a "bean" extra holding a
 * JSON-serialized StaffInfoResposeBean, or, if that extra is absent, a "getStaffInfo" server
 * request for the signed-in user. Both paths store the bean in sirb and fill the views through
 * setData. The SMS and save actions then read sirb, while the call and email actions read the text
 * already shown in the views.
 */
package emp.view.customerContacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerContactInfo extends BaseCustomerContacts {
	private Button save;
	private TextView title;
	private ImageView touxiang;
	private TextView name;
	private TextView sex;
	private TextView zhiwei;
	private TextView zonggongsi;
	private TextView fengongsi;
	private TextView bumen;
	private TextView yidong;
	private TextView bangong;
	private TextView email;
	private Button yidong_sms;
	private Button yidong_call;
	private Button bangong_call;
	private Button btn_email;
	private Button btn_search;
	/**
	 * Holds the currently displayed record; it stays null until the extra is decoded or the server
	 * callback succeeds, and createContact does nothing while it is null.
	 */
	private StaffInfoResposeBean sirb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_contact_info);
		init();
	}

	private void init() {
		initTopReturnHome();
		initBottomSearch();
		initBottomOrganization();

		// initBottomSearch has already wired this button, and it is looked up again here only to
		// change its label.
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("客户搜索");

		title = (TextView) findViewById(R.id.topbar_title);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		zhiwei = (TextView) findViewById(R.id.zhiwei);
		zonggongsi = (TextView) findViewById(R.id.zonggongsi);
		fengongsi = (TextView) findViewById(R.id.fengongsi);
		bumen = (TextView) findViewById(R.id.bumen);
		yidong = (TextView) findViewById(R.id.yidong);
		bangong = (TextView) findViewById(R.id.bangong);
		email = (TextView) findViewById(R.id.email);
		yidong_sms = (Button) findViewById(R.id.yidong_sms);
		// Wraps sirb in a one-element list serialized to JSON under the key "list", the same
		// format CustomerContactList sends to CustomerSendPage for its SMS action.
		yidong_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = yidong.getText().toString();
				if (phoneNum != null && !"".equals(phoneNum)) {
					List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
					selectList.add(sirb);
					Gson gson = new Gson();
					String data = gson.toJson(selectList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("list", data);
					IntentUtil.intentSysDefault(
							CustomerContactInfo.this,
							CustomerSendPage.class, map);
				}
			}
		});

		yidong_call = (Button) findViewById(R.id.yidong_call);
		yidong_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = yidong.getText().toString();
				if (phoneNum != null && !"".equals(phoneNum)) {
					// ACTION_CALL dials immediately without showing the dialer. The number is
					// taken from the visible mobile field, so an empty field means no call is
					// placed.
					Uri uri = Uri.parse("tel:" + phoneNum);
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
				}
			}
		});

		bangong_call = (Button) findViewById(R.id.bangong_call);
		bangong_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = bangong.getText().toString();
				if (phoneNum != null && !"".equals(phoneNum)) {
					Uri uri = Uri.parse("tel:" + phoneNum);
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					startActivity(it);
				}
			}
		});

		// The recipient is whatever text the email view shows, and the subject and body are left
		// empty; no empty-address check is made here, unlike the phone buttons.
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailStr = email.getText().toString();
				String[] strEmailReciver = new String[] { emailStr };
				String strEmailSubject = "";
				String strEmailBody = "";
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.setType("text/plain");
				mailIntent.putExtra(Intent.EXTRA_EMAIL, strEmailReciver);
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
				mailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
				startActivity(mailIntent);
			}
		});

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createContact();
			}
		});

		// A "bean" extra means another screen passed a specific contact, so no network call is
		// made and the title is changed. Without the extra, the screen shows the current user's
		// own card.
		if (getIntent().getStringExtra("bean") != null) {
			String data = (String) getIntent().getStringExtra("bean");
			Gson gson = new Gson();
			sirb = gson.fromJson(data, StaffInfoResposeBean.class);
			setData(sirb.getStaffPic(), sirb.getStaffName(), sirb.getSex(),
					sirb.getPosition(), sirb.getHeadOfficeName(),
					sirb.getBranchOfficeName(), sirb.getDepartmentName(),
					sirb.getStaffMobile(), sirb.getOfficephone(),
					sirb.getEmail());
			title.setText("联系人详情");
		} else {
			// Type 1 is passed through to the request as is; the same value is used by
			// CustomerContactList for its department query.
			getDepartmentData(1);
		}

	}

	private void setData(String touxiangStr, String nameStr, String sexStr,
			String zhiweiStr, String zonggongsiStr, String fengongsiStr,
			String bumenStr, String yidongStr, String bangongStr, String emailStr) {
		// getImage returns null when the Base64 text cannot be decoded or is not an image, and a
		// bitmap of height 0 is also skipped, so in both cases the layout's default picture stays
		// in place.
		Bitmap bt = getImage(touxiangStr);
		if (bt != null) {
			if (bt.getHeight() >= 1) {
				touxiang.setImageBitmap(bt);
			}
		}
		name.setText(nameStr);
		sex.setText(sexStr);
		zhiwei.setText(zhiweiStr);
		zonggongsi.setText(zonggongsiStr);
		fengongsi.setText(fengongsiStr);
		bumen.setText(bumenStr);
		yidong.setText(yidongStr);
		bangong.setText(bangongStr);
		email.setText(emailStr);
	}

	// 解码服务器返回的Base64头像
	private Bitmap getImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Any failure, whether in decoding the Base64 text or in building the bitmap, is
			// caught below, and the method then returns null instead of throwing.
			bitmapArray = Base64.decode(imageUrl, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 获取threadid
	private String getSMSThreadId(String adddress) {
		String[] SMS_COLUMNS = { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		String SMS_URI_ALL = "content://sms";
		// Matches the address with LIKE and wildcards on both sides, so "138" would match any
		// number containing those digits. It returns the first matching row's thread_id, or ""
		// when the cursor is null or empty, and it closes the cursor in both cases.
		Cursor cursor = contentResolver.query(Uri.parse(SMS_URI_ALL),
				SMS_COLUMNS, " address like ? ",
				new String[] { "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				threadId = cursor.getString(0);
				cursor.close();
			}
		}
		return threadId;
	}

	// 保存名片到系统通讯录
	private void createContact() {
		// Nothing can be saved until a record has been loaded.
		if (sirb == null) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// The raw-contact insert is at index 0 of the batch. Every later Data row uses
		// withValueBackReference to this index, so it receives the new raw contact's id when the
		// batch runs, and this insert must stay first.
		int rawContactInsertIndex = ops.size();
		// Null account type and name create a contact that is not tied to any sync account.
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		// The display-name row is always added, and a null name is stored as "".
		ops.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						StructuredName.DISPLAY_NAME,
						sirb.getStaffName() == null ? "" : sirb.getStaffName())
				.build());

		// The mobile, office phone and email rows are added only for non-empty values, so a record
		// without an email gets no email row. The phone rows differ only in their numeric TYPE
		// codes.
		if (sirb.getStaffMobile() != null && !("".equals(sirb.getStaffMobile()))) {
			String phoneNumber = sirb.getStaffMobile();
			Integer myType = Integer.valueOf(2);
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, phoneNumber)
					.withValue(Phone.TYPE, myType).build());

		}

		if (sirb.getOfficephone() != null && !("".equals(sirb.getOfficephone()))) {
			String phoneNumber = sirb.getOfficephone();
			Integer myType = Integer.valueOf(3);
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, phoneNumber)
					.withValue(Phone.TYPE, myType).build());

		}

		if (sirb.getEmail() != null && !("".equals(sirb.getEmail()))) {
			String mail_address = sirb.getEmail();
			Integer myType = Integer.valueOf(2);
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, mail_address)
					.withValue(Email.TYPE, myType).build());
		}

		// The organization row is always added. COMPANY joins the head office and branch names
		// with no separator, so "HQ" and "East" become "HQEast", and a null part counts as "".
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Organization.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Organization.MIMETYPE,
								Organization.CONTENT_ITEM_TYPE)
				.withValue(
						Organization.COMPANY,
						(sirb.getHeadOfficeName() == null ? "" : sirb.getHeadOfficeName())
								+ (sirb.getBranchOfficeName() == null ? "" : sirb.getBranchOfficeName()))
				.withValue(Organization.TITLE,
						sirb.getPosition() == null ? "" : sirb.getPosition())
				.withValue(Organization.DEPARTMENT,
						sirb.getDepartmentName() == null ? "" : sirb.getDepartmentName())
				.withValue(Organization.TYPE, Organization.TYPE_WORK).build());
		// The success toast is shown only when applyBatch and the follow-up query both finish
		// without exception. RemoteException and OperationApplicationException are only printed,
		// so the user sees no message on failure.
		try {
			ContentProviderResult[] results = getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, ops);
			for (ContentProviderResult result : results) {
			}

			Cursor cursor = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					"_id asc ");
			/*
			 * 遍历所有联系人的id
			 */
			if (cursor.moveToFirst()) {
				do {
					int idindex = cursor
							.getColumnIndex(ContactsContract.Contacts._ID);
					String idStr = cursor.getString(idindex);

				} while (cursor.moveToNext());
			}
			cursor.close();
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks "getStaffInfo" for the signed-in user's own record, sending UserSession.USER_NAME as
	 * both the mobile and the staff phone. The TypeToken tells ConnectionTool to return the reply
	 * as a StaffInfoResposeBean array.
	 */
	private void getDepartmentData(int type) {
		StaffInfoRequestBean sirbean = new StaffInfoRequestBean();
		sirbean.setMobile(UserSession.USER_NAME);
		sirbean.setStaffPhone(UserSession.USER_NAME);
		sirbean.setType(type);
		Type listType = new TypeToken<StaffInfoResposeBean[]>() {
		}.getType();
		try {
			ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...",
					sirbean, listType, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							StaffInfoResposeBean[] array = (StaffInfoResposeBean[]) obj;
							// A null or empty reply means there is no card to show, so the screen
							// returns RESULT_OK to its caller and closes.
							if (array == null || array.length == 0) {
								Toast.makeText(CustomerContactInfo.this,
										"没有查到相关信息", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								CustomerContactInfo.this.finish();
								return;
							}
							// Only the first element is used; any further records in the reply are
							// ignored.
							sirb = array[0];// 取到自己的数据

							// 设置界面
							setData(sirb.getStaffPic(), sirb.getStaffName(),
									sirb.getSex(), sirb.getPosition(),
									sirb.getHeadOfficeName(),
									sirb.getBranchOfficeName(),
									sirb.getDepartmentName(),
									sirb.getStaffMobile(), sirb.getOfficephone(),
									sirb.getEmail());
						}

						@Override
						public void error() {
							Toast.makeText(CustomerContactInfo.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
