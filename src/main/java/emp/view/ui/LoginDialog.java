/*
 * Static helpers that gate features behind a login. IsLogin reports whether UserSession holds both
 * a session ID and a service map. The two prompt dialogs offer a button that passes Login.class to
 * IntentUtil.intentSysDefault, and the logout dialog clears the session and restarts Home. Every
 * dialog needs an Activity as its Context, because the click handlers cast it.
 */
package emp.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.widget.Button;
import android.widget.Toast;

import com.emp.merge.login.Login;

import emp.view.Login.Home;

public class LoginDialog {

	/**
	 * "需要登录"对话框
	 * 
	 * @param ctx
	 */
	public static void showLoginDialog(final Context ctx) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle("需要登录");
		builder.setMessage("本功能需要登录才能使用，请先登录");
		// The empty handler still lets this button close the dialog, with no other effect.
		builder.setPositiveButton("再看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// The login action sits in the negative slot. The click casts ctx to Activity, so a
		// non-Activity Context fails only when this button is pressed.
		builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.intentSysDefault((Activity) ctx, Login.class, null);
			}
		});

		builder.show();
	}

	/**
	 * 提示未登录弹出窗口
	 * 
	 * @param context
	 */
	public static void InquiryLoginDialog(final Context context) {
		// Any exception while building or showing the dialog is caught and only printed, so
		// callers never see it.
		try {
			String s = "    您还没有登录超信宝客户端！请登录客户端后使用此功能";
			new AlertDialog.Builder(context).setTitle(s)

			.setPositiveButton("再看看", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).setNegativeButton("登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					IntentUtil.intentSysDefault((Activity) context, Login.class,
							null);
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 是否登录
	 * 
	 * @return 会话ID和服务映射都已存在时为true
	 */
	public static boolean IsLogin() {
		boolean loginBoolean = false;
		// Both fields must be non-null; a session ID without a service map still counts as logged
		// out.
		if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
			loginBoolean = true;
		}
		return loginBoolean;

	}
	
	/**
	 * "注销登录"对话框
	 * 
	 * @param ctx
	 */
	public static void showLogoutDialog(final Context ctx,Button v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle("注销登录");
		builder.setMessage("请问您是否确定注销本次登录?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNegativeButton("注销", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The session is cleared before Home is launched. finish() only schedules this
				// Activity's teardown, so the startActivity call after it still runs.
				UserSession.closeUserInfo();

				Toast.makeText((Activity) ctx, "注销成功!", Toast.LENGTH_SHORT)
						.show();
				((Activity) ctx).finish();
				Intent intent = new Intent((Activity) ctx, Home.class);
				intent.putExtra("isClickLogout", true);
				((Activity) ctx).startActivity(intent);
			}

			
			
		});

		builder.show();
	}
}
