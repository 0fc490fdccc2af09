/*
 * Orders BaseMessageModel objects by their date strings in ascending collation order, using a
 * Collator for the China locale. sortList applies it to a list in place and logs any failure
 * instead of throwing.
 */
package com.emp.merge.utils;

import android.util.Log;

import com.emp.merge.model.BaseMessageModel;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public  class MyDateComparator implements Comparator<BaseMessageModel>{

	@Override
	 public int compare(BaseMessageModel o1 , BaseMessageModel o2){
		 
		 BaseMessageModel  c1 = (BaseMessageModel)o1;
		 	
		  BaseMessageModel c2 = (BaseMessageModel)o2; 
		  // A new Collator is fetched on every comparison. Any exception during the comparison
		  // makes the pair count as equal.
		  Collator myCollator = Collator.getInstance(Locale.CHINA);
		  try{
			  if(myCollator.compare(c1.getDate() , c2.getDate()) < 0 )
				   return -1;
			  else if(myCollator.compare(c1.getDate() , c2.getDate()) > 0 )
				  return 1;
			  else
				  return 0;
		  }catch(Exception localException){
			   
		  }  
		  return 0;
	 }
	 
	 /**
	  * Sorts the list in place. An exception, for example from a null list, is logged and leaves
	  * the list as it was.
	  */
	 public static void sortList(List<BaseMessageModel> list){
		  try{
			  Comparator<BaseMessageModel> comparatorDate = new MyDateComparator();
		   Collections.sort(list, comparatorDate);
		  }catch(Exception localException){
			  Log.e("MyComparator", "Error when sortList", localException);
		  }
	}
}
