/*
 * A public static field that holds one Context shared across the process.
 */
package emp.apns;

import android.content.Context;

/**
 * 推送部分共用的上下文(收到推送广播时记下)
 */
public class Apn {

	public static Context mContext;
}
