/*
 * Shows short toasts on an Activity's UI thread, creating one Toast and only replacing its text on
 * later calls.
 */
package com.selvonix.download.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MyToast {
	private String text ;
	private Toast toast = null;

	private Context context;
	
	public MyToast(Context context){
		this.context = context;
	}
	
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (toast == null) {
				toast = Toast.makeText(context, text,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();

		}
	};
	
	public void show(String text){
		// The runnable reads this field when it runs, so a second show before then makes both runs
		// display the newer text.
		this.text = text ;
		try {
			// A context that is not an Activity shows nothing.
			if(context instanceof Activity){
				((Activity) context).runOnUiThread(runnable);
			}
		} catch (Exception e) {
			Log.e("MyToast", "Error when show Toast", e);
		}
	}
	
}
