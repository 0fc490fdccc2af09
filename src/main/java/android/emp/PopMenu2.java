/*
 * Adds nothing to PopMenu; it only passes the context to the parent constructor.
 */
package android.emp;

import android.content.Context;

/**
 * 联系人详情页的弹出菜单，与 PopMenu 相同
 */
public class PopMenu2 extends PopMenu {

	public PopMenu2(Context context) {
		super(context);
	}
}
