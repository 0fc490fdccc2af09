/*
 * Shows the details of one customer contact, passed in as JSON, and offers actions on it. onCreate
 * parses the "persondata" extra with Gson into a CustomerEmployeBean, then init fills the name,
 * position, phone, email, company and department views and attaches call, SMS, email and save
 * handlers. Without the extra the bean stays null and only the return button is wired. Saving asks
 * for confirmation first; isValidateContact then fills displayName and phoneNumber, which
 * addContact writes into the device contacts provider. The avatar image is fetched asynchronously
 * by URL.
 */
package com.emp.merge.customerContacts;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.HttpAsyncImageLoader;
import android.emp.bean.CustomerEmployeBean;
import android.emp.util.IntentUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.bean.ContactBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerContactsDetailActivity extends BaseActivity {
	/**
	 * The parsed contact. It is null when no "persondata" extra was passed, and then none of the
	 * bean-dependent handlers are attached.
	 */
	private CustomerEmployeBean eb;

	private HttpAsyncImageLoader imageLoader = new HttpAsyncImageLoader();

	/**
	 * Written by isValidateContact and read by addContact, so they hold usable values only after
	 * validation has passed in the same save.
	 */
	String displayName = null;
	String phoneNumber = null;
	RelativeLayout sms_sign_rl;
	ImageView touxiang2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.new_contacts_detail3);
		if (getIntent().getStringExtra("persondata") != null) {
			String data = getIntent().getStringExtra("persondata");
			Gson gson = new Gson();
			Type listRet = new TypeToken<CustomerEmployeBean>() {
			}.getType();
			eb = gson.fromJson(data, listRet);
		}
		init();
		// The bottom bar is hidden after init, whether or not a contact was parsed.
		LinearLayout ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
		ll_bom.setVisibility(View.GONE);
	}

	private void init() {
		// The view with id btn_send acts as the back button here and only finishes the activity.
		View btn_return = this.findViewById(R.id.btn_send);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerContactsDetailActivity.this.finish();
			}
		});
		if (eb != null) {
			touxiang2 = (ImageView) this.findViewById(R.id.touxiang2);
			// A null or empty photo value skips loading; any other value is passed to setViewImage
			// as an image URL.
			if (!((eb.getC_photo() == null) || "".equals(eb.getC_photo()))) {
				setViewImage(touxiang2, eb.getC_photo());
			}

			final String name = eb.getC_name();
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(name);
			final String group_name = eb.getC_position();
			TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
			tv_group_name.setText(group_name);
			ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
			iv_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					save();
				}
			});
			final String call = eb.getC_mobile();
			TextView tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
			tv_call_phone.setText(call);

			final String email = eb.getC_email();
			TextView tv_email = (TextView) findViewById(R.id.tv_email);
			tv_email.setText(email);

			// This row shows the position again, the same value as tv_group_name.
			TextView tv_group = (TextView) findViewById(R.id.tv_group);
			tv_group.setText(group_name);

			TextView TextView02 = (TextView) findViewById(R.id.TextView02);
			TextView02.setText(eb.getC_companyname());
			TextView TextView01 = (TextView) findViewById(R.id.TextView01);
			TextView01.setText(eb.getC_department());

			ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
			iv_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {

						// ACTION_CALL places the call directly, with no dialer confirmation. It
						// needs the CALL_PHONE permission; the SecurityException thrown without it
						// is caught and only printed.
						Intent intent0 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
								+ call));
						startActivity(intent0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ImageView iv_sms = (ImageView) findViewById(R.id.iv_sms);
			iv_sms.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Recipients go to the SMS composer as a Gson JSON array of ContactBean
						// under "list", here with a single entry, plus an empty "content" body.
						List<ContactBean> selectContactList = new ArrayList<ContactBean>();
						ContactBean cb = new ContactBean();
						cb.setDisplayName(eb.getC_name());
						cb.setPhoneNum(eb.getC_mobile());
						selectContactList.add(cb);
						Gson gson = new Gson();
						String data = gson.toJson(selectContactList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("list", data);
						map.put("content", "");
						IntentUtil.intentSysDefault(CustomerContactsDetailActivity.this, MessageCreateActivity.class, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ImageView iv_email = (ImageView) findViewById(R.id.iv_email);
			iv_email.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent testintent = new Intent(Intent.ACTION_SEND);
						String[] tos = { eb.getC_email() };
						testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
						testintent.putExtra(android.content.Intent.EXTRA_TEXT, "");
						testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
						// The message/rfc822 type limits the chooser to apps that handle email.
						testintent.setType("message/rfc822");
						startActivity(Intent.createChooser(testintent, "发送"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Only asks for confirmation. The negative button just closes the dialog; the positive one
	 * runs addContact.
	 */
	private void save() {
		try {
			String message = "您确定要此信息保存到本机通讯录中?";
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.question)
					.setTitle(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									addContact();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when both the trimmed name and the trimmed mobile are non-empty, and
	 * stores them in displayName and phoneNumber along the way. If one is empty, a toast names the
	 * first empty field and it returns false. A null name or mobile throws NullPointerException,
	 * which is caught, so the result is false with no toast. A null eb also gives false.
	 */
	private boolean isValidateContact() {
		boolean isValid = false;
		try {
			if (eb != null) {
				displayName = eb.getC_name().toString().trim();
				phoneNumber = eb.getC_mobile().toString().trim();
				if (TextUtils.isEmpty(displayName)) {
					Toast.makeText(getApplicationContext(), "无效的姓名",
							Toast.LENGTH_SHORT).show();
					return isValid;
				} else if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(getApplicationContext(), "无效的号码",
							Toast.LENGTH_SHORT).show();
					return isValid;
				} else
					isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	private void addContact() {
		try {
			if (isValidateContact()) {
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();
				// Inserts a raw contact with no values and keeps its id. The line after applyBatch
				// deletes this row.
				Uri rawContactUri = resolver
						.insert(RawContacts.CONTENT_URI, values);
				long rawContactId = ContentUris.parseId(rawContactUri);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// This is 0, the position of the next operation. The back references below resolve
				// to the raw contact the batch itself creates, not to the one inserted above.
				int rawContactInsertIndex = ops.size();
				// The account type and name are fixed literal strings, not values from any real
				// account.
				ops.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, "accountType").withValue(RawContacts.ACCOUNT_NAME, "authAccount")
						.build());
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.MIMETYPE,
								"vnd.android.cursor.item/name")
						.withValue(StructuredName.DISPLAY_NAME, displayName)
						.build());
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(Data.MIMETYPE,
								"vnd.android.cursor.item/phone_v2")
						.withValue(Phone.NUMBER, phoneNumber)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
						.build());
				// Runs the three inserts as one batch. A RemoteException or
				// OperationApplicationException goes to the catch, which shows the failure toast
				// and logs the error.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
				// Removes the raw contact inserted before the batch, using its own URI plus an _id
				// filter. The batch-created raw contact, which carries the name and phone, stays.
				String where = " _id = " + rawContactId;
				getContentResolver().delete(rawContactUri, where, null);
				showShort("已成功保存联系人至本地通讯录");
			}

		} catch (Exception e) {
			showShort("保存联系人至本地通讯录失败");
			Log.e(tag, "Error when add contact.", e);
		}
	}

	/**
	 * Decodes Base64 text into a Bitmap. It returns null when Base64 decoding throws, because the
	 * exception is caught, or when BitmapFactory cannot read the bytes as an image.
	 */
	public Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 网络图片加载
	 * 
	 * @param v
	 *            绑定ImageView
	 * @param url
	 *            加载的网络图片地址
	 */
	public void setViewImage(final ImageView v, String url) {
		// The callback sets whatever bitmap the loader hands back on the captured ImageView, which
		// is why the parameter is final.
		imageLoader.loadBitmap(url, 
				new HttpAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap) {
						v.setImageBitmap(imageBitmap);
					}
				});
	}
}
