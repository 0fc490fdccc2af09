/*
 * Lets a logged-in user pick a class through a province, city, school, department and class chain,
 * then ask to join it. Province and school lists arrive by broadcast after XMPP requests sent
 * through request(). City, department and class come back from child activities through
 * onActivityResult. Each pick goes through select(), which keeps the levels above it and resets
 * the ones below, so a chosen class always belongs to the chosen department and school. Pressing
 * join sends joinClass. On success the user's class list is fetched: if it holds the chosen class,
 * the class is saved locally and Home opens; otherwise the user is told to wait for review.
 */
package com.cn.minelin.jd.view.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.util.InsertDatabaseUtil;
import com.dorbebex.bean.City;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.Province;
import com.dorbebex.bean.School;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入班级: 依次选择省份、城市、学校、院系、班级, 然后申请加入;
 * 加入成功后把班级、学校、院系存到本地并进入首页
 */
public class JDJoinClassActivity extends BaseActivity {

	/**
	 * The current user's jdid, read once in onCreate. It is sent with every request and passed to
	 * each child picker.
	 */
	private String jdid;
	/**
	 * Filled by the province-list broadcast. Until that reply arrives it stays null and tapping
	 * the province label does nothing.
	 */
	private List<Province> provinces;
	/**
	 * Filled by the school-list broadcast for the current city. It is set back to null as soon as
	 * a new city comes back, so the dialog cannot offer the old city's schools while the new list
	 * is loading.
	 */
	private List<School> schools;
	/**
	 * Province is set only by the province dialog. City, school, department and class below are
	 * written only through select(), which keeps them in step with their labels.
	 */
	private Province province;
	private City city;
	private School school;
	private Department department;
	private Classes classes;
	private TextView tvProvince, tvCity, tvSchool, tvDepartment, tvClass;

	public JDJoinClassActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_join_class);
		setTouchModeNone();
		setTitle("加入班级");
		jdid = Global.getApplication().getUser(this).getJdid();
		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvSchool = (TextView) findViewById(R.id.tv_school);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvClass = (TextView) findViewById(R.id.tv_class);
		// Shows the four prompt texts before any data arrives. It must run after the TextViews are
		// looked up, because select() writes to them.
		select(null, null, null, null);
		// One receiver handles the replies to all four requests this screen sends. It is
		// registered before the province request goes out, so that reply has a listener.
		IntentFilter filter = new IntentFilter("com.jd.cxb.getProviceList.back.action");
		filter.addAction("com.jd.cxb.getSchoolList.back.action");
		filter.addAction("com.jd.cxb.JoinClass.back.action");
		filter.addAction("com.jd.cxb.GetMyClass.back.action");
		registerReceiver(receiver, filter);
		// request() only hands the listener to NotificationService.preProccess. The actual XMPP
		// call runs later, in preProccessDone.
		request(new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getProviceList(jdid, TokenUtil.getToken());
			}
		});
		tvProvince.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog's items are built in list order, so the index the dialog returns can
				// be used directly on provinces in choose().
				if (provinces != null) {
					String[] names = new String[provinces.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = provinces.get(i).getProvinceName();
					}
					choose(names, true);
				}
			}
		});
		tvCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The city picker needs a province id. Its answer returns through onActivityResult
				// with result code 1.
				if (province != null) {
					Intent intent = new Intent(JDJoinClassActivity.this, JDCityActivity.class);
					intent.putExtra("jdid", jdid);
					intent.putExtra("provinceId", province.getProvinceId());
					startActivityForResult(intent, 1);
				}
			}
		});
		tvSchool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (schools != null) {
					String[] names = new String[schools.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = schools.get(i).getSchoolName();
					}
					choose(names, false);
				}
			}
		});
		tvDepartment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The department picker needs a school id and answers with result code 3.
				if (school != null) {
					Intent intent = new Intent(JDJoinClassActivity.this, JDDepartmentActivity.class);
					intent.putExtra("jdid", jdid);
					intent.putExtra("schoolId", school.getSchoolId());
					startActivityForResult(intent, 3);
				}
			}
		});
		tvClass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The class picker also receives the school and department objects, and answers
				// with result code 4. The department is read back at the result under the same
				// "deparment" key used here.
				if (department != null) {
					Intent intent = new Intent(JDJoinClassActivity.this, JDClassActivity.class);
					intent.putExtra("jdid", jdid);
					intent.putExtra("deparmentId", department.getDepartmentId());
					intent.putExtra("school", school);
					intent.putExtra("deparment", department);
					startActivityForResult(intent, 4);
				}
			}
		});
		findViewById(R.id.bt_join).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because select() clears classes whenever any higher level changes, a non-null
				// class here means a complete chain was chosen.
				if (classes == null) {
					Toast.makeText(JDJoinClassActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
					return;
				}
				// The wait popup stays up until the join reply fails or the class-list reply
				// arrives, and the receiver dismisses it in both cases.
				wv.showWaitPop();
				request(new PreProccessListener() {
					@Override
					public void preProccessDone() {
						UserClass uc = new UserClass();
						uc.setJdid(jdid);
						uc.setClassId(classes.getClassId());
						uc.setClassName(classes.getClassName());
						uc.setIfCheck("0");
						uc.setNickName(Global.getApplication().getUser(JDJoinClassActivity.this).getNickName());
						uc.setUserName(Global.getApplication().getUser(JDJoinClassActivity.this).getUserName());
						NotificationService.getmXMPPManager().joinClass(jdid, uc, TokenUtil.getToken());
					}
				});
			}
		});
	}

	private void request(PreProccessListener listener) {
		NotificationService.preProccess(this, listener);
	}

	/**
	 * The dialog shows names, and which is an index into that same array. Since names was built
	 * from provinces or schools in order, the same index picks the matching object.
	 */
	private void choose(String[] names, final boolean isProvince) {
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isProvince) {
					province = provinces.get(which);
					tvProvince.setText(province.getProvinceName());
					// A new province clears city, school, department and class. The province label
					// is set separately because select() does not touch it.
					select(null, null, null, null);
				} else {
					// A school pick keeps the current city, stores the school and clears
					// department and class.
					select(city, schools.get(which), null, null);
				}
			}
		}).show();
	}

	/** 选了上一级后清空下面各级 */
	private void select(City c, School s, Department d, Classes cl) {
		// Example: select(city, school, d, null) after a department pick keeps city and school,
		// sets the department label to d's name and resets the class label to its prompt. Any null
		// argument shows that level's prompt text.
		city = c;
		school = s;
		department = d;
		classes = cl;
		tvCity.setText(c == null ? "请选择城市" : c.getCityName());
		tvSchool.setText(s == null ? "请选择学校" : s.getSchoolName());
		tvDepartment.setText(d == null ? "请选择院系" : d.getDepartmentName());
		tvClass.setText(cl == null ? "请选择班级" : cl.getClassName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result returns no Intent, so the current selection is left
		// unchanged.
		if (data == null) {
			return;
		}
		// The branch follows the result code set by the child activity, not the request code. A
		// result with any code other than 1, 3 or 4 is ignored.
		if (resultCode == 1) {
			select((City) data.getSerializableExtra("city"), null, null, null);
			// Clearing schools here keeps the school dialog closed until the list for the new city
			// arrives.
			schools = null;
			request(new PreProccessListener() {
				@Override
				public void preProccessDone() {
					// By the time this runs, city has already been replaced by select() above, so
					// the request is for the newly picked city.
					NotificationService.getmXMPPManager().getSchoolCityList(jdid, city.getCityId(), TokenUtil.getToken());
				}
			});
		} else if (resultCode == 3) {
			select(city, school, (Department) data.getSerializableExtra("deparment"), null);
		} else if (resultCode == 4) {
			select(city, school, department, (Classes) data.getSerializableExtra("class"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 加入成功: 存班级、菜单、学校、院系, 通知菜单刷新, 进入首页 */
	private void joined(Classes c) {
		// The class is saved before Home starts, so Home and its side menu already see the new
		// class.
		saveJoinedClass(this, c);
		Intent intent = new Intent(this, Home.class);
		// CLEAR_TOP finishes any activities sitting above an existing Home in the task. This
		// screen also finishes itself, so back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** 把新加入的班级(及其学校、院系)存到本地和全局数据, 并通知侧边菜单刷新 */
	public static void saveJoinedClass(Context ctx, Classes c) {
		// The class row goes into the local class table first. The entry added to the global user
		// class list below carries the current user's jdid and "0" for both admin and creator.
		ClassDBAdapter cdba = new ClassDBAdapter(ctx);
		cdba.open();
		cdba.insert(c.getClassId(), c.getClassName(), "0", "");
		cdba.close();
		UserClass uc = new UserClass();
		uc.setClassId(c.getClassId());
		uc.setClassName(c.getClassName());
		uc.setJdid(Global.getApplication().getUser(ctx).getJdid());
		uc.setIfAdmin("0");
		uc.setIfCreator("0");
		Global.getApplication().getUserclasslist(ctx).add(uc);
		// Builds the menu entries for the joined class, which MenuListFragment later reads back
		// from the menu table.
		InsertDatabaseUtil.insertMenuDataJoin(ctx);
		// The school and department are rebuilt from the fields of the Classes object and stored
		// as one-element lists, because the insert helpers take lists.
		School s = new School();
		s.setSchoolId(c.getSchoolId());
		s.setSchoolName(c.getSchoolName());
		List<School> sl = new ArrayList<School>();
		sl.add(s);
		InsertDatabaseUtil.insertSchoolToDatabase(ctx, sl);
		Department d = new Department();
		d.setDepartmentId(c.getDepartmentId());
		d.setDepartmentName(c.getDepartmentName());
		d.setSchoolId(c.getSchoolId());
		List<Department> dl = new ArrayList<Department>();
		dl.add(d);
		InsertDatabaseUtil.insertDeptToDatabase(ctx, dl);
		// Clears the global school and department lists held by the application after the new rows
		// are stored.
		Global.getApplication().setSchoollist(null);
		Global.getApplication().setDepartmentlist(null);
		// MenuListFragment listens for this action and reloads the side menu from the menu table
		// when it arrives.
		ctx.sendBroadcast(new Intent("com.cn.broadcast"));
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver picks its handling by comparing the action against the four actions
			// registered in onCreate.
			String action = intent.getAction();
			if (action.equals("com.jd.cxb.getProviceList.back.action")) {
				provinces = (List<Province>) intent.getSerializableExtra("ProvinceList");
			} else if (action.equals("com.jd.cxb.getSchoolList.back.action")) {
				schools = (List<School>) intent.getSerializableExtra("SchoolList");
			} else if (action.equals("com.jd.cxb.JoinClass.back.action")) {
				// Only ResultCode "1" counts as success. Any other value, including a missing one,
				// dismisses the wait popup and shows a failure toast.
				if ("1".equals(intent.getStringExtra("ResultCode"))) {
					request(new PreProccessListener() {
						@Override
						public void preProccessDone() {
							// Asking for the user's classes shows whether the join took effect
							// right away or is still waiting for review.
							NotificationService.getmXMPPManager().getMyClass(jdid, TokenUtil.getToken());
						}
					});
				} else {
					wv.dismiss();
					Toast.makeText(JDJoinClassActivity.this, "加入失败", Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("com.jd.cxb.GetMyClass.back.action") && classes != null) {
				wv.dismiss();
				List<Classes> mine = (List<Classes>) intent.getSerializableExtra("ClassList");
				if (mine != null) {
					for (Classes c : mine) {
						// Example: if the chosen class id is 12 and the reply lists ids 5 and 12,
						// joined() receives the server's entry for 12, whose school and department
						// fields saveJoinedClass stores. If 12 is missing, or the list is null,
						// the pending-review toast is shown instead.
						if (c.getClassId() == classes.getClassId()) {
							joined(c);
							return;
						}
					}
				}
				Toast.makeText(JDJoinClassActivity.this, "已提交申请，请等待班级管理员审核", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
}
