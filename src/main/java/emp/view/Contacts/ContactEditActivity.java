/*
 * Screen for creating a contact, creating one with a pre-filled number, or editing one in the
 * system contacts provider. onCreate binds views, then listeners, then reads the intent to pick
 * one of three modes, recorded in isAddNewContact and isAddPhoneNumberToContact. Saving in a
 * create mode runs isValidateContact and addContact, which writes name, mobile number and group
 * membership in one batch. In edit mode it opens the system contact editor, and onActivityResult
 * then closes this screen and returns to ContactHome. queryGroup supplies the group list used both
 * by the group picker and by the group name lookup.
 */
package emp.view.Contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建/编辑 联系人
 */
public class ContactEditActivity extends Activity implements View.OnClickListener {

	public static final String tag = ContactEditActivity.class.getSimpleName();

	/**
	 * Intent extra holding a serializable ContactBean; its presence selects edit mode.
	 */
	public static final String INTENT_KEY_EDIT_CONTACT_ITEM = "intent_key_edit_contact_item";

	/**
	 * Intent extra with the edited contact's group id; absent or 0 means the "all" entry.
	 */
	public static final String INTENT_KEY_EDIT_CONTACT_ITEM_GROUP_ID = "intent_key_edit_contact_item_group_id";

	/**
	 * Intent extra with a phone number to pre-fill; selects add-number mode when no edit extra is
	 * present.
	 */
	public static final String INTENT_KEY_ADD_NUMBER_TO_CONTACT = "intent_key_add_to_contact_number";

	public static final int RESULT_CODE_ADD_CONTACT_SUCCESS = 1003;

	private EditText nameEditText;

	private EditText phoneEditText = null;

	private View confirmBtn = null;

	private View backBtn;

	private TextView groupEditText = null;

	/**
	 * True only in add-number mode; addContact then closes without opening ContactDetails.
	 */
	private boolean isAddPhoneNumberToContact = false;

	/**
	 * Trimmed name, filled together with phoneNumber by isValidateContact and read by addContact
	 * and editContact, so validation must run before either writes.
	 */
	private String displayName = null;

	private String phoneNumber = null;

	/**
	 * Contact being edited; stays null outside edit mode.
	 */
	private ContactBean intetnContactBean = null;

	/**
	 * Group id written with the contact: 0 is the "all" entry from queryGroup; set by
	 * bindIntentValue and changed by the group picker.
	 */
	private long intetnGroupId = 0;

	/**
	 * Starts true and is set false only in edit mode, so add-number mode also has it true.
	 */
	private boolean isAddNewContact = true;

	private TextView titleTextView;

	/**
	 * Group list kept from the last editGroup call so the picker's listener can map the chosen
	 * index back to an id.
	 */
	private List<GroupBean> lGroupBeans = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1088 is logged, but every result, including a cancelled system edit,
		// is treated as saved: toast, close this screen and bring ContactHome to the top.
		if (requestCode == 1088) {
			Log.e(tag, resultCode + " data " + data);
		}
		Toast.makeText(this, "保存成功", 0).show();
		hideSoftkey();
		finish();
		Intent intent = new Intent(this, ContactHome.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_edit);
		// Views must be bound before listeners and intent values, because both of those
		// dereference them.
		bindView();
		bindListeners();
		bindIntentValue();
	}

	private void bindView() {
		nameEditText = (EditText) findViewById(R.id.edit_name);
		phoneEditText = (EditText) findViewById(R.id.edit_phone);
		groupEditText = (TextView) findViewById(R.id.edit_group);
		backBtn = findViewById(R.id.btn_home);
		confirmBtn = findViewById(R.id.save_option);
		titleTextView = (TextView) findViewById(R.id.topbar_title);
	}

	private void bindListeners() {
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		groupEditText.setOnClickListener(this);
	}

	private void bindIntentValue() {
		Intent intent = getIntent();
		// Edit mode wins when both extras are present, since it is checked first.
		if (intent != null && intent.hasExtra(INTENT_KEY_EDIT_CONTACT_ITEM)) {
			// 编辑联系人
			titleTextView.setText("编辑联系人");
			isAddNewContact = false;
			// 联系人对象
			intetnContactBean = (ContactBean) intent.getSerializableExtra(INTENT_KEY_EDIT_CONTACT_ITEM);
			if (intetnContactBean != null) {
				nameEditText.setText(intetnContactBean.getDisplayName());
				phoneEditText.setText(intetnContactBean.getPhoneNum());
			}
			// 分组id,编辑时设置，否则为空，groupid 为0时显示全部
			intetnGroupId = intent.getLongExtra(INTENT_KEY_EDIT_CONTACT_ITEM_GROUP_ID, 0l);
			// Id 0 is the "all" pseudo-group, so the fixed label is used instead of a lookup.
			if (intetnGroupId == 0) {
				groupEditText.setText("全部");
			} else {
				groupEditText.setText(getGroupNameByGroupId(intetnGroupId));
			}
		} else if (intent != null && intent.hasExtra(INTENT_KEY_ADD_NUMBER_TO_CONTACT)) {
			// 为新用户添加手机号，nameEditText为空
			titleTextView.setText("新建联系人");
			isAddPhoneNumberToContact = true;
			groupEditText.setText("全部");
			String intentNumber = intent.getStringExtra(INTENT_KEY_ADD_NUMBER_TO_CONTACT);
			// An empty number extra still selects this mode but leaves the phone field blank.
			if (!TextUtils.isEmpty(intentNumber)) {
				phoneEditText.setText(intentNumber);
			}
		} else {
			// 正常新建联系人
			titleTextView.setText("新建联系人");
			isAddNewContact = true;
			groupEditText.setText("全部");
		}
	}

	/**
	 * Stores the trimmed text in displayName and phoneNumber, then requires both to be non-empty;
	 * the name is checked first, so with both empty only the name prompt appears.
	 */
	private boolean isValidateContact() {
		boolean isValid = false;
		displayName = nameEditText.getText().toString().trim();
		phoneNumber = phoneEditText.getText().toString().trim();

		if (nameEditText != null && !TextUtils.isEmpty(displayName)) {
			if (phoneEditText != null && !TextUtils.isEmpty(phoneNumber)) {
				isValid = true;
			} else {
				Toast.makeText(getApplicationContext(), "请输入号码", 0).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入姓名", 0).show();
		}
		return isValid;
	}

	private void addContact() {
		try {
			if (isValidateContact()) {
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues();
				// An empty raw contact is inserted directly, outside the batch, and its id is
				// parsed from the returned URI.
				Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values); // 这时会往 raw_contacts表中插入一条数据
				long rawContactId = ContentUris.parseId(rawContactUri); // 解析出新插入联系人的id
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Equals 0 because ops is still empty, so every back reference below points at the
				// raw contact created by the batch's first operation.
				int rawContactInsertIndex = ops.size();
				// 首先向RawContacts.CONTENT_URI执行一个insert操作
				// 注册联系人所属账号信息，参数为ContentProviderOperation对象，ContentProviderOperation是一个可以通过其newupdate.newDelete等方法针对已存在的一条联系人数据进行操作的类
				ops.add(ContentProviderOperation // raw_contacys //
						.newInsert(RawContacts.CONTENT_URI) // static Uri
															// RawContacts.URI =
															// content://com.android.contacts/raw_contacts
															// ,表示对
															// RawContacts
															// 操作,对其执行插入操作
						.withValue(RawContacts.ACCOUNT_TYPE, "accountType") // 存入联系人账号类型名
																			// static
																			// String
																			// RawContacts.ACCOUNT_TYPE
																			// =
																			// "account_type"
						.withValue(RawContacts.ACCOUNT_NAME, "authAccount") // 存入联系人账号名
																			// static
																			// String
																			// RawContacts.ACCOUNT_NAME
																			// =
																			// "account_name"
						.build());

				// 插入联系人姓名data
				ops.add(
						ContentProviderOperation // data //
								.newInsert(Data.CONTENT_URI) // static Uri
																// Data.URI =
																// content://com.android.contacts/data
																// ，表示对
																// RawContacts
																// 中的一条数据操作
								.withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex) // 引用前面插入到raw_contacts的raw_contact_id
																														// ,static
																														// String
																														// StructuredName.RAW_CONTACT_ID
																														// =
																														// "raw_contact_id"
								.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE) // 表示这是一条用android的合法的姓名字段，还有结构化姓名、email、电话等...
								.withValue(StructuredName.DISPLAY_NAME, displayName) // 具体的名字field，StructuredName.DISPLAY_NAME
																					 // 就是android提供的合法的姓名field
								.build());
				// 向Data.CONTENT_URI中插入联系人的电话号码data
				ops.add(ContentProviderOperation // data
						.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phoneNumber)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
						.build());

				// 插入联系人分组
				ops.add(ContentProviderOperation // data
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(GroupMembership.RAW_CONTACT_ID, rawContactInsertIndex) // 关联前面插入的raw_contact_id
						.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
						.withValue(GroupMembership.GROUP_ROW_ID, intetnGroupId)
						.withValue(GroupMembership.RAW_CONTACT_ID, rawContactId)
						.build());
				// applyBatch runs the four operations in order; if it throws, control goes to the
				// catch, which shows the failure toast and logs the error.
				ContentResolver cr2 = getContentResolver();
				cr2.applyBatch(ContactsContract.AUTHORITY, ops);
				// Deletes the raw contact inserted before the batch, leaving the batch's raw
				// contact to carry the name, number and group.
				String where = " _id = " + rawContactId;
				getContentResolver().delete(rawContactUri, where, null);
				Toast.makeText(this, "保存成功", 0).show();
				hideSoftkey();
				finish();
				// In add-number mode the screen only closes; otherwise ContactDetails is started
				// with CLEAR_TOP.
				if (!isAddPhoneNumberToContact) {
					Intent intent = new Intent(this, ContactDetails.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "新建联系人失败", 0).show();
			Log.e(tag, "Error when add contact.", e);
		}
	}

	private void editContact() {
		try {
			if (isValidateContact()) {

				// Uses the bean's contact id, and each update below selects data rows by
				// CONTACT_ID plus MIME type.
				long rawContactId = intetnContactBean.getContactId();
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				// 首先更新联系人姓名
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(Data.CONTENT_URI);
				String where = ContactsContract.Data.CONTACT_ID + "=? AND "
						+ Data.MIMETYPE + "=?";
				builder.withSelection(where, new String[] { String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE });
				builder.withValue(StructuredName.DISPLAY_NAME, displayName);
				ops.add(builder.build());
				// 更新联系人电话号码
				builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
				// 电话号码的更新，需要增加一个Data.MIMETYPE:Phone.CONTENT ITEM TYPE标识，表示更新的是电话号码
				where = ContactsContract.Data.CONTACT_ID + "=? AND " + Data.MIMETYPE
						+ "=? AND " + Phone.TYPE + "=?";
				// Only a number stored with the mobile type is updated; a number of another type
				// matches no row and stays as it was.
				builder.withSelection(
						where,
						new String[] {
								String.valueOf(rawContactId),
								Phone.CONTENT_ITEM_TYPE,
								String.valueOf(Phone.TYPE_MOBILE) });
				builder.withValue(Phone.NUMBER, phoneNumber);
				ops.add(builder.build());

				// 更新所属分组
				builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
				where = ContactsContract.Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
				builder.withSelection(where,
						new String[] { String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE });
				// Rewrites existing membership rows to intetnGroupId; an update creates no row, so
				// a contact without a membership row stays without one.
				builder.withValue(GroupMembership.GROUP_ROW_ID, intetnGroupId);
				builder.withValue(GroupMembership.RAW_CONTACT_ID, rawContactId);
				ops.add(builder.build());
				// All three updates go in one batch; afterwards the screen closes and ContactHome
				// is brought to the top.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

				Toast.makeText(this, "保存成功", 0).show();
				hideSoftkey();
				finish();
				Intent intent = new Intent(this, ContactHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(this, "编辑联系人失败", 0).show();
			Log.e(tag, "Error when edit contact.", e);
		}
	}

	/**
	 * 根据分组id查询分组名称
	 */
	private String getGroupNameByGroupId(long groupid) {
		// Falls back to the "all" label when no group matches or the query fails; names come from
		// queryGroup, so long ones are already shortened.
		String groupName = "全部";
		try {
			List<GroupBean> listGroupBeans = queryGroup();
			for (GroupBean groupBean : listGroupBeans) {
				if (groupBean.getId() == groupid) {
					groupName = groupBean.getName();
					break;
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when get group name", e);
		}
		return groupName;
	}

	/**
	 * 编辑所属群组
	 */
	private void editGroup() {
		lGroupBeans = queryGroup();
		// queryGroup always includes the "all" entry, so for its result this check passes and the
		// dialog has at least one item.
		if (lGroupBeans != null && lGroupBeans.size() > 0) {
			final String[] arrayItems = new String[lGroupBeans.size()];
			for (int i = 0; i < lGroupBeans.size(); i++) {
				arrayItems[i] = lGroupBeans.get(i).getName();
			}
			// Index 0, the "all" entry, is preselected; choosing an item closes the dialog and
			// updates both the label and intetnGroupId.
			new AlertDialog.Builder(ContactEditActivity.this)
					.setTitle("请选择群组")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(arrayItems, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					groupEditText.setText(arrayItems[which]);
					intetnGroupId = lGroupBeans.get(which).getId();
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 查询所有群组
	 *
	 * @return 群组列表，第一项为"全部"
	 */
	public List<GroupBean> queryGroup() {

		// The "all" pseudo-group with id 0 is added first, so the result is never empty, even if
		// the query fails.
		List<GroupBean> groupList = new ArrayList<GroupBean>();

		GroupBean cg_all = new GroupBean();
		cg_all.setId(0);
		cg_all.setName("全部");
		groupList.add(cg_all);

		Cursor cur = null;
		try {
			String selection = ContactsContract.Groups.DELETED + " != 1";
			cur = getContentResolver()
					.query(Groups.CONTENT_URI, null, selection, null, null);

			if (cur != null) {
				// 遍历分组信息游标
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					// Rows with a null or empty title, or titled "My Contacts", are left out.
					if (cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE)) != null
							&& !"".equals(cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE)))
							&& !"My Contacts".equals(cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE)))) {
						GroupBean cg = new GroupBean();
						// Ids are read with getInt, so they are narrowed to int before being
						// stored.
						cg.setId(cur.getInt(cur.getColumnIndex(ContactsContract.Groups._ID)));
						String groupname = cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE));
						cg.setName(groupname);
						// Titles longer than six characters keep the first six plus an ellipsis,
						// e.g. a nine-character title becomes six characters and "...", nine in
						// total.
						if (groupname.length() > 6) {
							groupname = groupname.substring(0, 6) + "...";
							cg.setName(groupname);
						}
						groupList.add(cg);
					}
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when query all groups ", e);
		} finally {
			// The cursor is closed even after an exception, and any groups read before it are
			// still returned.
			if (cur != null) {
				cur.close();
			}
		}
		// Logs the whole list as JSON at error level on every call.
		Log.e(tag, "group " + new Gson().toJson(groupList));
		return groupList;
	}

	/**
	 * 收起键盘
	 */
	private void hideSoftkey() {
		// Hides the keyboard for the window of the currently focused view.
		InputMethodManager m = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				hideSoftkey();
				finish();
				break;
			case R.id.save_option:
				// isAddNewContact is true for both new-contact and add-number modes, so both save
				// through addContact.
				if (isAddNewContact) {
					addContact();
				} else if (isAddPhoneNumberToContact) {
					addContact();
				} else {
					// 调用系统联系人编辑功能
					Intent intent = new Intent(
							Intent.ACTION_EDIT,
							Uri.parse("content://com.android.contacts/contacts/"
									+ intetnContactBean.getContactId()));
					this.startActivityForResult(intent, 1088);
				}
				break;
			case R.id.edit_group:
				editGroup();
				break;
			default:
				break;
		}
	}
}
