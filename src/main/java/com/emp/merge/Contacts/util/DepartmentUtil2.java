/*
 * Reads the logged-in user's department groups and employee records from the local contacts store
 * and maps each row to a bean list. It also derives lowercase initial letters from Chinese text.
 * Groups are read through the content resolver. Employees are read by raw SQL joins passed to
 * NewEnterpriseContactsProvider.select_sql, scoped by matching my_phone to UserSession.USER_NAME.
 * Each query method closes its cursor in finally, logs and swallows exceptions raised inside its
 * try, and returns an empty list when nothing matches. getSpells walks a string one char at a time
 * and uses getFirstLetter, which encodes the char as GBK and passes the bytes to convert for a
 * range lookup in the area-position tables.
 */
package com.emp.merge.Contacts.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.UserSession;
import android.util.Log;

import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;

import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the log tag, the fields are final lookup tables that convert only reads. Calls keep
 * no state between them, so one instance can serve any number of calls.
 */
public class DepartmentUtil2 {
	/**
	 * Used by the error logs. The SQL trace lines use the literal tag "DepartmentUtil" instead.
	 */
	public final static String tag = DepartmentUtil2.class.getSimpleName();
	//GB2312编码字节与区位码之间的差值
	 private final int       GB_SP_DIFF    = 160;
	    //存放国(gb2312)标一级汉字不同读音的起始区位码
	    private final int[]        secPosValueList    = { 1601, 1637, 1833, 2078, 2274, 2302,
	        2433, 2594, 2787, 3106, 3212, 3472, 3635,
	        3722, 3730, 3858, 4027, 4086, 4390, 4558,
	        4684, 4925, 5249, 5600 };
	    //存放国(gb2312)标一级汉字不同读音的起始区位码对应读音
	    private final char[]        firstLetter        = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
	        'h','j', 'k', 'l', 'm', 'n', 'o', 'p',
	        'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	
	public List<EnterpriseGroupBean> queryEnterpriseGroupInfo(Context mContext){
    	 // Limits rows to type 0 groups owned by the logged-in account. The account is bound as a
    	 // ? argument, not concatenated into the text.
    	 String conditon = " n_txltype = 0 and my_phone = ?";
    	 String[] conditonArgs = new String[]{ String.valueOf(UserSession.USER_NAME) };
    	 List<EnterpriseGroupBean> listEnterpriseGroupBeans = new ArrayList<EnterpriseGroupBean>();
    	 Cursor cursor = null;
    	 try {
			cursor = mContext.getContentResolver().query(NewEnterpriseContactsProvider.CONTENT_URI1, null, conditon, conditonArgs, null);
			// When the cursor is null or has no rows, the empty list created above is returned, so
			// callers get an empty list rather than null.
			if(cursor != null && cursor.getCount() > 0){
				listEnterpriseGroupBeans = new ArrayList<EnterpriseGroupBean>();
				 cursor.moveToFirst();
				 // Each row becomes one bean in cursor order. No sort order is passed to query, so
				 // the order is whatever the provider returns by default.
				 for(int i = 0 ;i < cursor.getCount() ; i ++ ){
					 cursor.moveToPosition(i);
					 EnterpriseGroupBean bean = new EnterpriseGroupBean();
					 bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					 bean.setC_check(cursor.getString(cursor.getColumnIndex("c_check")));
					 String name = cursor.getString(cursor.getColumnIndex("c_name"));
					 bean.setC_name(name);
					 bean.setC_level(cursor.getString(cursor.getColumnIndex("c_level")));
					 // The n_operation column goes into the C_operation setter. Below, the integer
					 // n_txltype is stored as text through +"".
					 bean.setC_operation(cursor.getString(cursor.getColumnIndex("n_operation")));
					 bean.setC_path(cursor.getString(cursor.getColumnIndex("c_path")));
					 bean.setC_telephone(cursor.getString(cursor.getColumnIndex("c_telephone")));
					 bean.setD_date(cursor.getString(cursor.getColumnIndex("d_date")));
					 bean.setLogin_account(cursor.getString(cursor.getColumnIndex("my_phone")));
					 bean.setN_delflag(cursor.getInt(cursor.getColumnIndex("n_delflag")));
					 bean.setN_fatherid(cursor.getString(cursor.getColumnIndex("n_fatherid")));
					 bean.setN_people(cursor.getInt(cursor.getColumnIndex("n_people")));
					 bean.setN_txltype(cursor.getInt(cursor.getColumnIndex("n_txltype"))+"");
					 bean.setN_version(cursor.getString(cursor.getColumnIndex("n_version")));
					 listEnterpriseGroupBeans.add(bean);
				 }
			}
		} catch (Exception e) {
			Log.e(tag,"Error when loadLocalDepartmentInfo",e);
		}finally{
			// Runs on every path, including after a caught exception, so the cursor is never left
			// open.
			if(cursor!=null){
				cursor.close();
			}
		}
    	 return listEnterpriseGroupBeans ;
     }
	
	/**
	 * 查询所有的企业联系人
	 */
	public List<EnterpriseEmployeBean> queryAllEmploye(){
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>(); 
		// Joins employe_data to contacts_group twice. Alias c, matched on n_groupid, supplies the
		// group name and the n_txltype = 0 filter. Alias c1, matched on n_companyId, supplies the
		// company name. Employees whose group or company id has no matching row are dropped by
		// these inner joins. sqlEscapeString wraps the account in single quotes and doubles any
		// quote inside it. Ordering by sort_by makes the list follow the same column the sort key
		// is cut from.
		String sql = "SELECT  e.n_id      as n_id    , " +
				"e.c_mobile  as  c_mobile  , " +
				"e.c_name    as  c_name  , " +
				"e.c_mail     as c_mail   , " +
				"e.b_photo    as b_photo   , " +
				"e.c_position  as c_position  , " +
				"e.n_sex       as n_sex  , " +
				"e.c_brithday   as c_brithday , " +
				"e.c_officephone  as c_officephone, " +
				"e.c_summary     as c_summary , " +
				"e.n_provice    as n_provice , " +
				"e.n_list_id    as n_list_id , " +
				"e.c_creater    as c_creater , " +
				"e.c_date       as c_date , " +
				"e.n_groupid    as n_groupid , " +
				"e.n_operation  as n_operation , " +
				"e.n_companyId  as n_companyId , " +
				"e.sort_by      as sort_by , " +
				"c.c_name as groupname ,  " +
				"c1.c_name as companyname  " +
				"FROM contacts_group AS c,employe_data AS e,contacts_group AS c1" +
				" WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id and c.n_txltype = 0" +
				" and e.my_phone = " + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.USER_NAME)) +
				" order by e.sort_by ";
		Log.v("DepartmentUtil","QueryAllPerson.sql = " + sql);
		Cursor cursor = null;
		try {
			// Runs the raw SQL. The null and empty cursor handling matches the group query above.
			cursor = NewEnterpriseContactsProvider.select_sql(sql);
			if(cursor != null && cursor.getCount() > 0){
				lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
				 cursor.moveToFirst();
				 for(int i = 0 ;i < cursor.getCount() ; i ++ ){
					 cursor.moveToPosition(i);
					 EnterpriseEmployeBean bean = new EnterpriseEmployeBean();
					 bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					 bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
					 String name = cursor.getString(cursor.getColumnIndex("c_name"));
					 bean.setC_name(name);
					 bean.setC_mail(cursor.getString(cursor.getColumnIndex("c_mail")));
					 bean.setB_photo(cursor.getString(cursor.getColumnIndex("b_photo")));
					 bean.setC_position(cursor.getString(cursor.getColumnIndex("c_position")));
					 bean.setN_sex(cursor.getInt(cursor.getColumnIndex("n_sex")));
					 bean.setC_brithday(cursor.getString(cursor.getColumnIndex("c_brithday")));
					 bean.setC_officephone(cursor.getString(cursor.getColumnIndex("c_officephone")));
					 bean.setC_summary(cursor.getString(cursor.getColumnIndex("c_summary")));
					 bean.setN_provice(cursor.getInt(cursor.getColumnIndex("n_provice")));
					 bean.setN_list_id(cursor.getInt(cursor.getColumnIndex("n_list_id")));
					 bean.setC_creater(cursor.getString(cursor.getColumnIndex("c_creater")));
					 bean.setC_date(cursor.getString(cursor.getColumnIndex("c_date")));
					 bean.setN_groupid(cursor.getInt(cursor.getColumnIndex("n_groupid")));
					 // Every bean from this query gets the same fixed label, whatever group it
					 // belongs to.
					 bean.setC_type_name("全体员工");
					 bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
					 bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
					 String firstbyte = cursor.getString(cursor.getColumnIndex("sort_by"));
					 bean.setSpell(firstbyte);
					 // The sort key is the first character of sort_by, while spell keeps the whole
					 // value. For example, "zhangsan" gives spell "zhangsan" and key "z". A null
					 // or empty sort_by throws here, and the catch then drops that row and every
					 // row after it.
					 String firstchar = firstbyte.substring(0,1);
					 bean.setSortKey(firstchar);
					 lEnterpriseEmployeBeans.add(bean);
				 }
			}
		} catch (Exception e) {
			Log.e(tag,"Error when QueryAllPerson",e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return lEnterpriseEmployeBeans ;
	}
    /**
     * 查询所有的客户联系人（n_txltype = 1）
     */
    public List<EnterpriseEmployeBean> queryAllCustomerEmploye(){
        List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
        // Same as queryAllEmploye except for the group filter c.n_txltype = 1. The row mapping
        // below, including the fixed type label, is copied, so a change to the mapping usually has
        // to be repeated in all three employee queries.
        String sql = "SELECT  e.n_id      as n_id    ,      " +
                "e.c_mobile  as  c_mobile  ,      " +
                "e.c_name    as  c_name  ,      " +
                "e.c_mail     as c_mail   ,      " +
                "e.b_photo    as b_photo   ,      " +
                "e.c_position  as c_position  ,      " +
                "e.n_sex       as n_sex  ,      " +
                "e.c_brithday   as c_brithday ,      " +
                "e.c_officephone  as c_officephone,      " +
                "e.c_summary     as c_summary ,      " +
                "e.n_provice    as n_provice ,      " +
                "e.n_list_id    as n_list_id ,      " +
                "e.c_creater    as c_creater ,      " +
                "e.c_date       as c_date ,      " +
                "e.n_groupid    as n_groupid ,      " +
                "e.n_operation  as n_operation ,      " +
                "e.n_companyId  as n_companyId ,      " +
                "e.sort_by      as sort_by , " +
                "c.c_name as groupname ,  " +
                "c1.c_name as companyname  " +
                "FROM contacts_group AS c,employe_data AS e,contacts_group AS c1" +
                " WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id and c.n_txltype = 1" +
                " and e.my_phone = " + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.USER_NAME)) +
                " order by e.sort_by ";
        Log.v("DepartmentUtil","QueryAllPerson.sql = " + sql);
        Cursor cursor = null;
        try {
            cursor = NewEnterpriseContactsProvider.select_sql(sql);
            if(cursor != null && cursor.getCount() > 0){
                lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
                cursor.moveToFirst();
                for(int i = 0 ;i < cursor.getCount() ; i ++ ){
                    cursor.moveToPosition(i);
                    EnterpriseEmployeBean bean = new EnterpriseEmployeBean();
                    bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
                    bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
                    String name = cursor.getString(cursor.getColumnIndex("c_name"));
                    bean.setC_name(name);
                    bean.setC_mail(cursor.getString(cursor.getColumnIndex("c_mail")));
                    bean.setB_photo(cursor.getString(cursor.getColumnIndex("b_photo")));
                    bean.setC_position(cursor.getString(cursor.getColumnIndex("c_position")));
                    bean.setN_sex(cursor.getInt(cursor.getColumnIndex("n_sex")));
                    bean.setC_brithday(cursor.getString(cursor.getColumnIndex("c_brithday")));
                    bean.setC_officephone(cursor.getString(cursor.getColumnIndex("c_officephone")));
                    bean.setC_summary(cursor.getString(cursor.getColumnIndex("c_summary")));
                    bean.setN_provice(cursor.getInt(cursor.getColumnIndex("n_provice")));
                    bean.setN_list_id(cursor.getInt(cursor.getColumnIndex("n_list_id")));
                    bean.setC_creater(cursor.getString(cursor.getColumnIndex("c_creater")));
                    bean.setC_date(cursor.getString(cursor.getColumnIndex("c_date")));
                    bean.setN_groupid(cursor.getInt(cursor.getColumnIndex("n_groupid")));
                    // Same fixed label as the type 0 list, so the label alone does not show which
                    // type a bean came from.
                    bean.setC_type_name("全体员工");
                    bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
                    bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
                    String firstbyte = cursor.getString(cursor.getColumnIndex("sort_by"));
                    bean.setSpell(firstbyte);
                    // Same sort key rule as above: an empty or null sort_by stops the loop at that
                    // row.
                    String firstchar = firstbyte.substring(0,1);
                    bean.setSortKey(firstchar);
                    lEnterpriseEmployeBeans.add(bean);
                }
            }
        } catch (Exception e) {
            Log.e(tag,"Error when QueryAllPerson",e);
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return lEnterpriseEmployeBeans ;
    }
    
	/**
	 * 查询某一个组下的员工
	 * @param enterpriseGroupBean
	 * @return
	 */
	public List<EnterpriseEmployeBean> queryEmployeByEnterpriseGroup(EnterpriseGroupBean enterpriseGroupBean){
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
		// A null group returns an empty list without touching the database.
		if(null == enterpriseGroupBean){
			return lEnterpriseEmployeBeans ;
		}
		String companyId ; 
		// When c_level is "1", the whole c_path is the company id. Otherwise it is the text before
		// the first '|', so "12|34|56" gives "12". A null path throws here. So does a path with no
		// '|', because indexOf returns -1 and substring fails. This runs before the try, so the
		// exception reaches the caller.
		if("1".equals(enterpriseGroupBean.getC_level())){
			companyId = enterpriseGroupBean.getC_path();
		}else{
			companyId = enterpriseGroupBean.getC_path().substring(0, enterpriseGroupBean.getC_path().indexOf("|"));
		}
		// Filters on both group id and company id. The group id is concatenated as is, while the
		// company id and the account are escaped and quoted through sqlEscapeString.
		String sql = "SELECT  e.n_id      as n_id    , " +
				"e.c_mobile  as  c_mobile  , " +
				"e.c_name    as  c_name  , " +
				"e.c_mail     as c_mail   , " +
				"e.b_photo    as b_photo   , " +
				"e.c_position  as c_position  , " +
				"e.n_sex       as n_sex  , " +
				"e.c_brithday   as c_brithday , " +
				"e.c_officephone  as c_officephone, " +
				"e.c_summary     as c_summary , " +
				"e.n_provice    as n_provice , " +
				"e.n_list_id    as n_list_id , " +
				"e.c_creater    as c_creater , " +
				"e.c_date       as c_date , " +
				"e.n_groupid    as n_groupid , " +
				"e.n_operation  as n_operation , " +
				"e.n_companyId  as n_companyId , " +
				"e.sort_by      as sort_by , " +
				"c.c_name as groupname ,  " +
				"c1.c_name as companyname  " +
				"FROM contacts_group  c,employe_data  e,contacts_group  c1  " +
				"WHERE c.n_id = e.n_groupid and c1.n_id = e.n_companyId  " +
				"and e.n_groupid = " + enterpriseGroupBean.getN_id() +
				" and e.n_companyId = " + DatabaseUtils.sqlEscapeString(companyId) +
				" and c.n_txltype = 0" +
				" and e.my_phone = " + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.USER_NAME)) +
				" order by e.sort_by ";
		Log.v("DepartmentUtil","queryEmployeByEnterpriseGroup.sql = " + sql);
				Cursor cursor = null;
				try {
					cursor = NewEnterpriseContactsProvider.select_sql(sql);
					if(cursor != null && cursor.getCount() > 0){
                        // Logs the row count only when there is at least one row.
                        Log.i(tag,"cursor getCount = "+cursor.getCount());
						lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
						 cursor.moveToFirst();
						 for(int i = 0 ;i < cursor.getCount() ; i ++ ){
							 cursor.moveToPosition(i);
							 EnterpriseEmployeBean bean = new EnterpriseEmployeBean();
							 bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
							 bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
							 String name = cursor.getString(cursor.getColumnIndex("c_name"));
							 bean.setC_name(name);
							 bean.setC_mail(cursor.getString(cursor.getColumnIndex("c_mail")));
							 bean.setB_photo(cursor.getString(cursor.getColumnIndex("b_photo")));
							 bean.setC_position(cursor.getString(cursor.getColumnIndex("c_position")));
							 bean.setN_sex(cursor.getInt(cursor.getColumnIndex("n_sex")));
							 bean.setC_brithday(cursor.getString(cursor.getColumnIndex("c_brithday")));
							 bean.setC_officephone(cursor.getString(cursor.getColumnIndex("c_officephone")));
							 bean.setC_summary(cursor.getString(cursor.getColumnIndex("c_summary")));
							 bean.setN_provice(cursor.getInt(cursor.getColumnIndex("n_provice")));
							 bean.setN_list_id(cursor.getInt(cursor.getColumnIndex("n_list_id")));
							 bean.setC_creater(cursor.getString(cursor.getColumnIndex("c_creater")));
							 bean.setC_date(cursor.getString(cursor.getColumnIndex("c_date")));
							 bean.setN_groupid(cursor.getInt(cursor.getColumnIndex("n_groupid")));
							 // Each bean carries the name of the group it was fetched for, unlike
							 // the fixed label in the two whole-list queries.
							 bean.setC_type_name(enterpriseGroupBean.getC_name());
							 bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
							 bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
							 String firstbyte = cursor.getString(cursor.getColumnIndex("sort_by"));
							 bean.setSpell(firstbyte);
							 String firstchar = firstbyte.substring(0,1);
							 bean.setSortKey(firstchar);
							 lEnterpriseEmployeBeans.add(bean);
						 }
					}
				} catch (Exception e) {
					Log.e(tag,"Error when queryEmployeByEnterpriseGroup",e);
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
		return lEnterpriseEmployeBeans ;
	}
	
     /**
     * 根据GB2312汉字字符串获得首字母（小写）拼音
     * @param characters
     * @return
     */
    public   String getSpells(String  characters) {
        StringBuffer  buffer = new StringBuffer();
        // characters must not be null. An empty string returns "".
        for (int i = 0; i < characters.length(); i++) {
          char ch = characters.charAt(i);
          //判断是否是ASCII字符（数字、字母等）
          if((ch>>7)==0){
	            buffer.append(ch);
	        } else{
        	  Character spell = getFirstLetter(ch);
              // A null from getFirstLetter keeps the original char. A char outside the level-1
              // ranges gets '-' instead, because convert returns '-' and that is not null.
              buffer.append(spell != null ? String.valueOf(spell) : String.valueOf(ch));
          }
        }
        return buffer.toString();
	}

    /**
     * 获取某个汉字的拼音首字母
     * @param ch
     * @return
     */
    public  Character getFirstLetter(char ch){    
    	byte[] uniCode = null;  
		try {  
    		// GBK extends GB2312, so level-1 characters encode to the same two bytes the
    		// area-position tables are built on.
    		uniCode = String.valueOf(ch).getBytes("GBK");  
        } catch (UnsupportedEncodingException e) {  
          e.printStackTrace();  
          return null;  
        }  
        // Java bytes are signed, so this returns null when the first byte is between 1 and 127.
        // That covers single-byte results, including the '?' that getBytes writes for a char GBK
        // cannot encode. All other cases go to convert.
        if (uniCode[0] < 128 && uniCode[0] > 0) {  
          return null;  
        } else {  
            return convert(uniCode);  
        }  
    }
    
    /**
     * Turns a two-byte GBK code into an area-position number and returns the letter of the range
     * it falls in, or '-' if it matches none. It changes the passed array in place, which is only
     * ever the fresh array from getFirstLetter.
     */
    private char convert(byte[] bytes) {  
        char result = '-';  
        int secPosValue = 0;  
        int i;  
        for (i = 0; i < bytes.length; i++) {  
            // The compound -= narrows the result back to byte, which wraps the value. Signed -80
            // (0xB0) minus 160 is -240, stored as 16. Signed -95 (0xA1) ends as 1. So each byte
            // ends up as its unsigned value minus 160.
            bytes[i] -= GB_SP_DIFF;  
        }  
        // Area times 100 plus position. With the bytes above, 16*100+1 = 1601.
        secPosValue = bytes[0] * 100 + bytes[1];  
        // The 24 boundaries form 23 half-open ranges, one for each letter. 1601 falls in
        // [1601,1637) and yields 'a'. Values below 1601 or at 5600 and above match no range and
        // keep '-'. No range maps to i, u or v.
        for (i = 0; i < 23; i++) {  
            if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {  
                result = firstLetter[i];  
                  break;  
            }  
        }  
        return result;  
    }
    	
}
