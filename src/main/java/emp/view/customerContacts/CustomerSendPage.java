/*
 * Same compose screen as BusinessSendPage, differing only in reporting address-book type "1".
 */
package emp.view.customerContacts;

import emp.view.businessContacts.BusinessSendPage;

/**
 * 给客户通讯录中选中的客户写短信
 */
public class CustomerSendPage extends BusinessSendPage {

	/** 1 客户通讯录 */
	@Override
	protected String getTxlType() {
		return "1";
	}
}
