package emp.view.businessContacts.newAdapter;

import android.app.Activity;
import android.emp.bean.EnterpriseEmployeBean;

import java.util.List;

/**
 * 对话组成员列表
 */
public class EnterpriseContactsTalkGroupManageAdapter extends ContactsHomeNewAdapter {

	/**
	 * Adds nothing and behaves exactly as ContactsHomeNewAdapter.
	 */
	public EnterpriseContactsTalkGroupManageAdapter(Activity activity, List<EnterpriseEmployeBean> list) {
		super(activity, list);
	}
}
