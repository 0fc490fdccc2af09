/*
 * A HomeGridAdapter subclass that only passes the context up and adds nothing of its own.
 */
package emp.view.Contacts;

import android.content.Context;

import emp.view.Login.HomeGridAdapter;

/**
 * 联系人详情页下方的功能宫格（发送名片、短信签名、精彩短信等）
 */
public class ContactGridAdapter extends HomeGridAdapter {

	public ContactGridAdapter(Context context) {
		super(context);
	}
}
