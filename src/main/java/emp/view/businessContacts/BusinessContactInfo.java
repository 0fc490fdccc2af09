/*
 * Shows one staff member's details and lets the user text, call or email them, or save them to the
 * phone's contacts. The record comes either as JSON in the "bean" extra or, when that extra is
 * absent, from a getStaffInfo request for the logged-in user. Either way it ends up in sirb and in
 * the text views through setData. The call and email buttons read the numbers and address back
 * from the text views, while the SMS and save buttons use sirb. createContact sends one batch that
 * inserts a raw contact together with its data rows.
 */
package emp.view.businessContacts;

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
import android.provider.ContactsContract.CommonDataKinds;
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

public class BusinessContactInfo extends BaseBusinessContacts{

	private TextView title,name, sex, zhiwei, zonggongsi, fengongsi, bumen, yidong, bangong, email;
	private ImageView touxiang;
	private Button yidong_sms, yidong_call, bangong_call, btn_email, save;
	/**
	 * The record currently shown. It stays null until the extra is parsed or the request returns
	 * data, and createContact does nothing while it is null.
	 */
	private StaffInfoResposeBean sirb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_bc_contact_info);
		init();
	}

	private void init() {
		initTopReturnHome();
		initBottomSearch();
		initBottomOrganization();
		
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
		yidong_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shown mobile number is only checked for being non-empty. BusinessSendPage
				// receives the whole sirb record, wrapped in a one-element list and serialized to
				// JSON under the key "list".
				String phoneNum = yidong.getText().toString();
				if(phoneNum!=null&&!"".equals(phoneNum)){
					List<StaffInfoResposeBean> selectList = new ArrayList<StaffInfoResposeBean>();
					selectList.add(sirb);
					
					Gson gson = new Gson();
					String data = gson.toJson(selectList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("list", data);
					
					IntentUtil.intentSysDefault(BusinessContactInfo.this, BusinessSendPage.class, map);
				}
			}

		});
		yidong_call = (Button) findViewById(R.id.yidong_call);
		yidong_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = yidong.getText().toString();
				if(phoneNum!=null&&!"".equals(phoneNum)){
					// ACTION_CALL with a "tel:" URI places the call at once instead of opening the
					// dialer, which needs the CALL_PHONE permission.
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
				if(phoneNum!=null&&!"".equals(phoneNum)){
					// Same as the mobile call, but uses the office number shown in the bangong
					// view.
					Uri uri = Uri.parse("tel:" + phoneNum);
					Intent it = new Intent(Intent.ACTION_CALL, uri); 
					startActivity(it);
				}
			}
		});
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emailStr = email.getText().toString();
				
				String strEmailReciver = emailStr;
			    String strEmailSubject = "";
			    String strEmailBody = "";
			    Intent mailIntent = new Intent(Intent.ACTION_SEND); 
			    mailIntent.setType("text/plain");
			    // EXTRA_EMAIL takes a String array, so the shown address is wrapped as the only
			    // recipient; the subject and body are left empty.
			    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmailReciver});  
			    mailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
			    mailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
			    startActivity(mailIntent);
				
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessContactInfo.this.createContact();
			}
		});

		// With a "bean" extra the record is parsed locally and no request is made; the title is
		// set only on this path.
		if (getIntent().getStringExtra("bean") != null) {
			String data = getIntent().getStringExtra("bean");
			Gson gson = new Gson();
			sirb = gson.fromJson(data, StaffInfoResposeBean.class);

			setData(sirb.getStaffPic(), sirb.getStaffName(), sirb.getSex(),
					sirb.getPosition(), sirb.getHeadOfficeName(), sirb.getBranchOfficeName(),
					sirb.getDepartmentName(), sirb.getStaffMobile(), sirb.getOfficephone(),
					sirb.getEmail());
			
			title.setText("联系人详情");
			
		} else {
			// Without the extra, type 0 asks the server for the logged-in user's own staff record.
			getDepartmentData(0);
		}
	}
	
	private void setData(String touxiangStr, String nameStr, String sexStr,
			String zhiweiStr, String zonggongsiStr, String fengongsiStr,
			String bumenStr, String yidongStr, String bangongStr, String emailStr) {
		
		Bitmap bt = getImage(touxiangStr);
		// If decoding gives no bitmap, the ImageView keeps the image its layout set.
		if (bt != null && bt.getHeight() >= 1) {
			touxiang.setImageBitmap(bt);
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
	
	/**
	 * Treats the string as Base64-encoded image bytes, not as a URL. Malformed Base64 throws and
	 * is caught; bytes that are not an image make decodeByteArray return null. Either way the
	 * result is null.
	 */
	private Bitmap getImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(imageUrl, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/** 根据电话号码取得smsthreadid **/
	@SuppressWarnings("unused")
	private String getSMSThreadId(String adddress) {
		
		final String[] SMS_COLUMNS = { "thread_id" };
		ContentResolver contentResolver = getContentResolver();
		// LIKE with % on both sides matches any address that contains the given string, so for
		// example "138" matches every number with those digits anywhere in it. The thread_id of
		// the first matching row is returned, or "" when no row matches.
		Cursor cursor = contentResolver.query(Uri.parse("content://sms"),SMS_COLUMNS, " address like ? ", new String[]{ "%" + adddress + "%" }, null);
		String threadId = "";
		if (cursor != null && cursor.getCount() <= 0) {
			
			cursor.close();
		}else{
			
			cursor.moveToFirst();
			threadId = cursor.getString(0);
			
			cursor.close();
		}
		
		return threadId;
	}
	
	/**
	 * 使用ContentProviderOperation实现存联系人到手机
	 */
	private void createContact() {

		if(sirb!=null){
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	
			// This is 0 because the list is still empty. Every later row back-references this
			// index, so the provider fills in the id of the raw contact that the first operation
			// creates.
			int rawContactInsertIndex = ops.size();
			// A null account type and name make a local contact that is not tied to any sync
			// account.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());

			// 添加名字
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, sirb.getStaffName()==null?"":sirb.getStaffName()).build());

			// Phone rows are added only for non-empty numbers: the mobile as TYPE_MOBILE and the
			// office line as TYPE_WORK.
			if(sirb.getStaffMobile()!=null&&!"".equals(sirb.getStaffMobile())){
				String phoneNumber = sirb.getStaffMobile();
				Integer myType = Phone.TYPE_MOBILE;
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phoneNumber)
						.withValue(Phone.TYPE, myType).build());
			}
			
			if(sirb.getOfficephone()!=null&&!"".equals(sirb.getOfficephone())){
				String phoneNumber = sirb.getOfficephone();
				Integer myType = Phone.TYPE_WORK;
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phoneNumber)
						.withValue(Phone.TYPE, myType).build());
			}
			
			// The email row is also skipped when empty. Phone.RAW_CONTACT_ID resolves to the same
			// raw_contact_id column that all Data rows share.
			if(sirb.getEmail()!=null&&!"".equals(sirb.getEmail())){
				String mail_address = sirb.getEmail();
				Integer myType = CommonDataKinds.Email.TYPE_WORK;
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, mail_address)
						.withValue(CommonDataKinds.Email.TYPE, myType).build());
			}

			// 添加公司
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE,	Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.COMPANY, (new StringBuilder(sirb.getHeadOfficeName()==null?"":sirb.getHeadOfficeName())).append(sirb.getBranchOfficeName()==null?"":sirb.getBranchOfficeName()).toString())
					.withValue(Organization.TITLE, sirb.getPosition()==null?"":sirb.getPosition())
					.withValue(Organization.DEPARTMENT, sirb.getDepartmentName()==null?"":sirb.getDepartmentName())
					.withValue(Organization.TYPE, Organization.TYPE_WORK)
					.build());
			
			try {
				// If the batch fails, the exception is only printed and no success toast appears.
				ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				for (ContentProviderResult result : results) {
				}

				Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "_id asc ");
				if (cursor.moveToFirst()) {
					do {
						cursor.getString(cursor.getColumnIndex("_id"));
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

	}
	
	/**
	 * Sends UserSession.USER_NAME as both the mobile and the staff phone, and expects a JSON array
	 * of staff records back.
	 */
	private void getDepartmentData(int type){
		StaffInfoRequestBean sirbean = new StaffInfoRequestBean();
		sirbean.setMobile(UserSession.USER_NAME);
		sirbean.setStaffPhone(UserSession.USER_NAME);
		sirbean.setType(type);

		Type listType = new TypeToken<StaffInfoResposeBean[]>() { }.getType();
		try {
			ConnectionTool.connRetObj(this, "getStaffInfo", "正在刷新数据...", sirbean, listType, new ConnCallBack() {
				
				@Override
				public void success(Object obj) {
					StaffInfoResposeBean[] array = (StaffInfoResposeBean[]) obj;
					// Only the first record is shown. A null or empty reply shows a toast and
					// closes the screen with RESULT_OK.
					if(array!=null&&array.length!=0){
						sirb = array[0];
						
						setData(sirb.getStaffPic(), sirb.getStaffName(), sirb.getSex(), sirb.getPosition(), 
								sirb.getHeadOfficeName(), sirb.getBranchOfficeName(), 
								sirb.getDepartmentName(), sirb.getStaffMobile(), sirb.getOfficephone(), sirb.getEmail());
					}else{
						Toast.makeText(BusinessContactInfo.this, "没有查到相关信息", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}
				
				@Override
				public void error() {
					// On a request error only a toast appears; the screen stays open with empty
					// fields, and sirb keeps any value it had.
					Toast.makeText(BusinessContactInfo.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
				}

			});
		} catch (Exception e) {
			// This catches exceptions thrown while the request is being started, not failures
			// reported later through the callback.
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}
	
}
