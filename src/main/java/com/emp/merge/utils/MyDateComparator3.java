/*
 * Orders NoticeRequestBean objects by notice time string in descending collation order, using a
 * Collator for the China locale. sortList applies it to a list in place and logs failures instead
 * of throwing.
 */
package com.emp.merge.utils;

import android.util.Log;

import com.dorbebex.mobilebean.NoticeRequestBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyDateComparator3 implements Comparator<NoticeRequestBean> {

	@Override
	 public int compare(NoticeRequestBean o1 , NoticeRequestBean o2){
		 
		 NoticeRequestBean  c1 = (NoticeRequestBean)o1;
		 	
		 NoticeRequestBean c2 = (NoticeRequestBean)o2; 
		  Collator myCollator = Collator.getInstance(Locale.CHINA);
		  try{
			  // The signs are inverted, so the later string sorts first: "10:05" beats "09:30"
			  // because it collates greater and returns -1.
			  if(myCollator.compare(c1.getC_notice_time() , c2.getC_notice_time()) < 0 )
				  return 1;
			  else if(myCollator.compare(c1.getC_notice_time() , c2.getC_notice_time()) > 0 )
				  return -1;
			  else
				  return 0;
		  }catch(Exception localException){
			   
		  }  
		  return 0;
	 }
	 
	 /**
	  * Sorts the list in place. Any exception, such as a null list, is only logged.
	  */
	 public static void sortList(List<NoticeRequestBean> list){
		  try{
			  Comparator<NoticeRequestBean> comparatorDate = new MyDateComparator3();
		   Collections.sort(list, comparatorDate);
		  }catch(Exception localException){
			  Log.e("MyComparator", "Error when sortList", localException);
		  }
	}
}
