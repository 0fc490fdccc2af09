/*
 * Static helpers: a network-availability check, bracket wrapping for a sign value, parsing of a
 * fixed marker link embedded in message text, and cache directory paths.
 */
package com.emp.merge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.emp.merge.model.LinkModel;

/**
 * 常用工具类集合
 */
public class MUtil {
	/**
	 * 获取网络是否连接
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// No active network, or one that is not available, both count as offline.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * 重新设定Sign的显示值
	 *
	 * @param currentValue
	 * @return
	 */
	public static String resetSignValue(String currentValue) {
		String nValue = "";
		try {
			if (TextUtils.isEmpty(currentValue)) {
				return nValue;
			}
			nValue = currentValue;
			// Each bracket is added only if missing: abc becomes 【abc】 and 【abc becomes 【abc】,
			// while null or empty input gives an empty string.
			if (!currentValue.startsWith("【")) {
				nValue = "【" + nValue;
			}
			if (!currentValue.endsWith("】")) {
				nValue = nValue + "】";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nValue;
	}


	/**
	 * 判断字符串是否包含特殊链接
	 * @param str
	 * @return
	 */
	public static boolean isContainSpecialLink(String str){
		if(TextUtils.isEmpty(str))
			return false;
		else
			return str.contains("http://e.link.example/a.jsp?a=");
	}

	/**
	 * 解析字符串中的特殊链接,不一定包含url
	 * @param str
	 * @return
	 */
	public static LinkModel getMsgContentModel(String str){
		LinkModel linkModel=null;
		if(!TextUtils.isEmpty(str) && str.contains("http://e.link.example/a.jsp?a=")){
			try {
				linkModel=new LinkModel();
				linkModel.setTotalString(str);
				int index=str.indexOf("http://e.link.example/a.jsp?a=");

				// The link is the marker plus the nine characters after it; fewer than nine
				// throws, and the catch turns that into a null result.
				String linkAddress=str.substring(index, index+"http://e.link.example/a.jsp?a=".length()+9);
				linkModel.setSpecialLinkString(linkAddress);
				str=str.substring(0,index)+str.substring(index+"http://e.link.example/a.jsp?a=".length(),str.length());
				// With the marker cut out, the character at index is the first one that followed
				// it, read as the type, and extraString drops those nine characters as well. For
				// "hi " + marker + "3abcdefgh tail", type is 3 and extraString is "hi  tail".
				String type=str.substring(index,index+1);
				String extraString=str.substring(0,index)+str.substring(index+9,str.length());
				linkModel.setExtraString(extraString);
				// Types 1 to 4 are stored; any other digit leaves the type unset, and a non-digit
				// throws and yields null.
				switch (Integer.parseInt(type)) {
					case 1:
						linkModel.setType(1);
						break;
					case 2:
						linkModel.setType(2);
						break;
					case 3:
						linkModel.setType(3);
						break;
					case 4:
						linkModel.setType(4);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				linkModel=null;
			}
		}
		try {
			return linkModel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSpecialLink(String str){
		String subStr=null;
		if(!TextUtils.isEmpty(str) && str.contains("http://e.link.example/a.jsp?a=")){
			try {
				int index=str.indexOf("http://e.link.example/a.jsp?a=");
				// Same nine-character span as getMsgContentModel; returns null when the marker is
				// absent or too near the end.
				String linkAddress=str.substring(index, index+"http://e.link.example/a.jsp?a=".length()+9);
				subStr=linkAddress;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subStr;
	}

	public static String CACHE_ROOT_DIR;
	/**
	 * Each cache path starts and ends with a slash, so a file name can be appended directly.
	 */
	public static final String CACHE_LOG = "/sdy/cxb/log/";
	public static final String CACHE_AUDIO = "/sdy/cxb/audio/";

	/**
	 * 大图缓存
	 */
	public static final String CACHE_IAMGE_BIG = "/sdy/cxb/iamge_b/";
	/**
	 * 小图图缓存
	 */
	public static final String CACHE_IAMGE_SMALL = "/sdy/cxb/iamge_s/";


}
