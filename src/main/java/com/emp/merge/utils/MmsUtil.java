/*
 * Reads MMS messages from the Android MMS content provider and fills list models and item views
 * with their data. getMmsModelByThreadid turns every message row of a conversation thread into an
 * MmsModel tagged with a layout by direction. getMmsFullData walks the parts of one message. It
 * puts text into a TextView, and for image parts it goes through getMmsImage1 and getMmsImage2 to
 * decode a Bitmap into an ImageView. The callers share one instance, created lazily by
 * getInstance.
 */
package com.emp.merge.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.MmsModel;

import emp.view.Login.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MmsUtil {
	/**
	 * Holds the single instance. It stays null until the first getInstance call creates it; the
	 * null check has no locking.
	 */
	public static MmsUtil instance = null;
	public static final String tag = MmsUtil.class.getSimpleName();
		
	private MmsUtil() {
		
	}
	public static MmsUtil getInstance() {
		if (instance == null) {
			instance = new MmsUtil();
		}
		
		return instance;
	}
	
	/**
	 * Returns null, not an empty list, when threadid is empty, when the thread has no rows, or
	 * when the query fails before any row is read. An exception after the list exists returns the
	 * rows built so far.
	 */
	public List<MmsModel> getMmsModelByThreadid(String threadid,Context mContext){
		List<MmsModel> listMmsModel = null;
		if(!TextUtils.isEmpty(threadid)){
			// The selection is built by concatenation, so threadid is expected to be a plain
			// numeric id; for example, "12" yields thread_id=12.
			String selectionpart = "thread_id"+"="+threadid;
			Uri uri = Uri.parse("content://mms/");
			Cursor cursor = null;
			try {
				  cursor = mContext.getContentResolver().query(uri, null, selectionpart, null, null);
				  if(cursor != null){
					  if(cursor.moveToFirst()){
						  listMmsModel = new ArrayList<MmsModel>();
						  // moveToFirst already placed the cursor on row 0, so the loop runs
						  // getCount times and advances only at the end of each pass.
						  for(int i=0;i<cursor.getCount();i++){
							  MmsModel mm = new MmsModel();
							  String mid = cursor.getString(cursor.getColumnIndex("_id"));
							  Long date = cursor.getLong(cursor.getColumnIndex("date"));
							  String type = cursor.getString(cursor.getColumnIndex("msg_box"));//1 he  2me
							  int thread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
							  // The provider's MMS date is in seconds, so multiplying by 1000
							  // gives milliseconds; 1700000000 becomes "1700000000000".
							  mm.setDate(String.valueOf(date * 1000));
							  mm.setMid(mid);
							  mm.setThread_id(thread_id);
							  // Any msg_box value other than "1", including null, selects the me
							  // layout.
							  if("1".equals(type)){
								  mm.setLayoutID(R.layout.new_sms_list_say_he_item);
							  }else{
								  mm.setLayoutID(R.layout.new_sms_list_say_me_item);
							  }
							  mm.setType(type);
							  mm.setMsgType(1);
							  listMmsModel.add(mm);
							  cursor.moveToNext();
						  }
						  Log.e(tag, " getMmsModelByThreadid listMmsModels.size = "+listMmsModel.size());
					  }
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Closing in finally releases the cursor even when a column lookup throws.
					if(cursor != null){
						cursor.close();
					}
				}
		}
		
		return listMmsModel;
	}
	
	private void getMmsDataByThreadid(String threadid,Context mContext){
		String _id = "";
		if(!TextUtils.isEmpty(threadid)){
			String selectionpart = "thread_id"+"="+threadid;
			Uri uri = Uri.parse("content://mms/");
			Cursor cursor = mContext.getContentResolver().query(uri, null, selectionpart, null, null);
			Log.e(tag, "  it's .....cursor = "+cursor);
			try {
				  if(cursor != null){
					  if(cursor.moveToFirst()){
						  Log.e(tag, "  it's ....."+cursor.getCount());
						  _id = cursor.getString(cursor.getColumnIndex("_id"));
						  Log.e(tag, "  it's ....._id = "+_id);
						  if(!TextUtils.isEmpty(_id)){
						  }
					  }
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
		}
	}
	
	/**
	 * Fills the given views from every part of message _id in provider order. Text parts set the
	 * TextView, image parts load a bitmap, and audio or video parts only set a fixed background
	 * drawable.
	 */
	public void getMmsFullData(String _id,Context mContext,TextView sms_item_type_, ImageView sms_item_image_ , ResponseCallBack callback){
		if(!TextUtils.isEmpty(_id)){
			String selectionpart = "mid"+"="+_id;
			Uri uri = Uri.parse("content://mms/part");
			Cursor cursor = mContext.getContentResolver().query(uri, null, selectionpart, null, null);
			// Logs 0 when the query returns a null cursor.
			Log.e(tag, "  it's ....."+(cursor != null ? cursor.getCount() : 0));
			try {
				  if(cursor != null){
					  if(cursor.moveToFirst()){
						  do{
							  String partid = cursor.getString(cursor.getColumnIndex("_id"));
							  String type = cursor.getString(cursor.getColumnIndex("ct"));
							  Log.e(tag, "  it's .....type = "+type);
							  String body = "";
							  // Text content is either stored as a file (non-null _data), which is
							  // read through the part stream, or stored inline in the text column.
							  if("text/plain".equals(type)){
								  String data = cursor.getString(cursor.getColumnIndex("_data"));
								  if(data != null){
									  body = getMmsText(partid,mContext);
								  }else{
									  body = cursor.getString(cursor.getColumnIndex("text"));
								  }
								  // An empty body leaves whatever text the view already shows.
								  if(sms_item_type_ != null && !TextUtils.isEmpty(body)){
									  sms_item_type_.setText(body);
								  }
								  Log.e(tag, "  it's .....body = "+body);
							  }
							  
							  // Only these five ct values count as images. Any other image type
							  // falls through to the audio and video checks.
							  if("image/jpeg".equals(type) || "image/bmp".equals(type) || "image/gif".equals(type)
								|| "image/jpg".equals(type) || "image/png".equals(type)){
								  // Each image part triggers a call that re-reads all parts of the
								  // message, so with two image parts both are decoded twice and
								  // the last decoded one stays shown.
								  getMmsImage1(_id,mContext,sms_item_image_,callback);
							  }
							  if(!TextUtils.isEmpty(type) && type.startsWith("audio/")){
								  sms_item_image_.setBackgroundResource(R.drawable.novideo);
							  }
							  
							  if(!TextUtils.isEmpty(type) && type.startsWith("video/")){
								  sms_item_image_.setBackgroundResource(R.drawable.audio_aac_default);
							  }
							  
						  }while(cursor.moveToNext());
					  }
				  }
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	private String getMmsText(String partid,Context mContext) {  
		  Uri partURI = Uri.parse("content://mms/part/" + partid);  
		  InputStream is = null;  
		  StringBuilder sb = new StringBuilder();  
		  try {  
		   is = mContext.getContentResolver().openInputStream(partURI);  
		   if (is != null) {  
		    InputStreamReader isr = new InputStreamReader(is, "UTF-8");  
		    BufferedReader reader = new BufferedReader(isr);  
		    String temp = reader.readLine();  
		    while (temp != null) {  
		     sb.append(temp);  
		     temp = reader.readLine();  
		    }  
		   }  
		  } catch (IOException e) {}  
		  finally {  
		   // Only the underlying stream is closed, which also ends the reader built on it.
		   if (is != null) {  
		    try {  
		     is.close();  
		    } catch (IOException e) {}  
		   }  
		  }  
		  return sb.toString();  
		 }  
	
	/**
	 * Queries all parts of message _id and decodes each part whose content type is one of the five
	 * image types into the view, one after another.
	 */
	private void getMmsImage1(String _id,Context mContext,ImageView sms_item_image_, ResponseCallBack callback) {
		String selectionpart = "mid"+"="+_id;
		Uri uri = Uri.parse("content://mms/part");
		Cursor cPart = null;
		try {
			  cPart = mContext.getContentResolver().query(uri, null, selectionpart, null, null);
			  if(cPart != null){
				  if(cPart.moveToFirst()){
					  do{
						  String partid = cPart.getString(cPart.getColumnIndex("_id"));
						  String type = cPart.getString(cPart.getColumnIndex("ct"));
						  
						  if("image/jpeg".equals(type) || "image/bmp".equals(type) || "image/gif".equals(type)
							|| "image/jpg".equals(type) || "image/png".equals(type)){
							  Bitmap bitmap = getMmsImage2(partid,mContext,sms_item_image_,callback);
							  Log.e(tag, "bitmap = "+bitmap);
						  }
					  }while(cPart.moveToNext());
				  }
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cPart != null){
				cPart.close();
			}
		}
	}
	
	
	
	/**
	 * Decodes part _id into a Bitmap and shows it only when decoding succeeds. When decoding fails
	 * it returns null and leaves the view unchanged.
	 */
	private Bitmap getMmsImage2(String _id,Context mContext,ImageView sms_item_image_, ResponseCallBack callback) {  
		  Uri partURI = Uri.parse("content://mms/part/" + _id);  
		  InputStream is = null;  
		  Bitmap bitmap = null;  
		  try {  
		   is = mContext.getContentResolver().openInputStream(partURI);  
		   bitmap = BitmapFactory.decodeStream(is);  
		   if(bitmap != null){
			   sms_item_image_.setImageBitmap(bitmap);
		   }
		  } catch (IOException e) {}  
		  finally {  
		   if (is != null) {  
		    try {  
		     is.close();  
		    } catch (IOException e) {}  
		   }  
		  }  
		  return bitmap;  
	}
	
}
