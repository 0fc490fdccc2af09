/*
 * Reports whether the soft keyboard is showing by comparing each new height of this layout with
 * two remembered heights. The first is the first non-zero old height, taken as the full height.
 * The second is the height captured on the first size change after a caller sets
 * mIsKeyboardHeight. Each size change recomputes the flag and passes it to the listener, if one is
 * set.
 */
package com.emp.merge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class CUKeyboardLinearLayout  extends LinearLayout {
	public static final String tag = CUKeyboardLinearLayout.class.getSimpleName();	
	private int mInitalHeight = -1;
	private int mKeyboardHeight = -1;
	/**
	 * Callers set this true before the keyboard opens, and the next size change fixes
	 * mKeyboardHeight, which is never replaced afterwards.
	 */
	public boolean mIsKeyboardHeight = false;
	private boolean mIsKeyboardShowing = false;
	private CUKeyboardLinearLayoutSizeChangedListener mListener = null;
	
	public interface CUKeyboardLinearLayoutSizeChangedListener{	
		public void onKeyboardLinearLayoutSizeChanged(boolean isKeyboadShow);
	}
	
	public CUKeyboardLinearLayout(Context context) {
		super(context);
	}

	public CUKeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCUKeyboardLinearLayoutSizeChangedListener(CUKeyboardLinearLayoutSizeChangedListener listener){
		mListener = listener;
	}
	
	public boolean isKeyboardShowing(){
		return mIsKeyboardShowing;
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mInitalHeight == -1 && oldh > 0){
			mInitalHeight = oldh;
		}
		
		if(mKeyboardHeight == -1){
		    if(mIsKeyboardHeight){
		    	mKeyboardHeight = h;
		    }
		}
		
		// Example: with full height 1200 and keyboard height 700, h 700 counts as showing, while h
		// 1200 fails h < 1200. While either height is still -1, no non-negative h passes.
		if(h < mInitalHeight && h <= mKeyboardHeight){//表示在下滑显示键盘 
			Log.d(tag, "CUKeyboardLinearLayout keyboard is showing");
			mIsKeyboardShowing = true;
		}else{
			Log.d(tag, "CUKeyboardLinearLayout keyboard is not showing");
			mIsKeyboardShowing = false;
		}

		if(mListener != null){
			mListener.onKeyboardLinearLayoutSizeChanged(mIsKeyboardShowing);
		}
		
	}
	

}
