/*
 * Static helpers that write and read knowledge records through the content resolver at
 * KBMSProvider.CONTENT_URI1, scoping each row by the phone number stored in my_phone. save1 and
 * update1 copy the same ten bean fields into ContentValues, while update1 and delete1 match a row
 * by n_id together with my_phone. Every method catches and prints any exception, so callers get no
 * error signal: a failed write passes silently and select returns null.
 */
package com.emp.merge.kbms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorbebex.mobilebean.KnowledgeBean;

public class KBMSData {
	public static void save1(Context c, KnowledgeBean kb, String myPhone)
	{
		try
		{
			ContentValues con1 = new ContentValues();
			// n_id takes getC_e_id, the same key that update1 and delete1 later match on.
			con1.put("n_id", kb.getC_e_id());
			con1.put("c_title", kb.getC_title());
			con1.put("c_content", kb.getC_content());
			con1.put("n_parent_id", kb.getC_parent_id());
			con1.put("n_hierarchy", kb.getC_hierarchy());
			con1.put("c_mobile", kb.getC_mobile());
			con1.put("c_publish_time", kb.getC_publish_time());
			con1.put("c_publish_type", kb.getC_publish_type());
			con1.put("class_count", kb.getC_class_count());
			con1.put("c_last_title", kb.getC_last_title());
			// my_phone is written only on insert; update1 leaves it out of the values, so an
			// update never moves a row to another phone.
			con1.put("my_phone", myPhone);
			c.getContentResolver().insert(KBMSProvider.CONTENT_URI1, con1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void update1(Context c, KnowledgeBean kb, String myPhone)
	{
		try
		{
			ContentValues con1 = new ContentValues();
			con1.put("n_id", kb.getC_e_id());
			con1.put("c_title", kb.getC_title());
			con1.put("c_content", kb.getC_content());
			con1.put("n_parent_id", kb.getC_parent_id());
			con1.put("n_hierarchy", kb.getC_hierarchy());
			con1.put("c_mobile", kb.getC_mobile());
			con1.put("c_publish_time", kb.getC_publish_time());
			con1.put("c_publish_type", kb.getC_publish_type());
			con1.put("class_count", kb.getC_class_count());
			con1.put("c_last_title", kb.getC_last_title());
			
			// The two placeholders are bound in order, first the bean id as a string and then
			// myPhone, so a row with the same n_id under another phone is left alone.
			String where = " n_id = ? and my_phone = ?";
			c.getContentResolver().update(KBMSProvider.CONTENT_URI1, con1, where, new String[] { String.valueOf(kb.getC_e_id()), myPhone });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void delete1(Context c, KnowledgeBean kb, String myPhone)
	{
		try
		{
			String where = " n_id = " + kb.getC_e_id() + " and my_phone = ?";
			// Removes only the row with this n_id that belongs to myPhone.
			c.getContentResolver().delete(KBMSProvider.CONTENT_URI1, where, new String[] { myPhone });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static Cursor select(Context c, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		try
		{
			// All arguments go straight to the provider. The caller owns the returned cursor, must
			// close it, and must handle null when the query threw.
			cursor = c.getContentResolver().query(KBMSProvider.CONTENT_URI1, projection, selection, selectionArgs, sortOrder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return cursor;
	}
}
