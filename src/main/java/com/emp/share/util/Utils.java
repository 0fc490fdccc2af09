/*
 * Static helpers that format a byte count as KB or MB text and check for an active network. They
 * also split a file name into base and suffix, with fallbacks for empty input. The last one shows
 * a confirm-cancel dialog that reports the choice through a ResponseCallback.
 */
package com.emp.share.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.emp.share.callback.ResponseCallback;

import java.text.DecimalFormat;

public class Utils {
    public static final String DEFAULT_FILE_NAME = "Temp";
    public static final String DEFAULT_FILE_SUFFIX = ".temp";
    public Utils() {
    }

    /***
     *
     * @param l
     * 该方法的功能：将文件大小byte 换为kb 或mb
     * @return size
     */
    public static String convertByteToMBorKB(long l) {
        String size = "";
        // Below 1 MiB the size is given in whole KB, rounded by DecimalFormat's half-even default,
        // so 1536 bytes gives 2KB and 0 gives 0KB. At or above 1 MiB it is MB with up to two
        // decimals, so 1572864 gives 1.5MB.
        if (l < 1024 * 1024) {
            float temp = (float) l / 1024;
            DecimalFormat df = new DecimalFormat("###");
            size = String.valueOf(df.format(temp)) + "KB";
        } else {
            float temp = (float) l / (1024 * 1024);
            DecimalFormat df = new DecimalFormat("###.##");
            size = String.valueOf(df.format(temp)) + "MB";
        }
        return size;
    }

    /***
     *
     * @param context
     * @return 描述：判断网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // Looks up the service by its literal name "connectivity", the value of
        // Context.CONNECTIVITY_SERVICE; returns false when no network is active.
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService("connectivity");
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable();
    }

    public static String getFileName(String fileName) {
        String fileNameNoSuffix = "";
        if (!TextUtils.isEmpty(fileName)) {
            // Cuts at the last dot: "a.b.txt" gives "a.b" and ".bashrc" gives an empty string,
            // while null or empty input gives Temp.
            if (fileName.contains(".")) {
                fileNameNoSuffix = fileName.substring(0,
                        fileName.lastIndexOf("."));
            } else {
                fileNameNoSuffix = fileName;
            }
        } else {
            fileNameNoSuffix = DEFAULT_FILE_NAME;
        }
        return fileNameNoSuffix;
    }

    public static String getFileSuffix(String fileName) {
        String fileNameSuffix = "";
        try {
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.contains(".")) {
                    // Takes the text after the last dot, without the dot, so "a.b.txt" gives
                    // "txt". A name with no dot is returned whole. An empty name falls back to
                    // ".temp", which does include the dot.
                    fileNameSuffix = fileName.substring(
                            fileName.lastIndexOf(".") + 1, fileName.length());
                } else {
                    fileNameSuffix = fileName;
                }
            } else {
                fileNameSuffix = DEFAULT_FILE_SUFFIX;
            }
        } catch (Exception e) {
            fileNameSuffix = DEFAULT_FILE_SUFFIX;
        }
        return fileNameSuffix;
    }

    /***
     * 显示是否取消对话框
     */
    public static void showDialog(Context context,
                                  final ResponseCallback responseCallBack) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确认取消吗？");
            // Confirm calls onFinished with null and then dismisses; cancel dismisses first and
            // then calls onCancel. With a null callback, either button just closes the dialog.
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public
                        void onClick(DialogInterface dialog,
                                     int which) {
                            if (responseCallBack != null) {
                                responseCallBack.onFinished(null);
                            }
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            if (responseCallBack != null) {
                                responseCallBack.onCancel();
                            }
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            // If building or showing the dialog throws, onError is called and the error is logged
            // instead of propagating.
            if (responseCallBack != null) {
                responseCallBack.onError();
            }
            Log.e(Utils.class.getSimpleName(),"Error dialog", e);
        }
    }


}
