/*
 * Static helpers for download screens: readable byte sizes, a network availability check,
 * splitting a path into name and suffix at its last dot, and a confirmation dialog whose buttons
 * report through a ResponseCallBack.
 */
package com.selvonix.download.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.selvonix.download.callback.ResponseCallBack;

import java.text.DecimalFormat;

public class Utils {

	public static final String DEFAULT_FILE_NAME = "Temp" ;
	public static final String DEFAULT_FILE_SUFFIX = ".temp" ;
	
	
	public Utils() {

	}


	public static String convertByteToMB(long size) {

		String returnSinze;

		// Sizes under 1 MiB are shown as whole kilobytes, e.g. 512000 becomes 500KB; larger ones
		// as megabytes with up to two decimals, e.g. 1572864 becomes 1.5MB.
		if (size < (1024 * 1024)) {

			float f = (float) size / (1024);

			DecimalFormat df = new DecimalFormat("###");

			returnSinze = new StringBuilder(String.valueOf(df.format(f))).append("KB").toString();

		} else {

			float f = (float) size / (1024 * 1024);

			DecimalFormat df = new DecimalFormat("###.##");

			returnSinze = new StringBuilder(String.valueOf(df.format(f))).append("MB").toString();

		}

		return returnSinze;

	}

	// 网络是否可用
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// False both when there is no active network and when the active one is not available.
		return (networkinfo != null && networkinfo.isAvailable());
	}
	
	/**得到文件的名称，也就是".之前的那一部分*/
	public static String getFileName(String path){
		
		// "a.b.mp4" gives "a.b"; a path without a dot comes back unchanged; null or empty gives
		// "Temp".
		if(!TextUtils.isEmpty(path)){
			if(path.contains(".")){
				path = path.substring(0, path.lastIndexOf(".")) ;
			} 
		}else{
			path = DEFAULT_FILE_NAME ;
		}
		
		return path ;
	}
	
	/**得到文件的后缀名，也就是".之后的那一部分，不带.*/
	public static String getFileSuffix(String path){
		
		try {
			// "a.b.mp4" gives "mp4" and a path without a dot comes back whole, while null, empty
			// or a failure gives ".temp", which keeps its dot.
			if(!TextUtils.isEmpty(path)){
			
				if(path.contains(".")){
					path = path.substring(path.lastIndexOf(".")+1, path.length()) ;
				} 
				return path ;
			}else{
				return DEFAULT_FILE_SUFFIX ;
			}
			
		} catch (Exception e) {
			return DEFAULT_FILE_SUFFIX ;
		}
		
	}
	
	/** 弹出提示框*/
	public static void showDialog(Context context, final ResponseCallBack responseCallBack){
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认取消吗？");
			// Confirm calls onFinished with null before dismissing; the negative button dismisses
			// first, then calls onCancel.
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(responseCallBack != null){
						responseCallBack.onFinished(null);
					}
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(responseCallBack != null){
						responseCallBack.onCancel();
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
			// If building or showing the dialog throws, the caller gets onError instead.
			if(responseCallBack != null){
				responseCallBack.onError();
			}
			Log.e("Utils", "Error dialog", e);
		}
		
	}

}
