/*
 * Static helpers that insert, update, delete and query rows through EnterpriseContactsProvider,
 * using CONTENT_URI1 for the hierarchical path/level/name rows and CONTENT_URI2 for the detailed
 * personal rows. Rows belong to an owner stored in my_phone, so single-row updates and deletes
 * match on both n_id and my_phone. The bulk deletes fall back to deleting with no selection when
 * the owner is null, empty or the text "null". Every method catches any exception and only prints
 * it, so callers get no error signal: writes fail silently and select returns null.
 */
package emp.view.businessContacts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 企业通信录数据库处理类
 */
public class EnterpriseContactsData {

    /**
     * 新增部门和个人数据
     */
    public static void save1(Context ctx, int n_id, String c_path, int n_fatherid,
                             String c_level, String c_name, int n_people,
                             String c_telephone, String c_check, String d_date,
                             int n_version, int n_delflag, int n_txltype,
                             int n_operation, String my_phone) {
        try {
            ContentValues con1 = new ContentValues();
            // n_id and my_phone are written only on insert; the update methods use them as the
            // match key instead of as values.
            con1.put("n_id", n_id);
            con1.put("c_path", c_path);
            con1.put("n_fatherid", n_fatherid);
            con1.put("c_level", c_level);
            con1.put("c_name", c_name);
            con1.put("n_people", n_people);
            con1.put("c_telephone", c_telephone);
            con1.put("c_check", c_check);
            con1.put("d_date", d_date);
            con1.put("n_version", n_version);
            con1.put("n_txltype", n_txltype);
            con1.put("n_operation", n_operation);
            con1.put("my_phone", my_phone);
            // The returned row URI is discarded, so the caller cannot tell whether the insert
            // succeeded.
            ctx.getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI1, con1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新部门和个人数据
     */
    public static void update1(Context ctx, int n_id, String c_path, int n_fatherid,
                               String c_level, String c_name, int n_people,
                               String c_telephone, String c_check, String d_date,
                               int n_version, int n_delflag, int n_txltype,
                               int n_operation, String my_phone) {
        try {
            // Omits n_id and my_phone so the matched row keeps its key.
            ContentValues con1 = new ContentValues();
            con1.put("c_path", c_path);
            con1.put("n_fatherid", n_fatherid);
            con1.put("c_level", c_level);
            con1.put("c_name", c_name);
            con1.put("n_people", n_people);
            con1.put("c_telephone", c_telephone);
            con1.put("c_check", c_check);
            con1.put("d_date", d_date);
            con1.put("n_version", n_version);
            con1.put("n_txltype", n_txltype);
            con1.put("n_operation", n_operation);
            // n_id is an int joined into the clause, while my_phone is bound as an argument;
            // String.valueOf turns a null my_phone into the text "null", so the update then
            // matches only rows whose my_phone is literally "null".
            String where = " n_id = " + n_id + " and my_phone = ?";
            ctx.getContentResolver().update(EnterpriseContactsProvider.CONTENT_URI1, con1,
                    where, new String[] { String.valueOf(my_phone) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除部门和个人数据
     */
    public static void delete1(Context ctx, int n_id, String my_phone) {
        try {
            // Same key as the update: n_id 12 with my_phone "138" removes only that owner's row 12
            // from CONTENT_URI1.
            String where = " n_id = " + n_id + " and my_phone = ?";
            ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI1, where,
                    new String[] { String.valueOf(my_phone) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除部门和个人数据全部
     */
    public static void deleteAll1(Context ctx, String my_phone) {
        try {
            // null, "" and "null" all count as having no owner; for example, deleteAll1(ctx,
            // "null") takes the else branch.
            if (my_phone != null && !my_phone.equals("") && !my_phone.equals("null")) {
                String where = " my_phone = ?";
                ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI1, where,
                        new String[] { my_phone });
            } else {
                // With no selection, the provider is asked to delete every row under CONTENT_URI1,
                // whatever its my_phone.
                ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI1, null,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增个人数据
     */
    public static void save2(Context ctx, int n_id, String c_mobile, String c_name,
                             String c_mail, String b_photo, String c_position, int n_sex,
                             String c_brithday, String c_officephone, String c_summary,
                             int n_provice, int n_list_id, String c_creater, String c_date,
                             int n_groupid, int n_companyId, int n_operation, String my_phone,
                             String c_homephone, String c_recv) {
        try {
            ContentValues con1 = new ContentValues();
            // Columns mirror the personal fields one to one, including n_list_id and n_groupid,
            // which link the person to other records.
            con1.put("n_id", n_id);
            con1.put("c_mobile", c_mobile);
            con1.put("c_name", c_name);
            con1.put("c_mail", c_mail);
            con1.put("b_photo", b_photo);
            con1.put("c_position", c_position);
            con1.put("n_sex", n_sex);
            con1.put("c_brithday", c_brithday);
            con1.put("c_officephone", c_officephone);
            con1.put("c_summary", c_summary);
            con1.put("n_provice", n_provice);
            con1.put("n_list_id", n_list_id);
            con1.put("c_creater", c_creater);
            con1.put("c_date", c_date);
            con1.put("n_groupid", n_groupid);
            con1.put("n_companyId", n_companyId);
            con1.put("n_operation", n_operation);
            con1.put("my_phone", my_phone);
            con1.put("c_homephone", c_homephone);
            con1.put("c_recv", c_recv);
            // Targets CONTENT_URI2, unlike save1.
            ctx.getContentResolver().insert(EnterpriseContactsProvider.CONTENT_URI2, con1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新个人数据
     */
    public static void update2(Context ctx, int n_id, String c_mobile, String c_name,
                               String c_mail, String b_photo, String c_position, int n_sex,
                               String c_brithday, String c_officephone, String c_summary,
                               int n_provice, int n_list_id, String c_creater, String c_date,
                               int n_groupid, int n_companyId, int n_operation, String my_phone,
                               String c_homephone, String c_recv) {
        try {
            ContentValues con1 = new ContentValues();
            // Every column except n_id and my_phone is overwritten, so a null argument writes null
            // into that column.
            con1.put("c_mobile", c_mobile);
            con1.put("c_name", c_name);
            con1.put("c_mail", c_mail);
            con1.put("b_photo", b_photo);
            con1.put("c_position", c_position);
            con1.put("n_sex", n_sex);
            con1.put("c_brithday", c_brithday);
            con1.put("c_officephone", c_officephone);
            con1.put("c_summary", c_summary);
            con1.put("n_provice", n_provice);
            con1.put("n_list_id", n_list_id);
            con1.put("c_creater", c_creater);
            con1.put("c_date", c_date);
            con1.put("n_groupid", n_groupid);
            con1.put("n_companyId", n_companyId);
            con1.put("n_operation", n_operation);
            con1.put("c_homephone", c_homephone);
            con1.put("c_recv", c_recv);
            // A null my_phone again becomes the text "null" through String.valueOf.
            String where = " n_id = " + n_id + " and my_phone = ?";
            ctx.getContentResolver().update(EnterpriseContactsProvider.CONTENT_URI2, con1,
                    where, new String[] { String.valueOf(my_phone) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除个人数据
     */
    public static void delete2(Context ctx, int n_id, String my_phone) {
        try {
            // Removes one person row from CONTENT_URI2 for this owner only.
            String where = " n_id = " + n_id + " and my_phone = ?";
            ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI2, where,
                    new String[] { String.valueOf(my_phone) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除个人数据全部
     */
    public static void deleteAll2(Context ctx, String my_phone) {
        try {
            // The same owner test as deleteAll1, but applied to CONTENT_URI2.
            if (my_phone != null && !my_phone.equals("") && !my_phone.equals("null")) {
                String where = " my_phone = ?";
                ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI2, where,
                        new String[] { my_phone });
            } else {
                // Without a valid owner, asks the provider to remove every person row for all
                // owners.
                ctx.getContentResolver().delete(EnterpriseContactsProvider.CONTENT_URI2, null,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询部门和个人数据
     */
    public static Cursor select(Context ctx, String[] projection, String where,
                                String[] whereArgs, String sortOrder) {
        // Stays null if the query throws; ContentResolver.query can also return null itself, so
        // callers must check for null and close a non-null cursor.
        Cursor cursor = null;
        try {
            // Reads only CONTENT_URI1; the selection, arguments and sort order pass through to the
            // provider unchanged.
            cursor = ctx.getContentResolver().query(EnterpriseContactsProvider.CONTENT_URI1,
                    projection, where, whereArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
