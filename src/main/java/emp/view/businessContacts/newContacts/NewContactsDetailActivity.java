/*
 * Displays one enterprise employee, decoded from the JSON extra "persondata", and wires actions
 * for each of that person's details. The mobile, office, home and "recv" numbers each get a call
 * button and a message button. A call button dials with ACTION_CALL. A message button opens a
 * dialog that hands the name and number, as JSON, to either the ordinary SMS composer or the
 * private message composer. Other controls share the contact as text, send an email, or save the
 * name and mobile number to the device address book. The save path works by first validating into
 * the displayName and phoneNumber fields, then running a ContentProvider batch.
 */
package emp.view.businessContacts.newContacts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.HttpAsyncImageLoader;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.message.PrivateMsgCreateActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.signature.SigManagerToSelectContact;
import emp.view.ui.LoginDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewContactsDetailActivity extends BaseEnterpriseContacts {
	private ImageView ImageView01;
	private ImageView iv_sms;
	/**
	 * Order matters: showActionDialog treats index 0 as ordinary SMS and index 1 as private
	 * message.
	 */
	private final static String[] ACTION_ARRAY_SETTINGS = { "短信", "私密短信" };
	private ImageView ImageView07;
	private EnterpriseEmployeBean eb;
	private HttpAsyncImageLoader imageLoader = new HttpAsyncImageLoader();
	RelativeLayout sms_sign_rl;
	ImageView touxiang2;
	/**
	 * Filled by isValidateContact and read by addContact, so validation must run first.
	 */
	String displayName = null;
	String phoneNumber = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_contacts_detail2);

		// If the extra is missing, eb stays null; init then wires only the header controls and
		// leaves the detail fields empty.
		if (getIntent().getStringExtra("persondata") != null) {

			String data = getIntent().getStringExtra("persondata");
			Gson gson = new Gson();
			Type listRet = new TypeToken<EnterpriseEmployeBean>() {
			}.getType();
			eb = gson.fromJson(data, listRet);

		}
		init();

		// Hidden after init, so the bottom bar never shows on this screen.
		LinearLayout ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
		ll_bom.setVisibility(View.GONE);

	}

	private void init() {
		sms_sign_rl = (RelativeLayout) findViewById(R.id.sms_sign_rl);
		sms_sign_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opening the signature screen needs both the session id and the service map;
				// otherwise the login dialog is shown instead.
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					IntentUtil.intentSysDefault(NewContactsDetailActivity.this,
							SigManagerToSelectContact.class, null);
				} else {
					LoginDialog.showLoginDialog(NewContactsDetailActivity.this);
				}

			}
		});
		View btn_return = findViewById(R.id.btn_send);
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_home = (Button) findViewById(R.id.btn_bc_home);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(NewContactsDetailActivity.this,
						MainActivity.class, null);
				finish();
			}
		});

		if (eb != null) {

			touxiang2 = (ImageView) findViewById(R.id.touxiang2);
			// The image is loaded only for a non-empty photo URL; otherwise the layout's default
			// image stays.
			if (eb.getB_photo() != null && !"".equals(eb.getB_photo())) {

				setViewImage(touxiang2, eb.getB_photo());

			}

			final String name = eb.getC_name();
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(name);
			final String group_name = eb.getC_c_name();
			TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
			tv_group_name.setText(group_name);
			ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
			iv_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Map<String, String> map = new HashMap<String, String>();
					// Resets the shared session flags before composing, so the composer starts
					// from only the name-and-mobile text built here.
					UserSession.CHECK = false;
					UserSession.contactData = null;
					map.put("content", "姓名：" + eb.getC_name() + "\n电话："
							+ eb.getC_mobile());
					IntentUtil.intentSysDefault(NewContactsDetailActivity.this,
							MessageCreateActivity.class, map);
				}
			});

			// The numbers are captured as final locals so the click listeners below can read them.
			final String call = eb.getC_mobile();
			TextView tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
			tv_call_phone.setText(call);

			final String email = eb.getC_mail();
			TextView tv_email = (TextView) findViewById(R.id.tv_email);
			tv_email.setText(email);

			TextView tv_group = (TextView) findViewById(R.id.tv_group);
			tv_group.setText(group_name);

			ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
			iv_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A number counts as dialable only if it is non-null, non-empty and not the
					// literal text "null"; otherwise the tap does nothing.
					if (call != null && !call.equals("")
							&& !call.equals("null")) {
						try {
							Intent intent0 = new Intent(
									Intent.ACTION_CALL,
									Uri.parse(new StringBuffer().append("tel:")
											.append(call).toString()));
							// Any failure to start the call, such as a missing permission or no
							// handler, is caught and only printed, so the screen stays open.
							startActivity(intent0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			iv_sms = (ImageView) findViewById(R.id.iv_sms);
			iv_sms.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The message button uses the same dialable check as the call button, so an
					// absent number gives neither calling nor messaging.
					if (call != null && !call.equals("")
							&& !call.equals("null")) {

						showActionDialog(ACTION_ARRAY_SETTINGS,
								eb.getC_name(), eb.getC_mobile());
					}
				}
			});
			// The office number follows the same call-plus-message pattern as the mobile number,
			// using ImageView07 and ImageView01.
			final String officehome = eb.getC_officephone();

			TextView TextView01 = (TextView) findViewById(R.id.TextView01);
			TextView01.setText(officehome);
			ImageView07 = (ImageView) findViewById(R.id.ImageView07);
			ImageView07.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (officehome != null && !officehome.equals("")
							&& !officehome.equals("null")) {
						try {
							Intent intent0 = new Intent(
									Intent.ACTION_CALL,
									Uri.parse(new StringBuffer().append("tel:")
											.append(officehome).toString()));
							startActivity(intent0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			ImageView01 = (ImageView) findViewById(R.id.ImageView01);
			ImageView01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (officehome != null && !officehome.equals("")
							&& !officehome.equals("null")) {
						showActionDialog(ACTION_ARRAY_SETTINGS,
								eb.getC_name(), eb.getC_officephone());

					}

				}
			});
			// The home number follows the same pattern, using ImageView05 to call and ImageView06
			// to message.
			final String homephone = eb.getC_homephone();

			TextView TextView03 = (TextView) findViewById(R.id.TextView03);
			TextView03.setText(homephone);
			ImageView ImageView05 = (ImageView) findViewById(R.id.ImageView05);
			ImageView05.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (homephone != null && !homephone.equals("")
							&& !homephone.equals("null")) {
						try {
							Intent intent0 = new Intent(
									Intent.ACTION_CALL,
									Uri.parse(new StringBuffer().append("tel:")
											.append(homephone).toString()));
							startActivity(intent0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			ImageView ImageView06 = (ImageView) findViewById(R.id.ImageView06);
			ImageView06.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (homephone != null && !homephone.equals("")
							&& !homephone.equals("null")) {
						showActionDialog(ACTION_ARRAY_SETTINGS,
								eb.getC_name(), eb.getC_homephone());

					}

				}
			});

			// The c_recv value is shown as the fourth number, with ImageView02 to call and
			// ImageView04 to message.
			final String otherphone = eb.getC_recv();

			TextView TextView04 = (TextView) findViewById(R.id.TextView04);
			TextView04.setText(otherphone);
			ImageView ImageView02 = (ImageView) findViewById(R.id.ImageView02);
			ImageView02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (otherphone != null && !otherphone.equals("")
							&& !otherphone.equals("null")) {
						try {
							Intent intent0 = new Intent(
									Intent.ACTION_CALL,
									Uri.parse(new StringBuffer().append("tel:")
											.append(otherphone).toString()));
							startActivity(intent0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			ImageView ImageView04 = (ImageView) findViewById(R.id.ImageView04);
			ImageView04.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (otherphone != null && !otherphone.equals("")
							&& !otherphone.equals("null")) {
						showActionDialog(ACTION_ARRAY_SETTINGS,
								eb.getC_name(), eb.getC_recv());

					}

				}
			});

			ImageView iv_email = (ImageView) findViewById(R.id.iv_email);
			iv_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Unlike the phone actions, email has no empty check; the chooser opens even
					// when c_mail is null or blank.
					try {
						Intent testintent = new Intent(Intent.ACTION_SEND);
						String[] tos = { eb.getC_mail() };
						testintent.putExtra(Intent.EXTRA_EMAIL, tos);
						testintent.putExtra(Intent.EXTRA_TEXT, "");
						testintent.putExtra(Intent.EXTRA_SUBJECT, "");
						// The message/rfc822 type narrows the chooser to apps that handle email.
						testintent.setType("message/rfc822");
						startActivity(Intent.createChooser(testintent, "发送"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			final View addContactView = findViewById(R.id.add_contact);
			addContactView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// addContact runs only from the confirm callback; any error while showing
						// the dialog is swallowed.
						DialogUtil.showAlertDialog(
								NewContactsDetailActivity.this,
								null,
								"您确定保存联系人至本地通讯录吗",
								new ResponseCallBack() {
									@Override
									public void onFinished(Object object) {
										addContact();
									}
								});
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Returns true only when both the trimmed name and the trimmed mobile are non-empty, showing a
	 * toast for the first one that fails. A null name or mobile throws inside the try, is printed,
	 * and yields false.
	 */
	private boolean isValidateContact() {
		boolean isValid = false;
		EnterpriseEmployeBean eb = this.eb;
		try {
			if (eb != null) {
				displayName = this.eb.getC_name().toString().trim();
				phoneNumber = this.eb.getC_mobile().toString().trim();
				if (TextUtils.isEmpty(displayName)) {
					Toast.makeText(getApplicationContext(), "无效的姓名",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(getApplicationContext(), "无效的号码",
							Toast.LENGTH_SHORT).show();
				} else {
					isValid = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Saves the contact only when validation passes. The work is a batch of three inserts: a raw
	 * contact with a fixed account type and name, then a name data row and a mobile phone data
	 * row. Success and failure are both reported by toast.
	 */
	private void addContact() {
		try {
			if (isValidateContact()) {
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();
				// This separate insert creates an empty raw contact whose id is kept; the delete
				// after the batch removes it again.
				Uri rawContactUri = resolver.insert(
						ContactsContract.RawContacts.CONTENT_URI, values);
				long rawContactId = ContentUris.parseId(rawContactUri);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// This is 0 because the list is still empty, so both data rows below
				// back-reference the id produced by the first operation in the batch.
				int rawContactInsertIndex = ops.size();
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, "accountType")
						.withValue(RawContacts.ACCOUNT_NAME, "authAccount")
						.build());
				// Together with the phone row below, this uses a back-reference because the raw
				// contact's id does not exist until applyBatch runs.
				ops.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								Contacts.Data.MIMETYPE,
								android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, displayName)
						.build());
				ops.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								Contacts.Data.MIMETYPE,
								android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phoneNumber)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

				// All three operations are applied in one call; an exception here skips the
				// cleanup and the success toast and goes to the catch block.
				getContentResolver().applyBatch(
						ContactsContract.AUTHORITY,
						(ArrayList<ContentProviderOperation>) ops);

				// Targets the raw contact created by the single insert above, not the one created
				// in the batch.
				String where = " _id = " + rawContactId;
				getContentResolver().delete(rawContactUri, where, null);
				showShort("已成功保存联系人至本地通讯录");
			}
		} catch (Exception e) {
			// A null insert result, a batch error or a failed delete all end here with the failure
			// toast and a logged stack trace.
			showShort("保存联系人至本地通讯录失败");
			Log.e(tag, "Error when add contact.", e);
		}
	}

	/**
	 * Loads the bitmap asynchronously and sets it on the given view when the loader's callback
	 * delivers it.
	 */
	public void setViewImage(final ImageView v, String url) {
		imageLoader.loadBitmap(url,
				new HttpAsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap) {
						v.setImageBitmap(imageBitmap);
					}
				});
	}

	/**
	 * Builds a dialog that opens a composer pre-filled with one recipient. Choice 0 sends a
	 * one-element ContactBean list as JSON under "list", with empty "content". Choice 1 sends a
	 * one-element PrivateMsgContactModel list under "data".
	 */
	private void showActionDialog(String[] itemsArray, final String name,
			final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setItems(itemsArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Clears the shared last message text and attachment icon so the new
							// SMS composer does not inherit an earlier draft.
							UserSession.MESSAGE_CONTENT_LAST = "";
							UserSession.ATTACHMENT_TYPE_ICON = "";
							List<ContactBean> selectContactList = new ArrayList<ContactBean>();
							ContactBean cb = new ContactBean();
							cb.setDisplayName(name);
							cb.setPhoneNum(phone);
							selectContactList.add(cb);
							Gson gson = new Gson();
							String data = gson.toJson(selectContactList);
							Map<String, String> map = new HashMap<String, String>();
							map.put("list", data);
							map.put("content", "");
							IntentUtil.intentSysDefault(
									NewContactsDetailActivity.this,
									MessageCreateActivity.class, map);
							break;
						case 1:

							List<PrivateMsgContactModel> selectList = new ArrayList<PrivateMsgContactModel>();
							PrivateMsgContactModel pm = new PrivateMsgContactModel();
							pm.setName(name);
							pm.setNumber(phone);
							selectList.add(pm);
							Map<String, String> map1 = new HashMap<String, String>();
							// Uses the shared Gson instance from SystemTool rather than a new one
							// as in case 0.
							String data_str = SystemTool.gson
									.toJson(selectList);
							map1.put("data", data_str);
							IntentUtil.intentSysDefault(
									NewContactsDetailActivity.this,
									PrivateMsgCreateActivity.class, map1);
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		// The dialog can be dismissed by tapping outside it, and in that case neither composer
		// opens.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
}
