package emp.view.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.emp.util.SystemTool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.activity.message.model.CanonicalAddress;
import com.emp.merge.activity.message.model.SmsModel;
import com.google.gson.reflect.TypeToken;

import emp.view.bean.SMSBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RexseeSMS {
    
    final public static String CONTENT_URI_SMS = "content://sms";
    final public static String CONTENT_URI_SMS_INBOX = CONTENT_URI_SMS+"/inbox";
    final public static String CONTENT_URI_SMS_SENT = CONTENT_URI_SMS+"/sent";
    final public static String CONTENT_URI_SMS_CONVERSATIONS = "content://mms-sms/conversations?simple=true";
    final public static String tag = RexseeSMS.class.getSimpleName();
    private Context mContext;
    public static int unreadDangerSmsCount = 0;
    
    public static String[] SMS_COLUMNS = new String[] { 
                  "_id", "thread_id", "address", "person",  
                  "date", "body", "read", "type", "service_center" 
                  };  
    
    public static String[] THREAD_COLUMNS = new String[] {  
                  "_id", "message_count", "snippet", "recipient_ids","date", "read" 
                  };  
                  
    public RexseeSMS(Context context){
        mContext = context;
    }

    public String getContentUris(){
        String rtn ="{";
        rtn +="\"sms\":\""+CONTENT_URI_SMS+"\"";
        rtn +=",\"inbox\":\""+CONTENT_URI_SMS_INBOX+"\"";
        rtn +=",\"sent\":\""+CONTENT_URI_SMS_SENT+"\"";
        rtn +=",\"conversations\":\""+CONTENT_URI_SMS_CONVERSATIONS+"\"";
        rtn +="}";
        return rtn;
    }

    public String get(int number){
        return getData(null,number);
    }
    
    public String getUnread(int number){
        return getData("type=1 AND read=0",number);
    }
    
    public String getRead(int number){
        return getData("type=1 AND read=1",number);
    }
    
    public String getInbox(int number){
        return getData("type=1",number);
    }
    
    public String getSent(int number){
        return getData("type=2",number);
    }
    
    public String getByThread(int thread){
        return getData("thread_id="+thread,0);
    }

    public String getData(String selection,int number){
        Cursor cur = null;
        ContentResolver cr = mContext.getContentResolver();

        try {
            if (number > 0) {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS), SMS_COLUMNS,
                        selection, null, "date desc limit " + number);
            } else {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS), SMS_COLUMNS,
                        selection, null, "date desc");
            }
            if (cur == null || 0 == cur.getCount()) {
                return "[]";
            }
            String rtn = "";
            List<SmsModel> smsModels = new ArrayList<SmsModel>();
            for(int i=0;i<cur.getCount() ;i++ ){
                cur.moveToPosition(i);
                if(i>0) rtn +=",";
                rtn +="{";
                rtn +="\"_id\":"+cur.getString(0);
                rtn +=",\"thread_id\":"+cur.getString(1);
                rtn +=",\"address\":\""+cur.getString(2)+"\"";
                rtn +=",\"person\":\""+(cur.getString(3)==null?"":cur.getString(3))+"\"";
                rtn +=",\"date\":"+cur.getString(4);
                rtn +=",\"body\":\""+cur.getString(5)+"\"";
                rtn +=",\"read\":"+(cur.getInt(6)==1?"true":"false");
                rtn +=",\"type\":"+cur.getString(7);
                rtn +=",\"service_center\":"+cur.getString(8);
                rtn +="}";
                
                SmsModel sms = new SmsModel(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3),cur.getString(4)
                		,cur.getString(5),cur.getString(6),cur.getString(7),cur.getString(8));
                smsModels.add(sms);
            }
            Type type = new TypeToken<List<SmsModel>>() {}.getType();
            return SystemTool.gson.toJson(smsModels, type);
            
        } catch (Exception e) {
            return "[]";

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
    
    public List<SMSBean> getThreadsNew(int number){
        Cursor cur = null;
        ContentResolver cr = mContext.getContentResolver();
        List<SMSBean> lstSmsMmt = new ArrayList<SMSBean>();
        try
        {
            if (number > 0) {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "thread_id desc limit "
                                + number);
            } else {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "date desc");
            }
            if (cur == null || 0 == cur.getCount()) {
                return lstSmsMmt;
            }
            
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                SMSBean mmt = new SMSBean();
                mmt.setThread_id(cur.getString(0));
                mmt.setRead(cur.getString(1));
                mmt.setMsg_snippet(cur.getString(2));
                mmt.setDate(cur.getLong(4));
                mmt.setAddress(cur.getString(3));
                mmt.setRecipient_ids(cur.getString(3));
                lstSmsMmt.add(mmt);
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("异常");
        }finally{
            if (cur != null) {
                cur.close();
            }
        }
        
        return lstSmsMmt; 
    }
    
  /**
   * 获取所有sms并取出联系人名字
   * @param limitNumber
   */  
    public List<SMSBean> getThreadsAndName(int limitNumber){
        Cursor cur = null;
        ContentResolver cr = mContext.getContentResolver();
        List<SMSBean> lstSmsMmt = new ArrayList<SMSBean>();
        
        try
        {
        	Map<String, String> contactName = getContactPhoneAddressMap();
            if (limitNumber > 0) {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "date desc limit "
                                + limitNumber);
            } else {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "date desc");
            }
            if (cur == null || 0 == cur.getCount()) {
                return lstSmsMmt;
            }
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                SMSBean mmt = new SMSBean();
                mmt.setThread_id(cur.getString(0));
                mmt.setRead(cur.getString(5));
                mmt.setMsg_snippet(cur.getString(2));
                mmt.setDate(cur.getLong(4));
                if (contactName.containsKey(cur.getString(3))) {
					mmt.setAddress(contactName.get(cur.getString(3)));
				}else {
					mmt.setAddress("");
				}
                mmt.setDisplay_name(cur.getString(3));
                mmt.setRecipient_ids(cur.getString(3));
                lstSmsMmt.add(mmt);
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("异常");
        }finally{
            if (cur != null) {
                cur.close();
            }
        }
        
        return lstSmsMmt; 
    }
    
    public List<CanonicalAddress> getContactPhoneNumber(){
        Cursor cursor = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        List<CanonicalAddress> canonicalAddresss = new ArrayList<CanonicalAddress>();
        try {
            cursor = contentResolver.query(Uri.parse("content://mms-sms/canonical-addresses"),
                    null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex("address"));
                    CanonicalAddress canonicalAddress = new CanonicalAddress(id, number);
                    canonicalAddresss.add(canonicalAddress);
                }
            }
        }catch (Exception e){
            Log.e(tag, " ====error getContactNumber=== ", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return canonicalAddresss;
    }
    
    public Map<String, String> getContactPhoneAddressMap(){
        Cursor cursor = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        Map<String, String> canonicalAddresss = new HashMap<String, String>();
        try {
            cursor = contentResolver.query(Uri.parse("content://mms-sms/canonical-addresses"),
                    null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex("address"));
                    if (number.startsWith("+86")) {
						number = number.substring(3);
                    }
                    canonicalAddresss.put(id, number);
                }
            }
        }catch (Exception e){
            Log.e(tag, " ====error getContactNumber=== ", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return canonicalAddresss;
    }
    
    
    public List<SMSBean> getThreads(int number){
        Cursor cur = null;
        ContentResolver cr = mContext.getContentResolver();
        List<SMSBean> lstSmsMmt = new ArrayList<SMSBean>();
        try
        {
            if (number > 0) {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "thread_id desc limit "
                                + number);
            } else {
                cur = cr.query(Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS, null, null, "date desc");
            }
            if (cur == null || 0 == cur.getCount()) {
                return lstSmsMmt;
            }
            
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                SMSBean mmt = new SMSBean(cur.getString(0), cur.getString(1),
                        cur.getString(2));
                mmt.setRecipient_ids(cur.getString(3));
                lstSmsMmt.add(mmt);
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("异常");
        }finally{
            if (cur != null) {
                cur.close();
            }
        }
        
        return lstSmsMmt; 
    }
    
    public List<SMSBean> getThreadsNum(List<SMSBean> ll){
        Cursor cursor = null;
        Cursor address = null;
        List<SMSBean> mmt_all = new ArrayList<SMSBean>();
        try{
        	ContentResolver contentResolver = mContext.getContentResolver();
        	for(SMSBean mmt:ll){
        		if (mmt == null) {
                    continue;
                }
        		String threadId = mmt.getThread_id();
                if (TextUtils.isEmpty(threadId)) {
                    continue;
                }
                  try {
                cursor = contentResolver.query(Uri.parse("content://sms"),
                        SMS_COLUMNS, "thread_id = ?", new String[] { threadId }, null);
                 if (cursor != null && cursor.getCount() > 0) {
                     cursor.moveToFirst();
                     String addr=null;
                     // drafts (type 3) carry no address, so look it up by recipient id
                     if (cursor.getInt(cursor.getColumnIndex("type")) == 3) {
                    	 address=contentResolver.query(Uri.parse("content://mms-sms/canonical-address/"+mmt.getRecipient_ids()),null,null,null,null);
                    	 if(address.moveToFirst()){
                         addr=address.getString(address.getColumnIndex("address"));
                    	 }
                     } else {
                         addr= cursor.getString(cursor.getColumnIndex("address"));
                     }
                     mmt.setAddress(addr);
                     mmt.setDate(cursor.getLong(4));
         		     mmt.setRead(cursor.getString(6));
                     mmt_all.add(mmt);
                  }
            	  } catch (Exception e) {
    	            e.printStackTrace();
    	        } finally {
                  if (cursor != null) {
                     cursor.close();
                     cursor = null;
                  }
        	      if (address != null) {
        		   address.close();
        	     }
        	     }
        	     }
        }catch (Exception e){
                e.printStackTrace();
            }
      return mmt_all; 
    } 
   
    
    public  int getUnreadCount(int id) {   
        Cursor cusor = null; 
        int unreadCount = 0;   
        try {   
             Uri uri = Uri   
                    .parse("content://mms-sms/conversations/" + id);   
             ContentResolver cr = mContext.getContentResolver();  
              cusor = cr.query(uri, SMS_COLUMNS, "read = 0", null, "date asc ");  
            if (cusor != null) {   
               unreadCount = cusor.getCount();   
             }   
        } finally {   
             if (cusor != null) {   
                   cusor.close();
               }   
          }   
        return unreadCount;   
       } 
}
