package com.emp.merge.activity.tab;

import com.emp.merge.Contacts.DepartmentMainFragmentActivity;

/**
 * 主界面第 1 页"通讯录"：企业通讯录（部门、人员），
 * 自带底部菜单，返回键两次退出应用
 */
public class Tab1Activity extends DepartmentMainFragmentActivity {
}
