/*
 * Formats a byte count as text in B, KB, MB or GB using steps of 1024, with two decimals rounded
 * half-down above one kilobyte.
 */
package com.cn.minelin.jd.view.util;

import java.math.BigDecimal;

public class SizeMath {
	public static String getSize(Long value)  
	{  
		String s = "";
		BigDecimal big = new BigDecimal(value);
		BigDecimal result ;
		// The comparisons are strict, so exactly 1024 prints as "1024B", while 1536 gives 1536 /
		// 1024 = 1.50KB.
		if (value > (1024 * 1024 * 1024) ){
			BigDecimal big4 = new BigDecimal(1024 * 1024 * 1024);
			result = big.divide(big4, 2, BigDecimal.ROUND_HALF_DOWN);
			s = result + "GB";
		}else if (value > (1024 * 1024)){
			BigDecimal big3 = new BigDecimal(1024 * 1024);
			result = big.divide(big3, 2, BigDecimal.ROUND_HALF_DOWN);
			s = result + "MB";
		}else if (value > 1024){
			BigDecimal big2 = new BigDecimal(1024);
			result = big.divide(big2, 2, BigDecimal.ROUND_HALF_DOWN);
			s = result + "KB";
		}else{
			s = value + "B";
		}
		return s;
		     
	}    

	
}
