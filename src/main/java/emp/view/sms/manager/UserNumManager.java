/*
 * Decides whether a phone number belongs to the logged-in user and, from that, picks the other
 * party of a conversation. It strips a country prefix and compares the rest with
 * UserSession.USER_NAME.
 */
package emp.view.sms.manager;

import android.content.Context;
import android.emp.util.UserSession;

public class UserNumManager {
	public static boolean isCurrentUser(String number){
		boolean bRet = false;
		String strNumTemp = number;
		try {
			String _temp1 = number.substring(0, 3);
			if("+86".equals(_temp1)){
				strNumTemp = number.substring(3,number.length());
				System.out.println(number);
			}
			_temp1 = number.substring(0, 2);
			if("86".equals(_temp1)){
				strNumTemp = number.substring(2,number.length());
				System.out.println(number);
			}
			String curNum = UserNumManager.getCurrentNum();
			bRet = curNum.equals(strNumTemp)?true:false;
		} catch (Exception e) {
		}
		
		// Stays false when any step throws, for example for a null number or one shorter than
		// three characters, because the exception is swallowed.
		return bRet;
	}
	
	/**
	 * 获取返回的号码
	 * @param sender
	 * @param receiver
	 * @return
	 */
	public static String getWithNum(String sender,String receiver){
		// Returns the sender unless the sender is the current user; in that case the receiver is
		// the other party.
		if(!isCurrentUser(sender))
			return sender;
		else
			return receiver;
	}
	
	public static String getCurrentNum(){
		return UserSession.USER_NAME;
	}
	
	public static String getCurrentNum(Context context_app){
		return UserSession.USER_NAME;
	}
}
