/*
 * Keeps the application's contact list current. Each start command and each change under the
 * Contacts URI triggers loadContacts, which queries phone numbers on a new thread and replaces the
 * list held by MyApplication. The observer is registered in onCreate and unregistered in
 * onDestroy. queryPhoneContacts is static, so other code can run the same query with its own
 * selection.
 */
package emp.view.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.emp.merge.application.MyApplication;

import emp.view.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T9 服务：把手机联系人（姓名、号码、排序键）读入 MyApplication 的联系人列表，供拨号盘的 T9 检索使用；
 * 手机通讯录变化时重新读取
 */
public class T9Service extends Service {

	private ContentObserver contactsObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		// A service's onCreate runs on the main thread, so this Handler delivers onChange there.
		contactsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadContacts();
			}
		};
		try {
			getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadContacts();
		// Being sticky, the service is recreated and restarted after the system kills it, which
		// reloads the contacts.
		return START_STICKY;
	}

	private void loadContacts() {
		new Thread() {
			@Override
			public void run() {
				// Each load builds a fresh list and swaps it in whole rather than editing the
				// current one.
				MyApplication.getInstance().setContactBeanList(queryPhoneContacts(getContentResolver(), null));
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(contactsObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 查询手机联系人（每个联系人取第一个号码），按排序键排列
	 *
	 * @param selection 对 Phone 表的查询条件，null 为全部
	 */
	public static List<ContactBean> queryPhoneContacts(ContentResolver resolver, String selection) {
		List<ContactBean> list = new ArrayList<ContactBean>();
		Cursor c = null;
		try {
			c = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
					Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.LOOKUP_KEY }, selection, null,
					Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
			// Rows arrive sorted by sort key, one per phone number, so the set keeps only the
			// first row for each contact ID. For example, rows for contact 7 with numbers A then B
			// yield one bean with A.
			Set<Integer> seen = new HashSet<Integer>();
			while (c != null && c.moveToNext()) {
				if (seen.add(c.getInt(3))) {
					ContactBean cb = new ContactBean();
					cb.setDisplayName(c.getString(0));
					cb.setPhoneNum(c.getString(1));
					cb.setSortKey(c.getString(2));
					cb.setContactId(c.getInt(3));
					cb.setPhotoId(c.getLong(4));
					cb.setLookUpKey(c.getString(5));
					list.add(cb);
				}
			}
		} catch (Exception e) {
			// On a query error, the contacts read so far are still returned, or an empty list if
			// none were read.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
