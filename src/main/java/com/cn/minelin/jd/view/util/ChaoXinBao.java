/*
 * Bridges another app into this account: checkLogin reads the cached jdid, login sends an XMPP
 * login and caches the returned profile, and logout wipes local data. login registers a one-shot
 * receiver on the application context that matches its own token. On result code "1" the receiver
 * stores the user, class, school and department lists in the application object, the local tables
 * and the userinfo preferences. logout drops the local tables, clears userinfo and the in-memory
 * lists, then logs out the XMPP manager if one exists.
 */
package com.cn.minelin.jd.view.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.application.MyApplication;
import com.cn.minelin.jd.database.ClassContactDBAdapter;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.database.MessageMultiDBAdapter;
import com.cn.minelin.jd.database.NumberTongDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;

/**
 * 超信宝进入交点的桥: 用绑定的交点账号登录、判断是否已登录、注销
 */
public class ChaoXinBao {

	private final Context context;

	private BroadcastReceiver receiver;

	public ChaoXinBao(Context context) {
		// Keeps the application context when available, so receivers registered here are not tied
		// to an activity's lifetime.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	/** 本地已缓存交点用户(登录成功过且未注销; 注销时清空 userinfo) */
	public boolean checkLogin() {
		String jdid = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("jdid", null);
		// Both null and empty jdid count as logged out; logout clears userinfo, so this returns
		// false afterwards.
		return jdid != null && !"".equals(jdid);
	}

	/** 用交点账号登录, 成功后像交点登录页一样缓存用户、班级、学校和院系 */
	public void login(Context ctx, final String name, final String pwd) {
		// Missing or empty credentials return with no request and no callback.
		if (name == null || pwd == null || "".equals(name) || "".equals(pwd)) {
			return;
		}
		final String token = TokenUtil.getToken();
		// A login still waiting is abandoned: its receiver is removed, so only the newest token is
		// listened for.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Replies for other tokens are ignored, and the receiver stays registered.
				if (!token.equals(intent.getStringExtra("token"))) {
					return;
				}
				// Unregisters on the first matching reply whatever its result, so a failed login
				// caches nothing and leaves nothing listening.
				context.unregisterReceiver(this);
				receiver = null;
				if ("1".equals(intent.getStringExtra("ResultCode"))
						&& intent.getSerializableExtra("JiaoDianBean") != null) {
					cache((JiaoDianBean) intent.getSerializableExtra("JiaoDianBean"), name, pwd);
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter("com.jd.cxb.login.back.action"));
		PreProccessListener listener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				LoginBean bean = new LoginBean();
				bean.setUserName(name);
				bean.setPassWord(pwd);
				bean.setMobileType("android");
				bean.setVersion(MyApplication.versin);
				NotificationService.getmXMPPManager().login(bean, token);
			}
		};
		// Marks this preprocessing request as the login type.
		listener.requestType = PreProccessListener.LOGIN_REGST_TYPE;
		NotificationService.preProccess(context, listener);
	}

	private void cache(JiaoDianBean bean, String name, String pwd) {
		// The reply's data goes into the application object first, then into preferences and local
		// tables.
		User user = bean.getUser();
		Global.getApplication().setUser(user);
		Global.getApplication().setUserclasslist(bean.getUserClassList());
		Global.getApplication().setDepartmentlist(bean.getDepartmentList());
		Global.getApplication().setSchoollist(bean.getSchoolList());
		Global.getApplication().setSpaceId(bean.getSpaceId());
		context.getSharedPreferences("spaceid", Context.MODE_PRIVATE).edit()
				.putInt("spaceid", bean.getSpaceId()).commit();
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("login", "USED").commit();
		ClassDBAdapter cdba = new ClassDBAdapter(context);
		cdba.open();
		// The class table is dropped and refilled, so it holds exactly the classes in this reply;
		// a null list leaves it empty, and a null add time is stored as an empty string.
		cdba.drop();
		if (bean.getUserClassList() != null) {
			for (UserClass uc : bean.getUserClassList()) {
				cdba.insert(uc.getClassId(), uc.getClassName(), uc.getIfCreator(),
						uc.getAddTime() == null ? "" : uc.getAddTime());
			}
		}
		cdba.close();
		// Menu, school and department tables are filled by the shared insert helpers from the same
		// reply.
		InsertDatabaseUtil.insertMenuData(context, bean.getUserClassList());
		InsertDatabaseUtil.insertSchoolToDatabase(context, bean.getSchoolList());
		InsertDatabaseUtil.insertDeptToDatabase(context, bean.getDepartmentList());
		SharedPreferences.Editor ed = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE).edit();
		// Credentials are saved even when the reply has no user, but profile keys only when it has
		// one; checkLogin relies on the jdid written here.
		ed.putString("username", name);
		ed.putString("userpassword", pwd);
		if (user != null) {
			ed.putString("jdid", user.getJdid());
			ed.putString("nickname", user.getNickName());
			ed.putString("realname", user.getRealName());
			ed.putString("userimg", user.getUserImg());
			ed.putString("userphone", user.getUserPhone());
			ed.putString("useremail", user.getUserEmail());
			ed.putString("pinyin", user.getPinYin());
			ed.putString("gender", user.getGender());
		}
		ed.commit();
	}

	/** 注销交点: 清空本地交点数据并断开XMPP */
	public void logout(Context ctx) {
		// Drops each local table, then clears userinfo so that checkLogin reports false.
		new ClassContactDBAdapter(context).drop();
		new ClassDBAdapter(context).drop();
		new MenuDBAdapter(context).drop();
		new MessageDBAdapter(context).drop();
		new MessageMultiDBAdapter(context).drop();
		new NumberTongDBAdapter(context).drop();
		new SchoolDBAdapter(context).drop();
		new DepartmentDBAdapter(context).drop();
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
		// Clears the in-memory user and lists so screens no longer see the old account.
		Global.getApplication().setUser(null);
		Global.getApplication().setUserclasslist(null);
		Global.getApplication().setSchoollist(null);
		Global.getApplication().setDepartmentlist(null);
		XMPPManager manager = NotificationService.getmXMPPManager();
		// logout(true) is called only when a manager exists.
		if (manager != null) {
			manager.logout(true);
		}
	}
}
