/*
 * A radio button that draws the new_icon bitmap over itself whenever its alert value is non-empty,
 * whether it is checked or not. toggle acts only when the button is unchecked, so clicking a
 * checked button leaves it checked. setAlertVlaue and setAlertValue write the same field, and the
 * change shows on the next draw.
 */
package com.emp.merge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import emp.view.Login.R;

public class MyRadioButton extends RadioButton {
	Bitmap bitmap	=	null;
	
	private String alertVlaue = null;
	Paint paint = new Paint();
	
	public MyRadioButton(Context context) {
		super(context,null);
	}   

	
	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.radioButtonStyle);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getAlertVlaue() {
		return alertVlaue;
	}

	public void setAlertVlaue(String alertVlaue) {
		this.alertVlaue = alertVlaue;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isChecked()) {
			 if (!TextUtils.isEmpty(alertVlaue )) {
				drawResourceCount(canvas, alertVlaue);
				
			 }
		}else
		{
			 if (!TextUtils.isEmpty(alertVlaue)) {
				drawResourceCount(canvas , alertVlaue);
				
			 }
		}
	}


	private void drawResourceCount(Canvas canvas , String value) {
		try {
			if (!TextUtils.isEmpty(value )) {
				// The bitmap is decoded on every draw and recycled right after drawing.
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.new_icon);
				int cx, cy;
				// Example: a 100x80 button and a 20x20 icon give mWidth 150 and mHeight 40, so cx
				// is 65 and cy is 10. This centres the icon at three quarters of the width and a
				// quarter of the height.
				int mWidth = getWidth() + getWidth() * 1 / 2;
				int mHeight = getHeight()- getHeight() * 1 / 2;
			 
					cx = (mWidth - bitmap.getWidth()) / 2;
					cy = (mHeight - bitmap.getHeight()) / 2;
					canvas.drawBitmap(bitmap, cx, cy, null);

					if (bitmap != null) {
						bitmap.recycle();
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 @Override
	public void toggle() {
	    if (!isChecked()) {
	         super.toggle();
	     }
	 }


	public void setAlertValue(String alertVlaue) {
		this.alertVlaue = alertVlaue;
	}
}
