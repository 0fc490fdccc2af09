/*
 * Static helpers that insert, update, change the state of, delete and query arrangement rows
 * through the content resolver at TodayViewProvider.CONTENT_URI1. Every method catches all
 * exceptions and prints them, so failures reach callers only as a 0 id or a null cursor.
 */
package com.emp.merge.todayview.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.emp.merge.todayview.bean.TodayViewBean;

public class TodayViewData {
	
	/** 用来存储数据 */
	public static int save1(Context ctx,TodayViewBean kb,String phone){
		// Stays 0 when the insert throws or its result cannot be parsed.
		int ret_id = 0;
		try {
			Uri uri;
			ContentValues con1 = new ContentValues();
			// The Long date and time are stored, not the string fields.
			con1.put("tv_date", kb.getTv_Date_long());   //安排日期
			con1.put("tv_time", kb.getTv_Time_Long());   //时间
			con1.put("tv_title", kb.getTv_title());   //安排标题
			con1.put("tv_context", kb.getTv_context());	 //安排内容
			con1.put("tv_state", kb.getTv_state());   //安排状态
			con1.put("tv_type", kb.getTv_type());		    //安排类型
			con1.put("n_id", kb.getN_id());		    //下达行程id
			con1.put("tv_way", kb.getTv_way());		    //安排方式
			con1.put("my_phone", phone);
			uri = ctx.getContentResolver().insert(TodayViewProvider.CONTENT_URI1, con1);
			// parseId reads the last path segment of the returned uri; a null uri throws, which
			// the catch turns into a 0 return.
			ret_id = (int) ContentUris.parseId(uri);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return ret_id;
	}
	
	/** 用来更新数据 */
	public static void update1(Context ctx,TodayViewBean kb,String phone){
		try {
			ContentValues con1 = new ContentValues();
			con1.put("tv_date", kb.getTv_Date_long());   //安排日期
			con1.put("tv_time", kb.getTv_Time_Long());   //时间
			con1.put("tv_title", kb.getTv_title());   //安排标题
			con1.put("tv_context", kb.getTv_context());	 //安排内容
			con1.put("tv_state", kb.getTv_state());   //安排状态
			con1.put("tv_type", kb.getTv_type());		    //安排类型
			con1.put("n_id", kb.getN_id());		    //下达行程id
			con1.put("tv_way", kb.getTv_way());		    //安排方式
			// Example: _id 7 gives the clause " _id = 7" with no selection arguments.
			String where = " _id = " + kb.get_id();
			ctx.getContentResolver().update(TodayViewProvider.CONTENT_URI1, con1, where, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/** 用来修改数据的状态 */
	public static void updatestate(Context ctx,TodayViewBean kb,String phone){
		try {
			ContentValues con1 = new ContentValues();
			con1.put("tv_state", kb.getTv_state());   //安排状态
			String where = " _id = " + kb.get_id();
			ctx.getContentResolver().update(TodayViewProvider.CONTENT_URI1, con1, where, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/** 用来删除数据 */
	public static void delete1(Context ctx,TodayViewBean kb,String phone){
		try {
			String where = " _id = " + kb.get_id();
			// Deletes by _id alone; the phone argument is not part of the clause.
			ctx.getContentResolver().delete(TodayViewProvider.CONTENT_URI1, where, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/** 用来查询数据 */
	public static Cursor select(Context ctx,String projection[],String where,String args[],String order) {
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(TodayViewProvider.CONTENT_URI1, projection, where, args, order);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
