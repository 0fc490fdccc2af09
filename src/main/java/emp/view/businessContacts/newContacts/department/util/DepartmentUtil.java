/*
 * Reads the signed-in account's company and department rows and its employee rows from the local
 * contacts database, and turns each row into a bean. Every query first works out the account:
 * UserSession.USER_NAME, or, when that is null or empty, the "userName" saved in the
 * "autoLoginFile" preferences. That account, quote-escaped by escapeSql, limits each table the
 * query reads. Employee queries join each employee to its group row and its company row, fill one
 * bean per row, and build a sort key from the first character of the name. getSpells,
 * getFirstLetter and convert turn a Chinese character into a pinyin initial by its GBK
 * zone/position code. Cursors are closed in finally and errors inside the query block are logged,
 * so callers get an empty or partly filled list instead of an exception.
 */
package emp.view.businessContacts.newContacts.department.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.UserSession;
import android.util.Log;

import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepartmentUtil {
	/**
	 * Tag for error and row-count logs; the SQL-text logs use the literal "DepartmentUtil"
	 * instead.
	 */
	public final static String tag = DepartmentUtil.class.getSimpleName();

	/**
	 * Taken from each GBK byte in convert. The two tables below work as ranges: secPosValueList
	 * holds 24 ascending start codes and firstLetter holds 23 letters, so letter i covers codes
	 * from entry i up to, but not including, entry i+1. The last code, 5600, only closes the 'z'
	 * range, and i, u and v are never produced.
	 */
	private final int GB_SP_DIFF = 160;
	// 存放国标一级汉字不同读音的起始区位码
	private final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086,
			4390, 4558, 4684, 4925, 5249, 5600 };
	// 存放国标一级汉字不同读音的起始区位码对应读音
	private final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value such as a'b inside one SQL string literal as 'a''b'.
		// Null is returned as null, and string concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 本地加载单位信息
	 * 
	 * @param context
	 */
	public List<EnterpriseGroupBean> queryEnterpriseGroupInfo(Context context) {
		// Returned as is when the query finds no rows or throws, so this method never returns
		// null.
		List<EnterpriseGroupBean> listEnterpriseGroupBeans = new ArrayList<EnterpriseGroupBean>();
		Cursor cursor = null;
		String name = UserSession.USER_NAME;
		// The session account wins. The saved name is used only when the preferences hold more
		// than one entry and "autoLogin" is "0"; otherwise name stays null or empty.
		if(name == null || name.equals("")){
			SharedPreferences sf = context.getSharedPreferences("autoLoginFile",
					Context.MODE_PRIVATE);
			// getAll is cast without a check; the code relies on the stored values being Strings.
			Map<String, String> spMap = (Map<String, String>) sf.getAll();
			if(spMap.size() > 1 && "0".equals(spMap.get("autoLogin"))){
				name = spMap.get("userName");
			}
		}
		// Only rows with n_txltype 0 for this account are read. A null name makes the condition
		// my_phone = 'null'.
		String where = " n_txltype = 0 and my_phone = '" + escapeSql(name) + "'";
		// Sorting by path puts a company's path such as "12" ahead of its departments' "12|..."
		// paths, because a prefix sorts first.
		String sortOrder = " c_path ";
		try {
			// The selection is passed as finished text with no selection arguments, and a null
			// projection returns every column.
			cursor = context.getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI1, null, where, null, sortOrder);
			if (null != cursor && cursor.getCount() > 0) {
				listEnterpriseGroupBeans = new ArrayList<EnterpriseGroupBean>();
				cursor.moveToFirst();
				// Rows are read by absolute position i, from 0 to getCount()-1.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					EnterpriseGroupBean bean = new EnterpriseGroupBean();
					bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));/* 企业自有通讯录主键ID */
					bean.setC_check(cursor.getString(cursor.getColumnIndex("c_check")));/* 是否被选中 */
					bean.setC_name(cursor.getString(cursor.getColumnIndex("c_name")));/* 单位名称 */
					bean.setC_level(cursor.getString(cursor.getColumnIndex("c_level")));/* 单位层级 */
					// The operation field is filled from the n_operation column.
					bean.setC_operation(cursor.getString(cursor.getColumnIndex("n_operation")));/* 操作标识 */
					bean.setC_path(cursor.getString(cursor.getColumnIndex("c_path")));/* 单位全路径 */
					bean.setC_telephone(cursor.getString(cursor.getColumnIndex("c_telephone")));/* 单位电话 */
					bean.setD_date(cursor.getString(cursor.getColumnIndex("d_date")));/* 数据生成时间 */
					bean.setLogin_account(cursor.getString(cursor.getColumnIndex("my_phone")));/* 数据所有人账号 */
					bean.setN_delflag(cursor.getInt(cursor.getColumnIndex("n_delflag")));/* 数据是否被用户删除(0未删除1已删除) */
					bean.setN_fatherid(cursor.getString(cursor.getColumnIndex("n_fatherid")));/* 父节点信息 */
					bean.setN_people(cursor.getInt(cursor.getColumnIndex("n_people")));/* 单位内部人员数 */
					// n_txltype is read as an int and stored as its decimal text, e.g. 0 becomes
					// "0".
					bean.setN_txltype(cursor.getInt(cursor.getColumnIndex("n_txltype")) + "");/* 通讯录分组信息 */
					bean.setN_version(cursor.getString(cursor.getColumnIndex("n_version")));/* 版本号 */
					listEnterpriseGroupBeans.add(bean);
				}
			}
		} catch (Exception e) {
			// An error mid-loop keeps the beans already added, and that list is still returned.
			Log.e(tag, "Error when loadLocalDepartmentInfo", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listEnterpriseGroupBeans;
	}

	/**
	 * 员工信息，查询所有联系人数据
	 * 
	 * @param context
	 */
	public List<EnterpriseEmployeBean> queryAllEmploye(Context context) {
		// Stays empty when there are no rows or the query fails.
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
		Cursor cursor = null;
		String name = UserSession.USER_NAME;
		if(name == null || name.equals("")){
			SharedPreferences sf = context.getSharedPreferences("autoLoginFile",
					Context.MODE_PRIVATE);
			Map<String, String> spMap = (Map<String, String>) sf.getAll();
			if(spMap.size() > 1 && "0".equals(spMap.get("autoLogin"))){
				name = spMap.get("userName");
			}
		}
		String account = escapeSql(name);
		// Inner-joins employe_data e to contacts_group twice: to c by e.n_groupid and to c1 by
		// e.n_companyId, which supply groupname and companyname. All three rows must carry the
		// same account, and c must have n_txltype 0. An employee whose group or company row is
		// missing for the account is therefore left out. Rows come back ordered by the raw name.
		String where = "SELECT  e.n_id      as n_id    , e.c_mobile  as  c_mobile  , e.c_name    as  c_name  , e.c_mail     as c_mail   , e.b_photo    as b_photo   , e.c_position  as c_position  , e.n_sex       as n_sex  , e.c_brithday   as c_brithday , e.c_officephone  as c_officephone, e.c_summary     as c_summary , e.n_provice    as n_provice , e.n_list_id    as n_list_id , e.c_creater    as c_creater , e.c_date       as c_date , e.n_groupid    as n_groupid , e.n_operation  as n_operation , e.n_companyId  as n_companyId , e.c_homephone  as c_homephone , e.c_recv       as c_recv      , c.c_name as groupname ,  c1.c_name as companyname  FROM contacts_group AS c,employe_data AS e,contacts_group AS c1 WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id  and c.n_txltype = 0 and e.my_phone = '"
				+ account + "' and c1.my_phone = '" + account + "' and c.my_phone = '" + account + "' order by e.c_name ";
		// Logs the full SQL, account included, at verbose level.
		Log.v("DepartmentUtil", "QueryAllPerson.sql = " + where);
		try {
			cursor = EnterpriseContactsProvider.select_sql(where);
			if (null != cursor && cursor.getCount() > 0) {
				lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
				cursor.moveToFirst();
				EnterpriseEmployeBean bean;

				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					bean = new EnterpriseEmployeBean();
					bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
					String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
					// A name that is null, empty or the literal text "null" is shown as 未知.
					if(c_name == null || c_name.equals("") || c_name.equals("null")){
						bean.setC_name("未知");
					}else{
						bean.setC_name(c_name);
					}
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
					bean.setN_groupid( cursor.getInt(cursor.getColumnIndex("n_groupid")));
					// Every bean from this query gets the same type name, while the group-based
					// queries use the chosen group's name.
					bean.setC_type_name("全体员工");
					bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
					bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
					bean.setC_homephone(cursor.getString(cursor.getColumnIndex("c_homephone")));
					bean.setC_recv(cursor.getString(cursor.getColumnIndex("c_recv")));
					// The key uses the raw column value, not the fallback. "张三" is cut to "张",
					// which gives "z"; "Tom" keeps "T"; a stored "null" gives "n"; a null or empty
					// name gets a single space.
					if(c_name != null && !c_name.equals("")){
						String firstbyte = c_name.substring(0, 1);
						String firstchar = getSpells(firstbyte);
						bean.setSortKey(firstchar);
					}else{
						bean.setSortKey(" ");
					}
					lEnterpriseEmployeBeans.add(bean);
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when QueryAllPerson", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lEnterpriseEmployeBeans;
	}

	/**
	 * 查询部门里某组里的员工
	 * 
	 * @param enterpriseGroupBean
	 * @param context
	 */
	public List<EnterpriseEmployeBean> queryEmployeByEnterpriseGroup(EnterpriseGroupBean enterpriseGroupBean, Context context) {
		String name = UserSession.USER_NAME;
		if(name == null || name.equals("")){
			SharedPreferences sf = context.getSharedPreferences("autoLoginFile",
					Context.MODE_PRIVATE);
			Map<String, String> spMap = (Map<String, String>) sf.getAll();
			if(spMap.size() > 1 && "0".equals(spMap.get("autoLogin"))){
				name = spMap.get("userName");
			}
		}
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
		// A null group returns an empty list, but only after the account lookup above has run.
		if (enterpriseGroupBean == null) {
			return lEnterpriseEmployeBeans;
		}
		Cursor cursor = null;
		String companyid = "";
		// A level "1" row is a company whose whole c_path is its id. Deeper levels take the text
		// before the first "|", e.g. "12|34" gives 12, so their c_path must be non-null and must
		// contain "|".
		if ("1".equals(enterpriseGroupBean.getC_level())) {
			companyid = enterpriseGroupBean.getC_path();
		} else {
			companyid = enterpriseGroupBean.getC_path().substring(0, enterpriseGroupBean.getC_path().indexOf("|"));
		}
		// The group id and company id are spliced in unquoted as numbers, so both must be numeric
		// text; only the account is quoted and escaped. Each employee must match both the chosen
		// group and its company.
		String account = escapeSql(name);
		// 按员工所属具体单位和所属单位过滤
		String where = "SELECT  e.n_id      as n_id    , e.c_mobile  as  c_mobile  , e.c_name    as  c_name  , e.c_mail     as c_mail   , e.b_photo    as b_photo   , e.c_position  as c_position  , e.n_sex       as n_sex  , e.c_brithday   as c_brithday , e.c_officephone  as c_officephone, e.c_summary     as c_summary , e.n_provice    as n_provice , e.n_list_id    as n_list_id , e.c_creater    as c_creater , e.c_date       as c_date , e.n_groupid    as n_groupid , e.n_operation  as n_operation , e.n_companyId  as n_companyId , e.c_homephone  as c_homephone , e.c_recv       as c_recv      , c.c_name as groupname ,  c1.c_name as companyname  FROM contacts_group  c,employe_data  e,contacts_group  c1  WHERE c.n_id = e.n_groupid and c1.n_id = e.n_companyId  and e.n_groupid = "
				+ enterpriseGroupBean.getN_id() + " and e.n_companyId = " + companyid
				+ " and c.n_txltype = 0 and e.my_phone = '" + account + "' and c1.my_phone = '" + account
				+ "' and c.my_phone = '" + account + "' order by e.c_name ";

		Log.v("DepartmentUtil", "queryEmployeByEnterpriseGroup.sql = " + where);
		try {
			cursor = EnterpriseContactsProvider.select_sql(where);
			if (null != cursor && cursor.getCount() > 0) {
				Log.i(tag, "cursor getCount = " + cursor.getCount());
				lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
				cursor.moveToFirst();
				EnterpriseEmployeBean bean;
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					bean = new EnterpriseEmployeBean();
					bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
					String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
					if(c_name == null || c_name.equals("") || c_name.equals("null")){
						bean.setC_name("未知");
					}else{
						bean.setC_name(c_name);
					}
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
					// Each bean carries the chosen group's name as its type name.
					bean.setC_type_name(enterpriseGroupBean.getC_name());
					bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
					bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
					bean.setC_homephone(cursor.getString(cursor.getColumnIndex("c_homephone")));
					bean.setC_recv(cursor.getString(cursor.getColumnIndex("c_recv")));
					// Same sort-key rule as queryAllEmploye: the first character of the raw name,
					// or a space when it is null or empty.
					if(c_name != null && !c_name.equals("")){
						String firstbyte = c_name.substring(0, 1);
						String firstchar = getSpells(firstbyte);
						bean.setSortKey(firstchar);
					}else{
						bean.setSortKey(" ");
					}
					lEnterpriseEmployeBeans.add(bean);
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when queryEmployeByEnterpriseGroup", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lEnterpriseEmployeBeans;
	}

	/**
	 * 查询某单位下的全部员工
	 * 
	 * @param enterpriseGroupBean
	 * @param context
	 */
	public List<EnterpriseEmployeBean> queryEmployeByEnterprise(EnterpriseGroupBean enterpriseGroupBean, Context context) {
		String name = UserSession.USER_NAME;
		if(name == null || name.equals("")){
			SharedPreferences sf = context.getSharedPreferences("autoLoginFile",
					Context.MODE_PRIVATE);
			Map<String, String> spMap = (Map<String, String>) sf.getAll();
			if(spMap.size() > 1 && "0".equals(spMap.get("autoLogin"))){
				name = spMap.get("userName");
			}
		}
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
		if (enterpriseGroupBean == null) {
			return lEnterpriseEmployeBeans;
		}
		Cursor cursor = null;
		String companyid = "";
		// Same company-id rule as queryEmployeByEnterpriseGroup: the whole path at level "1", else
		// the text before the first "|".
		if ("1".equals(enterpriseGroupBean.getC_level())) {
			companyid = enterpriseGroupBean.getC_path();
		} else {
			companyid = enterpriseGroupBean.getC_path().substring(0, enterpriseGroupBean.getC_path().indexOf("|"));
		}

		String account = escapeSql(name);
		// Only the company filter applies, so passing a department bean lists every employee of
		// its company, across all groups, ordered by name.
		String where = "SELECT  e.n_id      as n_id    , e.c_mobile  as  c_mobile  , e.c_name    as  c_name  , e.c_mail     as c_mail   , e.b_photo    as b_photo   , e.c_position  as c_position  , e.n_sex       as n_sex  , e.c_brithday   as c_brithday , e.c_officephone  as c_officephone, e.c_summary     as c_summary , e.n_provice    as n_provice , e.n_list_id    as n_list_id , e.c_creater    as c_creater , e.c_date       as c_date , e.n_groupid    as n_groupid , e.n_operation  as n_operation , e.n_companyId  as n_companyId , e.c_homephone  as c_homephone , e.c_recv       as c_recv      , c.c_name as groupname ,  c1.c_name as companyname  FROM contacts_group  c,employe_data  e,contacts_group  c1  WHERE c.n_id = e.n_groupid and c1.n_id = e.n_companyId  and e.n_companyId = "
				+ companyid + " and c.n_txltype = 0 and e.my_phone = '" + account + "' and c1.my_phone = '"
				+ account + "' and c.my_phone = '" + account + "' order by e.c_name ";

		Log.v("DepartmentUtil", "queryEmployeByEnterpriseGroup.sql = " + where);
		try {
			cursor = EnterpriseContactsProvider.select_sql(where);
			if (null != cursor && cursor.getCount() > 0) {
				Log.i(tag, "cursor getCount = " + cursor.getCount());
				lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
				cursor.moveToFirst();
				EnterpriseEmployeBean bean;
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					bean = new EnterpriseEmployeBean();
					bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
					String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
					if(c_name == null || c_name.equals("") || c_name.equals("null")){
						bean.setC_name("未知");
					}else{
						bean.setC_name(c_name);
					}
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
					// The type name is the passed bean's name, even when that bean is a
					// department.
					bean.setC_type_name(enterpriseGroupBean.getC_name());
					bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
					bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
					bean.setC_homephone(cursor.getString(cursor.getColumnIndex("c_homephone")));
					bean.setC_recv(cursor.getString(cursor.getColumnIndex("c_recv")));
					if(c_name != null && !c_name.equals("")){
						String firstbyte = c_name.substring(0, 1);
						String firstchar = getSpells(firstbyte);
						bean.setSortKey(firstchar);
					}else{
						bean.setSortKey(" ");
					}
					lEnterpriseEmployeBeans.add(bean);
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when queryEmployeByEnterpriseGroup", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lEnterpriseEmployeBeans;
	}

	/**
	 * 根据手机号码搜索通讯录中的员工
	 * 
	 * @param phonenum
	 * @param context
	 */
	public List<EnterpriseEmployeBean> queryEmployeByPhoneNum(String phonenum, Context context) {
		List<EnterpriseEmployeBean> lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
		Cursor cursor = null;
		String name = UserSession.USER_NAME;
		if(name == null || name.equals("")){
			SharedPreferences sf = context.getSharedPreferences("autoLoginFile",
					Context.MODE_PRIVATE);
			Map<String, String> spMap = (Map<String, String>) sf.getAll();
			if(spMap.size() > 1 && "0".equals(spMap.get("autoLogin"))){
				name = spMap.get("userName");
			}
		}
		String account = escapeSql(name);
		// Exact match on the escaped mobile number, with no partial matching; a null phonenum
		// becomes the text 'null'.
		String where = "SELECT  e.n_id      as n_id    , e.c_mobile  as  c_mobile  , e.c_name    as  c_name  , e.c_mail     as c_mail   , e.b_photo    as b_photo   , e.c_position  as c_position  , e.n_sex       as n_sex  , e.c_brithday   as c_brithday , e.c_officephone  as c_officephone, e.c_summary     as c_summary , e.n_provice    as n_provice , e.n_list_id    as n_list_id , e.c_creater    as c_creater , e.c_date       as c_date , e.n_groupid    as n_groupid , e.n_operation  as n_operation , e.n_companyId  as n_companyId , e.c_homephone  as c_homephone , e.c_recv       as c_recv      , c.c_name as groupname ,  c1.c_name as companyname  FROM contacts_group  c,employe_data  e,contacts_group  c1  WHERE c.n_id = e.n_groupid and c1.n_id = e.n_companyId  and e.c_mobile = '"
				+ escapeSql(phonenum) + "' and c.n_txltype = 0 and e.my_phone = '" + account + "' and c1.my_phone = '" + account
				+ "' and c.my_phone = '" + account + "' order by e.c_name ";

		Log.v("DepartmentUtil", "queryEmployeByEnterpriseGroup.sql = " + where);
		try {
			cursor = EnterpriseContactsProvider.select_sql(where);
			if (null != cursor && cursor.getCount() > 0) {
				Log.i(tag, "cursor getCount = " + cursor.getCount());
				lEnterpriseEmployeBeans = new ArrayList<EnterpriseEmployeBean>();
				cursor.moveToFirst();
				EnterpriseEmployeBean bean;
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					bean = new EnterpriseEmployeBean();
					bean.setN_id(cursor.getInt(cursor.getColumnIndex("n_id")));
					bean.setC_mobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
					String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
					if(c_name == null || c_name.equals("") || c_name.equals("null")){
						// Unnamed employees show their mobile number here instead of 未知.
						bean.setC_name(cursor.getString(cursor.getColumnIndex("c_mobile")));
					}else{
						bean.setC_name(c_name);
					}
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

					// No type name is set in this query, so that field keeps whatever the bean
					// starts with.
					bean.setC_c_name(cursor.getString(cursor.getColumnIndex("groupname")));
					bean.setC_companyname(cursor.getString(cursor.getColumnIndex("companyname")));
					bean.setC_homephone(cursor.getString(cursor.getColumnIndex("c_homephone")));
					bean.setC_recv(cursor.getString(cursor.getColumnIndex("c_recv")));
					// The sort key still comes from the raw name, so an entry shown by its number
					// gets a single-space key.
					if(c_name != null && !c_name.equals("")){
						String firstbyte = c_name.substring(0, 1);
						String firstchar = getSpells(firstbyte);
						bean.setSortKey(firstchar);
					}else{
						bean.setSortKey(" ");
					}
					lEnterpriseEmployeBeans.add(bean);
				}
			}
		} catch (Exception e) {
			Log.e(tag, "Error when queryEmployeByEnterpriseGroup", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lEnterpriseEmployeBeans;
	}

	/**
	 * 转化汉字字符串为拼音首字母
	 * 
	 * @param characters
	 */
	public String getSpells(String characters) {
		StringBuffer buffer = new StringBuffer();
		// Each char is handled on its own. A char below 128 (ch >> 7 == 0) appends the whole input
		// string, which for the one-character strings the queries pass is that char. Any other
		// char appends its pinyin initial, e.g. "张" gives "z" and "A" gives "A".
		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			if ((ch >> 7) == 0) {// 右移7位为0则是ASCII字符，否则按汉字处理
									// 首字母和非汉字混合的简单处理了。
				buffer.append(characters);
			} else {
				Character spell = getFirstLetter(ch);
				// A null from getFirstLetter becomes "-". convert itself returns '-' for codes
				// outside its table, so both paths give the same marker.
				buffer.append(spell == null ? "-" : String.valueOf(spell));
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取一个汉字的首字母
	 * 
	 * @param chinese
	 */
	public Character getFirstLetter(char chinese) {
		byte[] uniCode = null;
		Character s = null;
		try {
			// GBK writes a Chinese character as two bytes with the high bit set, so both are
			// negative as Java bytes. A character GBK cannot encode is replaced by '?' (63).
			uniCode = String.valueOf(chinese).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Returns null when the runtime has no GBK charset.
			return s;
		}
		// A positive first byte means a one-byte encoding, including the '?' replacement, so no
		// initial is given.
		if (uniCode[0] < 128 && uniCode[0] > 0) {
			return s;
		} else {
			// convert rewrites this array in place; the array is local to this call.
			return convert(uniCode);
		}
	}

	/**
	 * 获取一个汉字的拼音首字母。 GB码两个字节分别减去160，转换成10进制码组合就可以得到区位码 例如汉字“你”的GB码是0xC4/0xE3，分别减去0xA0（160）就是0x24/0x43
	 * 0x24转成10进制就是36，0x43是67，那么它的区位码就是3667，在对照表中读音为‘n’
	 */
	private char convert(byte[] bytes) {
		// Stays '-' when no range matches.
		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			// Byte subtraction wraps: 0xC4 is -60 as a byte, and -60 - 160 = -220, which wraps
			// back to 36; 0xE3 (-29) likewise becomes 67.
			bytes[i] -= GB_SP_DIFF;
		}
		// Only the first two bytes count. Lead bytes 0x81 to 0xA0 give a zone of 0 or below, so
		// their codes fall under 1601 and the result stays '-'.
		secPosValue = bytes[0] * 100 + bytes[1];
		// Checks the 23 half-open ranges in order. 3667 lies in [3635, 3722) at index 12, which
		// gives 'n'. A code below 1601, or 5600 and above, matches none.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}
}
