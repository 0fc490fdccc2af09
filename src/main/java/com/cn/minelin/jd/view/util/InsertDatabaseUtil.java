/*
 * Rebuilds the home menu table and copies schools, departments and classes into their local
 * tables. Both menu methods use the same layout. Six fixed entries sit at positions 0 to 5 with
 * type 0 and an empty extra value. Then each class gets one entry from position 6, with type 1,
 * the class icon and the class id as text. The school, department and class methods look up each
 * incoming item by id and insert it only when no row is found, so stored items are left as they
 * are. Each method opens its adapter once and closes it after its last insert.
 */
package com.cn.minelin.jd.view.util;

import android.content.Context;
import android.database.Cursor;

import com.cn.minelin.jd.database.ClassDBAdapter;
import com.cn.minelin.jd.database.DepartmentDBAdapter;
import com.cn.minelin.jd.database.MenuDBAdapter;
import com.cn.minelin.jd.database.SchoolDBAdapter;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.Department;
import com.dorbebex.bean.School;
import com.dorbebex.bean.UserClass;
import com.lansaza.jiaodian.cxb.R;

import java.util.List;

public class InsertDatabaseUtil {

	/**
	 * Class entries come from the given list, so a null or empty list leaves only the six fixed
	 * entries.
	 */
	public static void insertMenuData(Context context, List<UserClass> lst) {
		// Position counter for class entries, starting after the six fixed ones; with two classes
		// in the list they land at positions 6 and 7.
		int i = 6;
		MenuDBAdapter menuDBAdapter = new MenuDBAdapter(context);
		menuDBAdapter.open();
		// drop is called once the adapter is open and before any entry is written.
		menuDBAdapter.drop();
		menuDBAdapter.insert(0, "交点消息", R.drawable.home_message_btn, 0, "");
		menuDBAdapter.insert(1, "校友空间", R.drawable.home_space_btn, 0, "");
		menuDBAdapter.insert(2, "号码通", R.drawable.home_numberking_btn, 0, "");
		menuDBAdapter.insert(3, "校园杂志", R.drawable.home_schoolmagazine_btn, 0, "");
		menuDBAdapter.insert(4, "精彩推荐", R.drawable.home_jctj_btn, 0, "");
		menuDBAdapter.insert(5, "班级通讯录", R.drawable.home_studentbook_btn, 0, "");
		if (lst != null && lst.size() > 0) {

			for (UserClass userClass : lst) {
				// The class id is stored as its decimal text in the last column, so id 12 becomes
				// "12".
				menuDBAdapter.insert(i, userClass.getClassName(), R.drawable.home_contact_btn,
						1, userClass.getClassId() + "");
				i++;
			}

		}

		menuDBAdapter.close();
	}
	
	/**
	 * Builds the same menu as insertMenuData, but takes the class entries from rows already in the
	 * local class table.
	 */
	public static void insertMenuDataJoin(Context context) {
		int i = 6;
		MenuDBAdapter menuDBAdapter = new MenuDBAdapter(context);
		menuDBAdapter.open();
		menuDBAdapter.drop();
		menuDBAdapter.insert(0, "交点消息", R.drawable.home_message_btn, 0, "");
		menuDBAdapter.insert(1, "校友空间", R.drawable.home_space_btn, 0, "");
		menuDBAdapter.insert(2, "号码通", R.drawable.home_numberking_btn, 0, "");
		menuDBAdapter.insert(3, "校园杂志", R.drawable.home_schoolmagazine_btn, 0, "");
		menuDBAdapter.insert(4, "精彩推荐", R.drawable.home_jctj_btn, 0, "");
		menuDBAdapter.insert(5, "班级通讯录", R.drawable.home_studentbook_btn, 0, "");
		ClassDBAdapter classDBAdapter = new ClassDBAdapter(context);
		classDBAdapter.open();
		// Each row's class_name and class_id columns are looked up by name, so the cursor must
		// contain both.
		Cursor cur = classDBAdapter.getAllClassData();
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				menuDBAdapter.insert(i,
						cur.getString(cur.getColumnIndex("class_name")),
						R.drawable.home_contact_btn, 1,
						cur.getInt(cur.getColumnIndex("class_id")) + "");
				i++;
			}
		}
		// The class cursor and its adapter are closed before the menu adapter.
		cur.close();
		classDBAdapter.close();

		menuDBAdapter.close();
	}

	public static void insertSchoolToDatabase(Context context,
			List<School> schoolList) {
		SchoolDBAdapter schoolDBAdapter = new SchoolDBAdapter(context);
		schoolDBAdapter.open();
		if (schoolList != null && schoolList.size() > 0) {
			for (School school : schoolList) {
				Cursor cursor = schoolDBAdapter
						.getOneSchoolFromSchoolId(school.getSchoolId());
				// A null cursor means the school is skipped without an insert, and only a non-null
				// cursor is closed.
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						// Schools inserted here always get an empty string as their last value.
						schoolDBAdapter.insert(school.getSchoolId(),
								school.getSchoolName(),
								school.getSchoolBrief(), school.getCityId(),
								school.getProvinceId(), "");

					}
					cursor.close();
				}
			}
		}

		schoolDBAdapter.close();

	}

	public static void insertDeptToDatabase(Context context,
			List<Department> deptList) {
		DepartmentDBAdapter departmentDBAdapter = new DepartmentDBAdapter(
				context);
		departmentDBAdapter.open();
		if (deptList != null && deptList.size() > 0) {
			for (Department myDept : deptList) {
				Cursor cursor = departmentDBAdapter
						.getOneDeptFromDeptId(myDept.getDepartmentId());
				// Same lookup-then-insert as for schools, keyed on department id; a null cursor
				// skips the department.
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						departmentDBAdapter.insert(myDept.getDepartmentId(),
								myDept.getDepartmentName(),
								myDept.getDepartmentBrief(),
								myDept.getSchoolId(), "");

					}
					cursor.close();
				}
			}
		}

		departmentDBAdapter.close();

	}

	public static void insertClassToDatabase(Context context,
			List<Classes> classList) {
		ClassDBAdapter classDBAdapter = new ClassDBAdapter(context);
		classDBAdapter.open();
		if (classList != null && classList.size() > 0) {
			for (Classes myClass : classList) {
				Cursor cursor = classDBAdapter.getClassInfoFromId(myClass
						.getClassId());
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						// A null create time is stored as an empty string, so that column never
						// receives null from this method.
						classDBAdapter.insert(
								myClass.getClassId(),
								myClass.getClassName(),
								myClass.getIfCreator(),
								myClass.getCreateTime() == null ? "" : myClass
										.getCreateTime());

					}
					cursor.close();
				}
			}
		}

		classDBAdapter.close();

	}

}
