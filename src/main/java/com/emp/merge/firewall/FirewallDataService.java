/*
 * Keeps the local copy of the cloud SMS firewall rules in step with the server and reports whether
 * the firewall service is booked. getFhqRule fetches the rules for a user number, marks every
 * stored cloud rule deleted, then inserts the keywords as rule "3" and the blocked numbers as rule
 * "5", which CService reads when screening SMS.
 */
package com.emp.merge.firewall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;

import com.lansaza.communication.dxfhq.model.GetFhqRuleBean;
import com.lansaza.communication.login.model.ServBean;

import emp.view.firewall.database.FireWallProvider;

/**
 * 短信防火墙数据：登录后同步云端拦截规则（关键字、黑名单）到本地 hold_up_rules
 */
public class FirewallDataService {

	/**
	 * Supplies the ContentResolver for the rule writes and the context for the request.
	 */
	private Activity activity;

	public FirewallDataService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 是否已开通短信防火墙业务
	 */
	public static boolean isBookedSmsFirewall() {
		if (UserSession.servBeanMaps == null) {
			return false;
		}
		ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
		// True only when the "DXFHQ" entry exists with isOnline 0 and flag 1; Login.saveSession
		// must fill servBeanMaps first, or this returns false.
		return sb != null && sb.getIsOnline() == 0 && sb.getFlag() == 1;
	}

	/**
	 * 以用户手机号获取云端拦截规则，替换本地的云端规则
	 */
	public void getFhqRule(String username) throws Exception {
		ConnectionTool.connSilent(activity, "getFhqRule", username, GetFhqRuleBean.class, new ConnCallBack() {
			@Override
			public void success(Object obj) throws Exception {
				GetFhqRuleBean gfrb = (GetFhqRuleBean) obj;
				ContentValues values = new ContentValues();
				values.put("is_delete", "1");
				// Old cloud rules are marked deleted only inside a successful reply, so a failed
				// request leaves them in force; local rules (is_cloud 0) are never touched.
				activity.getContentResolver().update(FireWallProvider.CONTENT_URI2, values, "is_cloud = 1", null);
				if (gfrb.getWords() != null) {
					for (String s : gfrb.getWords()) {
						addDataBase("3", s);
					}
				}
				if (gfrb.getMobiles() != null) {
					for (String s : gfrb.getMobiles()) {
						addDataBase("5", s);
					}
				}
			}

			@Override
			public void error() {
			}

			@Override
			public void isNull(Context context) {
			}
		});
	}

	private void addDataBase(String rule, String data) {
		ContentValues con = new ContentValues();
		con.put("hold_up_rule", rule);
		con.put("judge_condition", data);
		con.put("is_delete", 0);
		con.put("is_cloud", 1);
		activity.getContentResolver().insert(FireWallProvider.CONTENT_URI2, con);
	}
}
