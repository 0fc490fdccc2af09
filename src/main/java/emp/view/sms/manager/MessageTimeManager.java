/*
 * Formats and compares message timestamps by slicing fixed positions of the text, without parsing
 * dates. Only isToday reads the clock, through a "yyyy-MM-dd" formatter. getCurrentTime produces
 * "yyyy-MM-dd HH:mm:ss" text, the same shape the other methods slice.
 */
package emp.view.sms.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageTimeManager {
	/**
	 * 判断消息是否在一分钟之内
	 * @param timePre
	 * @param time
	 * @return
	 */
	public static boolean isInOneMinute(String timePre,String time){
		boolean bResult =false;
		if(timePre==null || time==null
				|| timePre.equals("")||time.equals("")){
			return bResult;
		}
		// Both stamps must be the same length and at least three characters long. Dropping the
		// last three characters removes ":ss", so stamps ending in 10:15:07 and 10:15:59 match
		// when everything before that is equal.
		int len0 = timePre.length();
		int len1 = time.length();
		if(len0 != len1 || len0 < 3)
			return bResult;
		String _min0 = timePre.substring(0, len0-3);
		String _min1 = time.substring(0, len1-3);
		
		bResult = _min0.equals(_min1)?true:false;
		return bResult;
	}
	
	/***
	 * 判断是否今天
	 * @param timeDate
	 * @return
	 */
	public static boolean isToday(String timeDate){
		boolean bResult =false;
		if(timeDate==null || timeDate.equals("")){
			return bResult;
		}
		if(timeDate.length()<10)
			return bResult;
		// The first ten characters are the date part. They are compared as text with today's date,
		// formatted in the device's default time zone.
		String timeDay = timeDate.substring(0, 10);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String strToday = formatter.format(curDate);
		bResult = timeDay.equals(strToday)?true:false;
		return bResult;
	}
	
	public static String getTranslatedTimeToShow(String time){
		String timeret="";
		boolean isToday = isToday(time);
		// Messages from today show only the time part, everything from index 11 on. Older ones
		// show the first 16 characters, which is the date plus hours and minutes. Both helpers
		// return null when the text is too short.
		timeret = isToday ? getSecondDate(time):getMinuteDate(time); 
		return timeret;
	}
	
	public static String getCurrentTime(){   
        Date curTime = new Date();                                               
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                      
        String strTime = dateFormatter.format(curTime);                               
        return strTime;                                                                   
    }  

	private static String getMinuteDate(String time){
		String retime=null;
		if(time==null || time.length()<16)
			return retime;
		retime = time.substring(0, 16);
		return retime;
	}
	private static String getDayDate(String time){
		String retime=null;
		if(time==null || time.length()<10)
			return retime;
		retime = time.substring(0, 10);
		return retime;
	}
	private static String getSecondDate(String time){
		String retime=null;
		if(time==null || time.length()<11)
			return retime;
		// When the input is exactly 11 characters long, substring(11) returns an empty string
		// rather than null.
		retime = time.substring(11);
		return retime;
	}
}
