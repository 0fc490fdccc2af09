/*
 * Robolectric tests of joining a class. In the first test, a student walks Home's account settings
 * into the join screen and fills each picker in turn, and the monitor then finds the request in
 * the class's check list on the server. Two pick overloads cover the two picker kinds: one chooses
 * the first item of a dialog, the other opens a list screen and clicks a named row. The second
 * test starts the class list screen with its extras built by hand, creates a class from its menu,
 * and checks that the new class is listed as created by the user.
 */
package com.cn.minelin.jd.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.setting.AcountSetting;
import com.cn.minelin.jd.application.Global;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.School;
import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.util.TokenUtil;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Joining a class: Home's menu -> 账号管理 -> 加入班级, with the province, city, school, department and class pickers. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {

	@Before
	public void setUp() {
		Jd.fresh();
	}

	/**
	 * Dialog picker: it clicks the field until a showing AlertDialog appears, then chooses its
	 * first item.
	 */
	private static void pick(Activity a, int picker) {
		Jd.await(() -> {
			ShadowAlertDialog.getLatestAlertDialog();
			Jd.click(a, picker);
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Clearing the latest dialog ensures the next pick's check can only be met by a dialog its
		// own click opens.
		ShadowAlertDialog.reset();
	}

	/**
	 * Screen picker: it clicks the field, takes the list screen it starts, clicks the row with the
	 * given text, and relays that screen back to the join screen.
	 */
	private static <T extends Activity> void pick(Activity a, int picker, Class<T> screen, int list, String row) {
		Jd.click(a, picker);
		T s = Jd.next(a, screen);
		Jd.clickRow((ListView) Jd.view(s, list), row);
		Steps.result(a, s);
	}

	@Test
	public void aStudentPicksTheClassAndAsksToJoin() {
		String monitor = Jd.name();
		String mj = Jd.register(monitor);
		int classId = Jd.createClass(mj, "一班" + monitor);
		Jd.fresh();
		String student = Jd.name();
		Jd.register(student);
		Jd.fresh();

		Home home = Jd.login(student);
		Jd.click(home, R.id.acount_setting);
		AcountSetting setting = Jd.next(home, AcountSetting.class);
		Jd.click(setting, R.id.bt_addclass);
		JDJoinClassActivity join = Jd.next(setting, JDJoinClassActivity.class);
		// The pickers run in order from province to class, because each list depends on the
		// previous choice.
		pick(join, R.id.tv_province); // 北京
		pick(join, R.id.tv_city, JDCityActivity.class, R.id.lv_province, "北京");
		pick(join, R.id.tv_school); // 北京理工学院
		pick(join, R.id.tv_department, JDDepartmentActivity.class, R.id.lv_department, "计算机系");
		pick(join, R.id.tv_class, JDClassActivity.class, R.id.lv_class, "一班" + monitor);
		Jd.click(join, R.id.bt_join);
		// The join screen closes once the request is sent, and only after that is the toast
		// checked.
		Jd.await(join::isFinishing);
		assertEquals("已提交申请，请等待班级管理员审核", ShadowToast.getTextOfLatestToast());

		Jd.fresh();
		Jd.connect(monitor);
		@SuppressWarnings("unchecked")
		List<UserClass> pending = (List<UserClass>) Jd.call("GetCheckList",
				m -> m.getCheckList(mj, classId, TokenUtil.getToken()), 0).getSerializableExtra("UserClassList");
		// The class had no other applicants, so the student is the first entry in the pending
		// list.
		assertEquals(student, pending.get(0).getUserName());
	}

	@Test
	public void aClassCreatedFromTheClassListIsMineAtOnce() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		Home home = Jd.login(name);
		School school = new School();
		school.setSchoolId(1);
		school.setSchoolName("北京理工学院");
		Department dep = new Department();
		dep.setDepartmentId(1);
		dep.setDepartmentName("计算机系");
		dep.setSchoolId(1);
		Intent intent = new Intent(home, JDClassActivity.class);
		// The jdid is read from the userinfo preferences that the login above filled.
		intent.putExtra("jdid", Steps.app().getSharedPreferences("userinfo", 0).getString("jdid", null));
		// The extra keys must match, letter for letter, the names the class screen reads.
		intent.putExtra("deparmentId", 1);
		intent.putExtra("school", school);
		intent.putExtra("deparment", dep);
		JDClassActivity classes = Jd.start(JDClassActivity.class, intent);
		// The jia menu item opens the dialog that asks for the new class's name.
		assertTrue(shadowOf(classes).clickMenuItem(R.id.jia));
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.et)).setText("新班" + name);
		create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving replaces the name dialog with a new one, and the test waits until a different
		// dialog is the latest.
		Jd.await(() -> ShadowAlertDialog.getLatestAlertDialog() != create);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 立刻进入交点
		Home mine = Jd.next(classes, Home.class);
		Jd.await(() -> Jd.shows(Jd.menu(mine), "新班" + name));
		// The class the user just created is first in the user's class list and marked as created
		// by the user ("1").
		assertEquals("1", Global.getApplication().getUserclasslist(mine).get(0).getIfCreator());
	}
}
