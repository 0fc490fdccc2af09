/*
 * Process-wide store, reached through Global, for the current user, the upload and web URLs, the
 * class, school and department lists, a space id, an IpResult and chat rooms keyed by string.
 * Getters that take a Context load lazily. On first use the user comes from the userinfo
 * preferences, the class, school and department lists from their DB adapters, and the space id
 * from the spaceid preferences; each result is then kept in memory. Setters replace the cached
 * value, and setting one to null makes the next getter reload it. No method here is synchronized.
 */
package com.cn.minelin.jd.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import android.emp.connection.ServerHost;

import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.IpResult;
import com.dorbebex.bean.School;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 交点的当前用户和服务器地址 (经Global.getApplication()取得; 不是Android的Application).
 * 内存里没有时, 用户从登录时缓存的 userinfo 读出, 班级/学校/院系从本地数据库读出.
 */
public class MyApplication {

	/** 客户端版本, 随登录/注册发给服务器 */
	public static String versin = "1.0";

	/** 交点文件服务器: 上传地址和文件的访问前缀 */
	private String UPLOAD_URL = ServerHost.of("http://203.0.113.10:9090/jiaodian/upload");

	/**
	 * Like UPLOAD_URL, resolved through ServerHost.of once when the object is built, so a host
	 * property set later does not change it.
	 */
	private String WEB_URL = ServerHost.of("http://203.0.113.10:9090/jiaodian/");

	private User user;

	private List<UserClass> userclasslist;

	private List<Classes> classList;

	private List<School> schoollist;

	private List<Department> departmentlist;

	private int spaceId;

	private IpResult ipResult;

	/**
	 * Created once and returned directly by getMultiUserChatMap, so callers add and remove entries
	 * in place; it is a plain HashMap with no locking.
	 */
	private final Map<String, MultiUserChat> multiUserChatMap = new HashMap<String, MultiUserChat>();

	/**
	 * Package-private so that code outside this package gets the instance through Global.
	 */
	MyApplication() {
	}

	public String getUPLOAD_URL() {
		return UPLOAD_URL;
	}

	public String getWEB_URL() {
		return WEB_URL;
	}

	public User getUser(Context context) {
		if (user == null) {
			SharedPreferences sp = context.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			User u = new User();
			u.setJdid(sp.getString("jdid", null));
			u.setUserName(sp.getString("username", null));
			u.setNickName(sp.getString("nickname", null));
			u.setRealName(sp.getString("realname", null));
			u.setUserImg(sp.getString("userimg", null));
			u.setUserPhone(sp.getString("userphone", null));
			u.setUserEmail(sp.getString("useremail", null));
			u.setUserRemark(sp.getString("usereremark", null));
			u.setRegTime(sp.getString("regtime", null));
			u.setPhoneType(sp.getString("phonetype", null));
			u.setPinYin(sp.getString("pinyin", null));
			u.setGender(sp.getString("gender", null));
			u.setVerId(sp.getString("verid", null));
			// Without a jdid the preferences hold no logged-in user: the mostly empty User is
			// returned but not cached, so the next call reads the preferences again.
			if (u.getJdid() == null) {
				return u;
			}
			user = u;
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<UserClass> getUserclasslist(Context context) {
		if (userclasslist == null) {
			List<UserClass> list = new ArrayList<UserClass>();
			ClassDBAdapter dba = new ClassDBAdapter(context);
			dba.open();
			Cursor c = dba.getAllClassData();
			// Builds one UserClass per row, reading the columns by name from the class table; an
			// empty table yields an empty list.
			while (c.moveToNext()) {
				UserClass uc = new UserClass();
				uc.setClassId(c.getInt(c.getColumnIndex("class_id")));
				uc.setClassName(c.getString(c.getColumnIndex("class_name")));
				uc.setIfCreator(c.getString(c.getColumnIndex("if_creator")));
				uc.setAddTime(c.getString(c.getColumnIndex("add_time")));
				uc.setIfAdmin(c.getString(c.getColumnIndex("if_admin")));
				list.add(uc);
			}
			c.close();
			dba.close();
			// Cached even when empty, so later calls skip the database until
			// setUserclasslist(null) is called.
			userclasslist = list;
		}
		return userclasslist;
	}

	public void setUserclasslist(List<UserClass> userclasslist) {
		this.userclasslist = userclasslist;
	}

	public void setClassList(List<Classes> classList) {
		this.classList = classList;
	}

	public List<School> getSchoollist(Context context) {
		if (schoollist == null) {
			List<School> list = new ArrayList<School>();
			SchoolDBAdapter dba = new SchoolDBAdapter(context);
			dba.open();
			Cursor c = dba.getAllSchoolData();
			while (c.moveToNext()) {
				School s = new School();
				s.setSchoolId(c.getInt(c.getColumnIndex("school_id")));
				s.setSchoolName(c.getString(c.getColumnIndex("school_name")));
				s.setSchoolBrief(c.getString(c.getColumnIndex("school_brief")));
				s.setProvinceId(c.getInt(c.getColumnIndex("province_id")));
				list.add(s);
			}
			c.close();
			dba.close();
			schoollist = list;
		}
		return schoollist;
	}

	public void setSchoollist(List<School> schoollist) {
		this.schoollist = schoollist;
	}

	public List<Department> getDepartmentlist(Context context) {
		if (departmentlist == null) {
			List<Department> list = new ArrayList<Department>();
			DepartmentDBAdapter dba = new DepartmentDBAdapter(context);
			dba.open();
			Cursor c = dba.getAllDeptData();
			while (c.moveToNext()) {
				Department d = new Department();
				d.setDepartmentId(c.getInt(c.getColumnIndex("dept_id")));
				d.setDepartmentName(c.getString(c.getColumnIndex("dept_name")));
				d.setDepartmentBrief(c.getString(c.getColumnIndex("dept_brief")));
				d.setSchoolId(c.getInt(c.getColumnIndex("school_id")));
				list.add(d);
			}
			c.close();
			dba.close();
			departmentlist = list;
		}
		return departmentlist;
	}

	public void setDepartmentlist(List<Department> departmentlist) {
		this.departmentlist = departmentlist;
	}

	public int getSpaceId(Context context) {
		// 0 doubles as the not-loaded marker, so a stored 0 or a missing key sends every call back
		// to the preferences.
		if (spaceId == 0) {
			spaceId = context.getSharedPreferences("spaceid", Context.MODE_PRIVATE)
					.getInt("spaceid", 0);
		}
		return spaceId;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}

	public IpResult getIpResult() {
		return ipResult;
	}

	public void setIpResult(IpResult ipResult) {
		this.ipResult = ipResult;
	}

	public Map<String, MultiUserChat> getMultiUserChatMap() {
		return multiUserChatMap;
	}
}
