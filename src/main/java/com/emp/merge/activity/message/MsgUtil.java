/*
 * Formats message timestamps for display, parses text timestamps, and writes to two content
 * providers: it marks SMS threads as read and adds numbers to a firewall provider table. All calls
 * go through the one instance that getInstance creates on first use. The class keeps no other
 * state, so its methods can be called in any order. The SMS update runs on its own background
 * thread. The firewall queries, writes and toasts run on the caller's thread.
 */
package com.emp.merge.activity.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import emp.view.firewall.database.FireWallProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * (1)时间格式转化类
 * (2)更新短信已读
 */
public class MsgUtil {

    /**
     * 单例
     */
    private static MsgUtil instance = null;
    /**
     * Private so that instances come only from getInstance.
     */
    private MsgUtil() {

    }

    public static MsgUtil getInstance() {
        // Created on the first request; later calls return the same object.
        if(null == instance) {
            instance = new MsgUtil();
        }
        return instance;
    }

    // 将时间戳转换为时
    public String translateTime(long DateStr) {
        // Stays empty if a parse step throws, so the caller gets an empty string instead of an
        // exception.
        String formatDateStr = "";
        try {
            Date currentDate = new java.sql.Date(System.currentTimeMillis());
            // Formatting to yyyy-MM-dd and parsing back drops the time of day and leaves local
            // midnight, so the subtraction below counts calendar days, not elapsed 24-hour spans.
            currentDate = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(currentDate));
            Date msgDate = new java.sql.Date(DateStr);
            msgDate = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(msgDate));

            // Integer division by one day in milliseconds. Example: a message sent late yesterday
            // evening, read just after midnight, gives midnight today minus midnight yesterday, so
            // deltaTime is 1 although fewer than 24 hours passed. A future timestamp gives a
            // negative value and falls into the time-only branch.
            long deltaTime = (currentDate.getTime() - msgDate.getTime()) / (1000 * 3600 * 24);
            if (deltaTime > 2) {
                SimpleDateFormat converted;
                // getYear is compared on both truncated dates, so only the year counts. A message
                // older than two days shows month and day within the current year, and the full
                // date otherwise.
                if (msgDate.getYear() == currentDate.getYear()) {
                    converted = new SimpleDateFormat("MM月dd日");
                } else {
                    converted = new SimpleDateFormat("yyyy-MM-dd");
                }
                // Formats the untruncated timestamp; these patterns have no time fields, so the
                // result is the same as for the truncated date.
                formatDateStr = converted.format(new java.sql.Date(DateStr));
            } else {
                SimpleDateFormat converted = new SimpleDateFormat("HH:mm");
                // A deltaTime of 2 prefixes the word for the day before yesterday, 1 prefixes the
                // word for yesterday, and 0 or less shows only hours and minutes.
                if (deltaTime > 1) {
                    formatDateStr = "前天" + converted.format(new Date(DateStr));

                } else if (deltaTime > 0) {
                    formatDateStr = "昨天" + converted.format(new Date(DateStr));

                } else {
                    formatDateStr = converted.format(new Date(DateStr));

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDateStr;

    }

    // sting 类型的时间转化为long 类型
    public Long stringDateToLong(String dateStr){
        Long data = null;
        // Input must match this pattern and is read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateStr);
            data = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that fails to parse yields the current time, so a ParseException still
            // gives a usable value.
            data = System.currentTimeMillis();
        }
        return data;
    }


    /**
     * 更新短信为已读
     */
    public void updateToHasReadStatus(final Context appContext, final String thread_id) {
        try{
            Log.e(MsgUtil.class.getSimpleName(), "updateToHasReadStatus, thread_id= " + thread_id);
            // The provider update runs on a new thread, so the caller returns at once. The
            // surrounding try only covers starting the thread; an exception inside run is not
            // caught here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver cr = appContext.getContentResolver();
                    ContentValues cv = new ContentValues();

                    // Marks as read every SMS row whose thread_id equals the argument; thread_id +
                    // "" turns a null argument into the text null.
                    cv.put("read", "1");

                    cr.update(Uri.parse("content://sms"), cv,
                            " thread_id=? ",
                            new String[] { thread_id + "" });
                }
            }).start();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加到黑名单
     */
    @SuppressWarnings("deprecation")
	public boolean addToBlacklist(Context appContext, String phoneNum) {
        // Returns true when this call leaves the number stored with hold_up_rule 5. A non-deleted,
        // non-cloud row for the number with rule 1 is switched to 5. Otherwise a new row is
        // inserted, unless a row with rule 5 already exists, in which case a failure toast is
        // shown and false is returned. Any exception is printed and gives false.
        try{
            String holdUpType = "5";
            Cursor cursor2 = appContext.getContentResolver().query(FireWallProvider.CONTENT_URI2,
                    null,
                    " judge_condition = ? and is_delete = 0 and is_cloud = 0 " +
                            "and hold_up_rule = 1", new String[] { phoneNum },
                    null);

            // Only the first matching row is changed if several match.
            if(cursor2 != null && cursor2.getCount() != 0){
                try{
                    ContentValues updateValues;
                    cursor2.moveToFirst();
                    String _id = cursor2.getString(cursor2.getColumnIndex("_id"));
                    updateValues = new ContentValues();
                    updateValues.put("hold_up_rule", holdUpType);

                    appContext.getContentResolver().update(FireWallProvider.CONTENT_URI2, updateValues,
                            " _id = " + _id, null);
                    Toast.makeText(appContext, "添加成功",Toast.LENGTH_LONG).show();
                    return true;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally {
                    // Closes the first cursor whether the update succeeds or throws; on success
                    // this runs after return true has been evaluated.
                    if (cursor2 != null)
                        cursor2.close();
                }
            }
            else {
                // Reached when the first query found no rule-1 row or returned null; it checks for
                // a row already at rule 5 so that no second one is inserted.
                Cursor cursor1 = null;
                try {
                    cursor1 = appContext.getContentResolver().query(FireWallProvider.CONTENT_URI2,
                            null,
                            " judge_condition = ? and is_delete = 0 and is_cloud = 0 "
                            + "and hold_up_rule = " + holdUpType,
                            new String[] { phoneNum }, null);

                    // A null cursor counts as no existing row, so the insert still runs.
                    if (cursor1 == null || cursor1.getCount() == 0) {
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("hold_up_rule", holdUpType);
                        updateValues.put("judge_condition", phoneNum);
                        updateValues.put("is_delete", 0);
                        updateValues.put("is_cloud", 0);
                        appContext.getContentResolver().insert(
                                FireWallProvider.CONTENT_URI2, updateValues);
                        Toast.makeText(appContext, "添加成功", Toast.LENGTH_LONG)
                                .show();
                        return true;
                    } else {
                        Toast.makeText(appContext, "添加失败，此号码已存在", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // On this path cursor2 may be a non-null empty cursor, so it is closed here as
                    // well.
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
	}
}
