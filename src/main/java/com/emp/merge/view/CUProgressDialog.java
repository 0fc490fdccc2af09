/*
 * Shows a dialog with no title whose text view carries a frame animation as its background. The
 * animation starts 300 ms after show and stops on dismiss. The resource ids given to the
 * constructor only gate show, which does nothing when they are null or empty. Any key pressed
 * while the dialog is showing marks it canceled, which isCanceled reports; the flag is cleared on
 * each show.
 */
package com.emp.merge.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import emp.view.Login.R;

public class CUProgressDialog extends AlertDialog {
	public static final String tag = CUProgressDialog.class.getSimpleName();
	/**
	 * Six progress drawables in order, an int array of the kind the constructor takes.
	 */
	public static final int[] RESID_MESSAGE_DETAIL_PROGRESS_IDS = { R.drawable.message_progress_round_1
			, R.drawable.message_progress_round_2, R.drawable.message_progress_round_3, R.drawable.message_progress_round_4, R.drawable.message_progress_round_5, R.drawable.message_progress_round_6};
	private ImageView mImgvProgress = null;
	private int mStep = 0;
	private boolean mIsShowing = false;
	private int[] mResIds = null;
	private boolean mIsCanceled = false;
	private Context mContext = null;
	private Handler mHandler = null;
	
	private AnimationDrawable animationDrawable = null;
	private TextView 	  animTextView			= null;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.e(tag,"--------------------onWindowFocusChanged--"+hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	public CUProgressDialog(Context context,int[] resId) {
		super(context);
		mContext = context;
		mResIds = resId;
		// The handler is bound to the looper of the constructing thread, so the delayed animation
		// start in show runs there. Messages with a positive what are applied as drawable ids to
		// mImgvProgress, and failures only print a stack trace.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg != null && msg.what > 0){
					try {
						Looper.prepare();
						mImgvProgress.setImageResource(msg.what);
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key counts, not only back, and the flag stays set after dismiss until the next show.
		if(isShowing()){
			mIsCanceled = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isCanceled(){
		return mIsCanceled;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cu_progress_dialog);
		mImgvProgress = (ImageView)findViewById(R.id.imageView_cu_progressDialog);
		animTextView  = (TextView)findViewById(R.id.atachment_anim_tv);
		
	}
	
	@Override
	public void show() {
		if(mResIds != null && mResIds.length != 0){
			mStep = 0;
			mIsShowing = true;
			
			// Loaded once and kept, so repeated shows restart the same drawable instance.
			if (animationDrawable == null) {
				animationDrawable =(AnimationDrawable) mContext.getResources().getDrawable(R.anim.anim_loading_attachment);
			}
		 
			  try {
				  // Before the dialog's first onCreate, which super.show below triggers, the view
				  // can be null; the resulting exception is caught and show goes on.
				  if (animTextView == null) animTextView = (TextView)findViewById(R.id.atachment_anim_tv);
				  animTextView.setBackgroundDrawable(animationDrawable);
			  } catch (Exception e) {
				e.printStackTrace();
			}
			 
			   // Runs after a 300 ms delay, by which time super.show below has already run.
			   mHandler.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								try {
									animationDrawable.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}, 300);
			
			mIsCanceled = false;
			super.show();
		}
	} 
	
	@Override
	public void dismiss() {
		mIsShowing = false;
		mStep = 0;
		// If show never ran with ids, the drawable is null; the exception is caught so
		// super.dismiss still runs.
		try {
			animationDrawable.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.dismiss();
	}
	
}
