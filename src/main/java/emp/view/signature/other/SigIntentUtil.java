/*
 * Wires one button of the signature screens to its destination. intent finds the view by id and
 * attaches a click listener that switches on that same id. Depending on the id, the listener
 * starts home, my signature, signature management, featured signatures or signature settings.
 */
package emp.view.signature.other;

import android.app.Activity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;
import emp.view.signature.SigExcellentActivity;
import emp.view.signature.SigManagerActivity;
import emp.view.signature.SigSettingActivity;
import emp.view.signature.SignatureHome;
import emp.view.ui.LoginDialog;

/**
 * 签名页面顶部/底部按钮的导航
 */
public class SigIntentUtil {

	/**
	 * 按控件id绑定签名模块的跳转
	 * 
	 * @param activity
	 * @param id
	 */
	public static void intent(final Activity activity, final int id) {
		// The id must exist in the activity's current layout, since the view is used without a
		// null check; an id not in the switch gets a listener that does nothing.
		View v = activity.findViewById(id);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (id) {
				case R.id.a_sig_home_btn:// 返回首页
					IntentUtil.intentSysDefault(activity, MainActivity.class, null);
					break;
				case R.id.my_sig:// 我的签名
					IntentUtil.intentSysDefault(activity, SignatureHome.class, null);
					break;
				case R.id.mager_sig:// 签名管理
					IntentUtil.intentSysDefault(activity, SigManagerActivity.class, null);
					break;
				case R.id.ex_sig:// 精彩签名
					IntentUtil.intentSysDefault(activity, SigExcellentActivity.class, null);
					break;
				case R.id.a_sig_setting_btn:// 签名设置
					// Opening settings needs both a session ID and the service map; if either is
					// missing, the login dialog is shown instead.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						IntentUtil.intentSysDefault(activity, SigSettingActivity.class, null);
					} else {
						LoginDialog.showLoginDialog(activity);
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
