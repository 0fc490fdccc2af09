/*
 * Holds a user name and an enterprise flag as a Serializable value, and writes a user to shared
 * preferences as Gson JSON under the SHARE_PREF_CACHE_USER key.
 */
package com.emp.merge.activity.message.model;

import android.content.Context;

import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;

import java.io.Serializable;

public class CacheSharePrefUser implements Serializable{
	
	public static final String SHARE_PREF_CACHE_USER = "share_pref_cache_user";
	
	private static final long serialVersionUID = -8512651901966395820L;
	private String userName;
	private int isEnterpriseUser;// 1是企业用户，0是个人用户
	
	
	public CacheSharePrefUser(String userName, int enterpriseUser) {
		super();
		this.userName = userName;
		isEnterpriseUser = enterpriseUser;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @return the isEnterpriseUser
	 */
	public int isEnterpriseUser() {
		return isEnterpriseUser;
	}
	public CacheSharePrefUser() {
	}
	
	/**
	 * Serializes the argument rather than this instance, so the receiver's own fields play no
	 * part. Any exception is printed and swallowed, so the caller cannot tell whether the write
	 * happened.
	 */
	public void storeToSharePref(CacheSharePrefUser user, Context c){
		try {
			String json = new Gson().toJson(user);
			MSharePrefsUtils.storePrefs(SHARE_PREF_CACHE_USER, json, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
