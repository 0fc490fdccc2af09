/*
 * Writes customer-contact rows through the provider's content address, so inserts and deletes
 * notify observers of that address.
 */
package com.emp.merge.customerContacts.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.emp.merge.Contacts.util.DepartmentUtil2;

/**
 * 客户通讯录本地数据的写入
 */
public class CustomerContactsData {

	/** 删除某账号的全部客户联系人 */
	public static void deleteall(Context ctx, String my_phone) {
		// String.valueOf turns a null account into the text "null", which is then matched
		// literally.
		ctx.getContentResolver().delete(CustomerContactsProvider.CONTENT_URI2, "my_phone = ?",
				new String[] { String.valueOf(my_phone) });
	}

	/** 保存一个客户联系人（按姓名生成拼音首字母 spell） */
	public static void save2(Context ctx, int n_id, String c_mobile, String c_name, String c_companyname,
			String c_department, String c_position, String c_photo, int pageCount, String my_phone, int collect,
			String c_email, int c_sex, String c_usernumber) {
		ContentValues values = new ContentValues();
		values.put("n_id", n_id);
		values.put("c_mobile", c_mobile);
		values.put("c_name", c_name);
		values.put("c_companyname", c_companyname);
		values.put("c_department", c_department);
		values.put("c_position", c_position);
		values.put("c_photo", c_photo);
		values.put("pageCount", pageCount);
		values.put("my_phone", my_phone);
		values.put("collect", collect);
		values.put("c_email", c_email);
		values.put("c_sex", c_sex);
		values.put("c_usernumber", c_usernumber);
		// An empty or null name gets "#" as its spell; otherwise the value comes from
		// DepartmentUtil2.getSpells.
		values.put("spell", TextUtils.isEmpty(c_name) ? "#" : new DepartmentUtil2().getSpells(c_name));
		// CONTENT_URI2 matches the list pattern, the only pattern the provider accepts for
		// inserts.
		ctx.getContentResolver().insert(CustomerContactsProvider.CONTENT_URI2, values);
	}
}
