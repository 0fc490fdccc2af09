/*
 * Date picker dialog that remembers its starting date and rewrites each user change to tracked
 * year, month and day only in specific cases. The tracked values are pushed back into the title
 * and the picker, so changes outside those cases snap back.
 */
package android.emp.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class MyDataPicker extends DatePickerDialog {	
	/**
	 * The m fields are the tracked selection; the base fields keep the constructor date for
	 * comparison.
	 */
	private int mYear, mMonth, mDay;
	private int baseYear , baseMonth, baseDay;
	
	public MyDataPicker(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		
		baseYear = year;
		baseMonth = monthOfYear;
		baseDay = dayOfMonth;
		
		
	}

	public MyDataPicker(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		
		
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;

		baseYear = year;
		baseMonth = monthOfYear;
		baseDay = dayOfMonth;
	}
	
	
	@Override
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		super.updateDate(year, monthOfYear, dayOfMonth);
		
	}
	
	/**
	 * Example: base month 4, base day 20; moving to month 5 day 25 gives day 1 because 25 is not
	 * below 20, while month 5 day 10 keeps day 10.
	 */
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		
		if (mYear == year) {
			
			if (baseMonth == month) { 
				
				mDay = day;
				
			} else if (month - baseMonth == 1) {
				
				mMonth = month;
				
				if (day < baseDay ) {
					mDay = day;
				} else {
					mDay = 1;
				}
				
			} else if (month == 0 && mMonth != 0) {
				
				mYear = year+1;
				mMonth = 0;
				mDay = 1;
				
			}
			
			
		} else if (baseYear < mYear  && mYear - year == 1 && mYear != baseMonth) {
			
			mYear = baseYear;
		    mMonth = baseMonth;
			mDay = baseDay;
		} else if (baseYear == mYear && year - baseYear == 1 && baseMonth == 11 && mMonth != 0) {
			mYear = year ;
			mMonth = 0;
			mDay = 1;
		}
		
		
		// The title shows month plus one because picker months start at zero.
		updateTitle(mYear, mMonth, mDay);
		updateDate(mYear, mMonth, mDay);
	}
	
	private void updateTitle(int year, int month, int day) {
		setTitle(year + "-" + (month + 1) + "-" + day);
	}
}
