/*
 * Installs itself as the default uncaught exception handler for the whole process and keeps the
 * handler it replaced. On a crash it logs the exception and writes its stack trace to a
 * timestamped file under MUtil.CACHE_ROOT_DIR and MUtil.CACHE_LOG. It then passes the crash to the
 * previous handler.
 */
package com.emp.merge.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把异常写入日志目录(/sdy/cxb/log/), 再交给系统默认处理
 */
public class OnSystemCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String tag = OnSystemCrashHandler.class.getSimpleName();

	private static OnSystemCrashHandler instance = null;

	/**
	 * The handler that was in place before init; null when there was none, in which case nothing
	 * runs after the log is saved.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private OnSystemCrashHandler() {
	}

	public static synchronized OnSystemCrashHandler getInstance() {
		if (instance == null) {
			instance = new OnSystemCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Skipping when already installed keeps a second init from storing this object as its own
		// previous handler, which would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(tag, "Uncaught exception in thread " + thread.getName(), ex);
		saveCrashLog(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		// With no root directory set, no file is written, but the crash is still forwarded.
		if (MUtil.CACHE_ROOT_DIR == null) {
			return;
		}
		PrintWriter pw = null;
		try {
			File dir = new File(MUtil.CACHE_ROOT_DIR, MUtil.CACHE_LOG);
			dir.mkdirs();
			// The name has one-second precision, and FileWriter replaces an existing file, so two
			// crashes in the same second keep only the later trace.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(pw);
		} catch (Exception e) {
			Log.e(tag, "Error when saveCrashLog", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
