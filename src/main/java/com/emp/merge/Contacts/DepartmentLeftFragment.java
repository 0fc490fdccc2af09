/*
 * Builds the contacts left-menu tree with three roots: phone contacts with the device's contact
 * groups beneath, customer contacts, and enterprise contacts with their units and departments.
 * After the tree is built, a one-time server download may fetch enterprise then customer data,
 * save it and refresh the tree. Subclasses change where groups come from, whether downloading
 * happens and where taps go.
 */
package com.emp.merge.Contacts;

import android.database.Cursor;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.provider.ContactsContract.Groups;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.emp.merge.Contacts.database.NewEnterpriseContactsData;
import com.emp.merge.Contacts.util.DepartmentUtil2;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.txlNew.model.ContactGroupBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.ui.LoginDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 通讯录左侧菜单：手机通讯录（n_id 1）及其分组、客户通讯录（n_id 2）、企业通讯录（n_id 3）及其单位/部门树
 */
public class DepartmentLeftFragment extends emp.view.businessContacts.newContacts.department.DepartmentLeftFragment {

	/** 手机通讯录的分组：分组 id -> 名称 */
	public HashMap<String, String> itemMap = new HashMap<String, String>();
	/** 本次是否已从服务器下载过 */
	private boolean downloaded = false;

	public static Fragment newInstance(DepartmentMainFragmentActivity activity) {
		return new DepartmentLeftFragment();
	}

	/** 显示或隐藏左侧的树 */
	public void changeState(int state) {
		if (treeList != null) {
			treeList.setVisibility(state);
		}
	}

	@Override
	protected void buildTree() {
		// Root ids 1, 2 and 3 with father "0" are the values
		// DepartmentChooseCenterFragment.updateCurrentFragment tests to pick a list.
		Long phone = addNode(null, group(1, "0", "0", "手机通讯录"));
		// Cleared before the re-query so a rebuilt tree does not keep groups that were removed
		// from the device.
		itemMap.clear();
		Cursor c = getActivity().getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE }, Groups.DELETED + " = 0", null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String title = c.getString(1);
				if (!TextUtils.isEmpty(title)) {
					itemMap.put(c.getString(0), title);
					// Phone groups get father "1" and level "1", so the center list treats them as
					// groups and queries their members by this row id.
					addNode(phone, group(c.getInt(0), "1", "1", title));
				}
			}
			c.close();
		}
		addNode(null, group(2, "0", "0", "客户通讯录"));
		Long enterprise = addNode(null, group(3, "0", "0", "企业通讯录"));
		addGroups(enterprise, queryGroups());
	}

	/** 企业通讯录的单位/部门 */
	protected List<EnterpriseGroupBean> queryGroups() {
		return new DepartmentUtil2().queryEnterpriseGroupInfo(getActivity());
	}

	/** 本地还没有企业通讯录时，登录后从服务器取一次 */
	@Override
	protected void afterTreeBuilt() {
		// Downloads once per fragment instance, only when logged in and only if no enterprise
		// groups are stored; queryGroups is tested last, so its query is skipped when an earlier
		// check fails.
		if (!downloaded && LoginDialog.IsLogin() && queryGroups().isEmpty()) {
			// Set before the request starts, so a repeated afterTreeBuilt call cannot start a
			// second download while the first is running.
			downloaded = true;
			download(0);
		}
	}

	@Override
	protected void onGroupClick(EnterpriseGroupBean bean, boolean withChildren) {
		DepartmentMainFragmentActivity activity = (DepartmentMainFragmentActivity) getActivity();
		activity.OnTransmitData(bean);
		activity.OnDataChanged(bean);
		if (!withChildren) {
			activity.showLeft();
		}
	}

	private static EnterpriseGroupBean group(int id, String fatherId, String level, String name) {
		EnterpriseGroupBean bean = new EnterpriseGroupBean();
		bean.setN_id(id);
		bean.setN_fatherid(fatherId);
		bean.setC_level(level);
		bean.setC_name(name);
		bean.setC_path(String.valueOf(id));
		return bean;
	}

	/**
	 * 取全部通讯录数据（type 0 企业，1 客户）存入本地，完成后刷新树
	 */
	private void download(final int type) {
		GetAllContactRequestBean request = new GetAllContactRequestBean();
		request.setMobile(UserSession.USER_NAME);
		request.setContactType(type);
		try {
			// Chained requests: type 0 (enterprise) is saved first, its success starts type 1
			// (customers), and the tree refreshes only after that.
			ConnectionTool.connRetObj(getActivity(), "service.getAllContact", "正在刷新数据...", request,
					new TypeToken<GetAllContactResponseBean>() {
					}.getType(), new ConnCallBack() {
						@Override
						public void success(Object obj) {
							// A detached fragment has no activity to save with, so the flag is
							// reset to let a later afterTreeBuilt try again.
							if (!isAdded()) {
								downloaded = false;
								return;
							}
							save((GetAllContactResponseBean) obj);
							if (type == 0) {
								download(1);
							} else if (isAdded()) {
								refreshTree();
							}
						}

						@Override
						public void error() {
							// On an error, downloaded stays true, so this fragment instance does
							// not retry.
							if (isAdded()) {
								Toast.makeText(getActivity(), R.string.conn_date_err, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

	private void save(GetAllContactResponseBean response) {
		String me = UserSession.USER_NAME;
		if (response.getContacts() != null) {
			for (ContactGroupBean g : response.getContacts()) {
				// Group rows pass a fixed 0 before n_txltype, for both contact types.
				NewEnterpriseContactsData.save1(getActivity(), g.getN_id(), g.getC_path(), g.getN_fatherid(),
						g.getC_level(), g.getC_name(), g.getN_people(), g.getC_telephone(), g.getC_check(),
						g.getD_date(), g.getN_version(), 0, g.getN_txltype(), g.getN_operation(), me);
			}
		}
		if (response.getEmployees() != null) {
			DepartmentUtil2 du = new DepartmentUtil2();
			for (DepartmentAdderssListnew e : response.getEmployees()) {
				// The last argument is a sort key: "#" for an empty name, otherwise du.getSpells
				// of the name.
				NewEnterpriseContactsData.save2(getActivity(), e.getN_id(), e.getC_mobile(), e.getC_name(),
						e.getC_mail(), e.getB_photo(), e.getC_position(), e.getN_sex(), e.getC_brithday(),
						e.getC_officephone(), e.getC_summary(), e.getN_provice(), e.getN_list_id(),
						e.getC_creater(), e.getC_date(), e.getN_groupid(), e.getN_companyId(),
						e.getN_operation(), me,
						TextUtils.isEmpty(e.getC_name()) ? "#" : du.getSpells(e.getC_name()));
			}
		}
	}
}
