/*
 * Orders ReplyrequestBean objects by reply time string in descending collation order, using a
 * Collator for the China locale. sortList applies it to a list in place and logs failures instead
 * of throwing.
 */
package com.emp.merge.utils;

import android.util.Log;

import com.dorbebex.mobilebean.ReplyrequestBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyDateComparator2 implements Comparator<ReplyrequestBean> {

	@Override
	 public int compare(ReplyrequestBean o1 , ReplyrequestBean o2){
		 
		 ReplyrequestBean  c1 = (ReplyrequestBean)o1;
		 	
		 ReplyrequestBean c2 = (ReplyrequestBean)o2; 
		  Collator myCollator = Collator.getInstance(Locale.CHINA);
		  try{
			  // The signs are inverted, so the later string comes first: "10:05" against "09:30"
			  // collates greater, returns -1, and is placed ahead.
			  if(myCollator.compare(c1.getC_reply_time() , c2.getC_reply_time()) < 0 )
				  return 1;
			  else if(myCollator.compare(c1.getC_reply_time() , c2.getC_reply_time()) > 0 )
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
	 public static void sortList(List<ReplyrequestBean> list){
		  try{
			  Comparator<ReplyrequestBean> comparatorDate = new MyDateComparator2();
		   Collections.sort(list, comparatorDate);
		  }catch(Exception localException){
			  Log.e("MyComparator", "Error when sortList", localException);
		  }
	}
}
