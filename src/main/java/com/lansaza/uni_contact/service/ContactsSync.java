/*
 * Declares the sync service contract: SyncContacts takes a phone request and returns an M_Result,
 * and two further methods get and set a device's last sync date as a string.
 */
package com.lansaza.uni_contact.service;

import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Result;
import com.lansaza.uni_contact.model.mobile.MobileRequestInfo;

/**
 * 手机通讯录与网络通讯录同步
 */
public interface ContactsSync {

	M_Result SyncContacts(M_Contacts contacts) throws Exception;

	String getLastDeviceSyncDate(MobileRequestInfo info);

	String setLastDeviceSyncDate(M_Contacts contacts);
}
