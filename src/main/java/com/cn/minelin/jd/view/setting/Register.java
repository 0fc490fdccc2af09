/*
 * Drives account sign-up on an Android screen, and then the follow-on login and class joining. A
 * button click checks the form and sends a registration request through the XMPP manager once
 * `NotificationService.preProccess` calls back. Replies arrive as broadcasts on one receiver. A
 * successful registration sends a login request. A successful login caches the user, then either
 * opens the join-class screen or sends a join request for the class held in the global `IpResult`.
 * A successful join fetches the user's classes and writes the matching school, department and
 * class into local databases and the global application state before opening `Home`.
 */
package com.cn.minelin.jd.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.application.MyApplication;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.home.JDJoinClassActivity;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.IpResult;
import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.RegBean;
import com.dorbebex.bean.School;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields are shared between the click handler and the broadcast receiver, so values set at
 * click time are read back when the asynchronous replies arrive.
 */
public class Register extends BaseActivity {
	private BaseReceiver receiver = null;
	/**
	 * `name` and `pwd1` are captured at click time and reused after registration succeeds to build
	 * the login request, so they must still hold the submitted values then.
	 */
	private String name, pwd1, pwd2, nikename, email;
	private RegBean regbean;
	/**
	 * The token is regenerated before each request (register, login, class list). The join request
	 * in `cacheuser` sends whatever value it holds at that moment, normally the login token.
	 */
	private String token;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * This is set only in the registration-success branch, and `cacheuser` reads it. Caching the
	 * user therefore depends on that branch having run earlier in this activity instance.
	 */
	private LoginBean loginbean;
	private User user;

	public Register() {
		super(R.string.reg_str);
	}

	@Override
	protected void onResume() {

		// Registration is guarded by a null check in `startReceiver`, so calling it from both
		// `onCreate` and `onResume` registers only one receiver.
		startReceiver();
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_register);
		setTouchModeNone();
		startReceiver();

		final EditText username = (EditText) findViewById(R.id.username);
		final EditText password1 = (EditText) findViewById(R.id.password1);
		final EditText password2 = (EditText) findViewById(R.id.password2);
		final EditText et_nikename = (EditText) findViewById(R.id.et_nikename);
		final EditText et_email = (EditText) findViewById(R.id.et_email);
		regbean = new RegBean();
		Button reg = (Button) findViewById(R.id.reg);
		reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = username.getText().toString();
				pwd1 = password1.getText().toString();
				pwd2 = password2.getText().toString();
				nikename = et_nikename.getText().toString();
				email = et_email.getText().toString();
				// 查看邮件名称的合法性
				String format = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*"
						+ "@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
				Pattern p = Pattern.compile(format);

				Matcher m = p.matcher(email);

				// The checks run in a fixed order, and each failure shows one toast and stops:
				// empty fields, an all-digit name, length, password mismatch, then the email
				// format. The nickname is never checked and may be empty.
				if (name.equals("") || pwd1.equals("") || pwd2.equals("")) {
					if (name.equals("")) {
						Toast.makeText(Register.this, "请填写用户名",
								Toast.LENGTH_SHORT).show();
					} else if ((pwd1.equals("") || pwd2.equals(""))
							&& !name.equals("")) {
						Toast.makeText(Register.this, "请填写密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 首先判断用户名是否全为数字,是怎不执行后面.
					Pattern pattern = Pattern.compile("[0-9]*");
					// `[0-9]*` would also match an empty string, but an empty name is already
					// caught above. For example, "123456" is rejected here, while "abc123" goes on
					// to the length check.
					Matcher isNum = pattern.matcher(name);
					if (isNum.matches()) {
						Toast.makeText(Register.this,
								"用户名不能全为数字,请用字母或字母数字的组合.", Toast.LENGTH_SHORT)
								.show();
					} else {
						// `> 5` means at least six characters. For example, a password "12345"
						// fails with the six-character message even if both entries match.
						if (name.length() > 5 && pwd1.length() > 5
								&& pwd2.length() > 5) {
							if (pwd1.equals(pwd2)) {
								if (m.matches()) {
									// The wait popup stays visible until a failure code arrives or
									// the activity is destroyed. Success leaves it up while the
									// login runs.
									wv.showWaitPop();
									regbean.setUserEmail(email);
									regbean.setUserName(name);
									regbean.setPassWord(pwd1);
									regbean.setPassWord2(pwd2);
									// The request carries the literal "android" as its IMEI value
									// and "0" as its web flag.
									regbean.setPhoneImei("android");
									regbean.setVersion(MyApplication.versin);
									regbean.setNickName(nikename);
									regbean.setIfWeb("0");
									// 生成token
									token = TokenUtil.getToken();
									// The registration is sent only inside `preProccessDone`,
									// after `NotificationService.preProccess` has completed its
									// preparation for this activity.
									PreProccessListener mPreProccessListener = new PreProccessListener() {

										@Override
										public void preProccessDone() {
											NotificationService.getmXMPPManager().regist(regbean, token);
										}
									};
									mPreProccessListener.requestType = 1;
									NotificationService.preProccess(Register.this, mPreProccessListener);

								} else {
									Toast.makeText(Register.this, "邮箱格式不正确",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Register.this, "两次输入密码不同",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Register.this, "用户名、密码不能小于六位",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	/**
	 * The action-bar home item closes the screen. Every other item goes to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * No items are added, but returning true still lets the menu be created.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {

		// The popup is dismissed and the receiver unregistered here, so no broadcast reaches a
		// destroyed activity.
		wv.dismiss();
		stopReceiver();
		super.onDestroy();
	}

	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.login.back.action");
			localIntentFilter
					.addAction("com.jd.cxb.regist.back.action");
			localIntentFilter
					.addAction("com.jd.cxb.JoinClass.back.action");
			localIntentFilter
					.addAction("com.jd.cxb.GetMyClass.back.action");
			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}
	}

	/**
	 * This pairs with `startReceiver`. It unregisters only when a receiver was created.
	 */
	private void stopReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * The reply branches are tested in order. The JiaoDianBean check comes before the join and
	 * class-list action checks and ignores the action, so any intent with that extra is handled as
	 * a login result.
	 */
	public class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.regist.back.action")) {
				String jdid = intent.getStringExtra("jdid");
				final String code = intent.getStringExtra("ResultCode");
				// Code "1" means success, "0" an unknown error and "2" a name already taken. Any
				// other code matches no branch and leaves the popup showing.
				if (code.equals("1")) {
					// 注册成功后
					SharedPreferences spf = getSharedPreferences("login",
							Context.MODE_PRIVATE);
					// The "login" preference is written with "USED" only the first time, and an
					// existing value is kept.
					String string = spf.getString("login", null);
					if (string == null) {
						SharedPreferences.Editor editorr = spf.edit();
						editorr.putString("login", "USED");
						editorr.commit();
					}
					// The new account is logged in straight away with the name and first password
					// captured at click time.
					loginbean = new LoginBean();
					loginbean.setUserName(name);
					loginbean.setPassWord(pwd1);
					loginbean.setMobileType("android");
					loginbean.setVersion(MyApplication.versin);
					// 生成token 登录时需要
					token = TokenUtil.getToken();

					PreProccessListener mPreProccessListener = new PreProccessListener() {

						@Override
						public void preProccessDone() {
							NotificationService.getmXMPPManager().login(loginbean, token);
						}
					};
					mPreProccessListener.requestType = 1;
					NotificationService.preProccess(Register.this, mPreProccessListener);

					// This toast appears as soon as the login is dispatched, before any login
					// reply arrives.
					Toast.makeText(Register.this, "注册成功", Toast.LENGTH_SHORT).show();

				} else if (code.equals("0")) {
					wv.dismiss();
					Toast.makeText(Register.this, "注册失败，未知错误请于管理员联系",
							Toast.LENGTH_SHORT).show();
				} else if (code.equals("2")) {
					wv.dismiss();
					Toast.makeText(Register.this, "注册失败，该账号已被注册",
							Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getSerializableExtra("JiaoDianBean") != null) {
				JiaoDianBean JiaoDianBean1 = (JiaoDianBean) intent
						.getSerializableExtra("JiaoDianBean");
				// The user, class, department and school lists all come from the same bean and are
				// pushed into the global application state together.
				user = JiaoDianBean1.getUser();
				// 将班级列表存入全局变量
				Global.getApplication().setUserclasslist(
						JiaoDianBean1.getUserClassList());
				// 将部门列表传入全局变量
				Global.getApplication().setDepartmentlist(
						JiaoDianBean1.getDepartmentList());
				// 将学校列表存入全局变量
				Global.getApplication().setSchoollist(
						JiaoDianBean1.getSchoolList());
				// 将登录用户信息缓存
				Global.getApplication().setUser(user);
				System.out.println(JiaoDianBean1.getUserClassList());
				Global.getApplication().setSpaceId(JiaoDianBean1.getSpaceId());
				SharedPreferences sharedPreferences = getSharedPreferences(
						"spaceid", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sharedPreferences.edit();
				// The space id is saved to its own "spaceid" preference file as well as to the
				// global state, so it is kept beyond the in-memory copy.
				ed.putInt("spaceid", JiaoDianBean1.getSpaceId());
				ed.commit();
				// A null user is treated as a failed login. Only a non-null user is cached and
				// moves on to class joining.
				if (user != null) {
					Toast.makeText(Register.this, "登录成功", Toast.LENGTH_SHORT)
							.show();
					// 将登录信息缓存
					cacheuser(user);
				} else {
					Toast.makeText(Register.this, "用户名或密码错误，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(
					"com.jd.cxb.JoinClass.back.action")) {
				final String code = intent.getStringExtra("ResultCode");
				// After a successful join, the user's class list is requested with the jdid of the
				// globally cached user. Its reply is handled in the next branch.
				if (code.equals("1")) {// 加入成功
					token = TokenUtil.getToken();
					NotificationService.preProccess(Register.this, new PreProccessListener() {
						@Override
						public void preProccessDone() {
							NotificationService.getmXMPPManager().getMyClass(
									Global.getApplication().getUser(Register.this).getJdid(), token);
						}
					});

				} else {
					Toast.makeText(Register.this, "加入失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (intent.getAction().equals(
					"com.jd.cxb.GetMyClass.back.action")) {
				String code = intent.getStringExtra("ResultCode");
				System.out.println(code);
				if (code.equals("1")) {
					ArrayList<Classes> classList = (ArrayList<Classes>) intent
							.getSerializableExtra("ClassList");
					// 将ip返回班级信息存入数据库;
					// 首先取出返回的id
					IpResult ir = Global.getApplication().getIpResult();
					// Only the class whose id equals the `IpResult` class id is stored, and the
					// loop stops after the first match.
					for (Classes classes : classList) {
						if (classes.getClassId() == ir.getClassId()) {
							List<UserClass> userclasslist = Global
									.getApplication().getUserclasslist(
											Register.this);
							// A null or empty global list is replaced with a new list, so the add
							// below always has a list to work on.
							if (userclasslist == null
									|| userclasslist.size() == 0) {
								userclasslist = new ArrayList<UserClass>();
							}
							ClassDBAdapter cdba = new ClassDBAdapter(
									Register.this);
							cdba.open();
							// The joined class is written with "0" and "" as its last two values.
							cdba.insert(classes.getClassId(),
									classes.getClassName(), "0", "");
							cdba.close();
							UserClass uc = new UserClass();
							uc.setClassId(classes.getClassId());
							uc.setJdid(Global.getApplication()
									.getUser(Register.this).getJdid());
							uc.setClassName(classes.getClassName());
							uc.setIfAdmin("0");
							uc.setIfCreator("0");
							userclasslist.add(uc);
							System.out.println(classes.getClassName()
									+ "加入返回的id" + classes.getClassId());
							// 已向服务器加入班级
							Global.getApplication().setUserclasslist(
									userclasslist);
							// The school and department rows are added only if missing, and the
							// global school and department lists are replaced with single entries
							// built from this class.
							List<UserClass> ucList = new ArrayList<UserClass>();
							ucList.add(uc);
							// 缓存菜单数据库
							InsertDatabaseUtil
									.insertMenuDataJoin(Register.this);

							// 将数据存入缓存
							insertSchoolToDatabase(classes);
							insertDeptToDatabase(classes);

							// 将学校班级等信息存入缓存
							List<School> sl = new ArrayList<School>();
							School sc = new School();
							sc.setSchoolId(classes.getSchoolId());
							sc.setSchoolName(classes.getSchoolName());
							sl.add(sc);
							Global.getApplication().setSchoollist(sl);

							List<Department> dl = new ArrayList<Department>();
							Department dept = new Department();
							dept.setDepartmentId(classes.getDepartmentId());
							dept.setDepartmentName(classes.getDepartmentName());
							dl.add(dept);
							Global.getApplication().setDepartmentlist(dl);

							List<UserClass> ul = new ArrayList<UserClass>();
							UserClass userc = new UserClass();
							userc.setClassId(classes.getClassId());
							userc.setClassName(classes.getClassName());
							ul.add(userc);

							// This replaces the list set a few lines above with one entry that
							// carries only the class id and name.
							Global.getApplication().setUserclasslist(ul);

							// The global user is reset to the one received in the login reply.
							Global.getApplication().setUser(user);
							Intent intent2 = new Intent(Register.this,
									Home.class);
							startActivity(intent2);
							finish();
							break;
						}
					}
					// This also runs when no class matches, so the screen closes whether or not
					// `Home` was opened.
					finish();
				} else {
					Toast.makeText(Register.this, "加入失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	/**
	 * The name and password come from `loginbean`, not from the `user` argument. Other fields are
	 * written only when non-null, so older stored values stay in place for fields that are now
	 * null.
	 */
	public void cacheuser(User user) {
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString("username", loginbean.getUserName());
		editor.putString("userpassword", loginbean.getPassWord());
		if (user.getUserImg() != null) {
			editor.putString("userimg", user.getUserImg());
		}
		if (user.getUserPhone() != null) {
			editor.putString("userphone", user.getUserPhone());
		}
		if (user.getUserEmail() != null) {
			editor.putString("useremail", user.getUserEmail());
		}
		if (user.getUserRemark() != null) {
			editor.putString("usereremark", user.getUserRemark());
		}
		if (user.getRegTime() != null) {
			editor.putString("regtime", user.getRegTime());
		}
		if (user.getNickName() != null) {
			editor.putString("nickname", user.getNickName());
		}
		if (user.getJdid() != null) {
			editor.putString("jdid", user.getJdid());
		}
		if (user.getPhoneType() != null) {
			editor.putString("phonetype", user.getPhoneType());
		}
		if (user.getPhoneModel() != null) {
			editor.putString("phonemodel", user.getPhoneModel());
		}
		if (user.getPhoneImei() != null) {
			editor.putString("phoneimei", user.getPhoneImei());
		}
		if (user.getPinYin() != null) {
			editor.putString("pinyin", user.getPinYin());
		}
		if (user.getGender() != null) {
			editor.putString("gender", user.getGender());
		}
		if (user.getVerId() != null) {
			editor.putString("verid", user.getVerId());
		}
		if (user.getRealName() != null) {
			editor.putString("realname", user.getRealName());
		}
		editor.commit();
		/************* 必须将登录用户信息缓存才等加入班级********************************************/
		// 将id传给后台进行审核
		// 将用户信息和班级id封装入一个bean返回
		if (Global.getApplication().getIpResult() == null) {
			// 进入加入班级界面
			Intent intent2 = new Intent(Register.this,
					JDJoinClassActivity.class);
			startActivity(intent2);
			finish();
		} else {
			// With an `IpResult` present, the join request is built without showing the join
			// screen. `IfCheck` is set to "1", and the jdid, nickname and username come from the
			// globally cached user.
			final IpResult ir = Global.getApplication().getIpResult();
			PreProccessListener mPreProccessListener = new PreProccessListener() {

				@Override
				public void preProccessDone() {
					// 将用户信息和班级id一个bean返回
					UserClass uc = new UserClass();
					uc.setJdid(Global.getApplication().getUser(Register.this)
							.getJdid());
					System.out.println("ic.getClassId()" + ir.getClassId());
					uc.setClassId(ir.getClassId());
					uc.setIfCheck("1");
					uc.setNickName(Global.getApplication()
							.getUser(Register.this).getNickName());
					uc.setUserName(Global.getApplication()
							.getUser(Register.this).getUserName());
					NotificationService.getmXMPPManager().joinClass(
							Global.getApplication().getUser(Register.this)
									.getJdid(), uc, token);
				}
			};
			// Unlike the other calls, this listener leaves `requestType` at its default. The reply
			// comes back on the JoinClass action.
			NotificationService.preProccess(Register.this, mPreProccessListener);
		}

	}

	/**************************** 将学校信息存入缓存数据库 *******************************************/
	public void insertSchoolToDatabase(Classes classes) {
		// 学校信息存入缓存
		SchoolDBAdapter dba = new SchoolDBAdapter(Register.this);
		dba.open();
		Cursor c = dba.getOneSchoolFromSchoolId(classes.getSchoolId());
		if (c != null) {
			if (c.getCount() == 0) {
				dba.insert(classes.getSchoolId(), classes.getSchoolName(), "",
						0, 0, "");
			}
			c.close();
		}
		dba.close();
	}

	/**************************** 将部门存入缓存数据库 *******************************************/
	public void insertDeptToDatabase(Classes classes) {
		// 部门信息存入缓存
		DepartmentDBAdapter dba = new DepartmentDBAdapter(Register.this);
		dba.open();
		Cursor c = dba.getOneDeptFromDeptId(classes.getDepartmentId());
		if (c != null) {
			if (c.getCount() == 0) {
				dba.insert(classes.getDepartmentId(),
						classes.getDepartmentName(), "", classes.getSchoolId(),
						"");
			}
			c.close();
		}
		dba.close();
	}
}
