/*
 * Connection-result callback: subclasses handle success and error; isNull shows a stock toast and
 * other is an overridable no-op.
 */
package android.emp.util;

import android.content.Context;
import android.widget.Toast;

import emp.view.Login.R;

public abstract class ConnCallBack {

	public abstract void success(Object success) throws Exception;

	public abstract void error();

	public void isNull(Context context) {
		Toast.makeText(context, R.string.conn_ret_null, Toast.LENGTH_SHORT)
				.show();
	}

	public void other() {
	}
}
