/*
 * Singleton default handler. init records the context and package name and installs the handler in
 * front of the previous one, which is called after the log is written.
 */
package com.game.main;

import android.content.Context;
import android.util.Log;

import com.util.AppUtil;

/**
 * 未捕获异常: 把堆栈追加到应用文件 crash.log,再交给原处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context context;
	private String packageName;
	private Thread.UncaughtExceptionHandler next;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		// Skipped when already installed, so a second init does not make the handler its own
		// successor and recurse.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			next = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		AppUtil.writeTxtToFile(packageName + " " + thread.getName() + " " + Log.getStackTraceString(e),
				context.getFilesDir() + "/", "crash.log");
		// Null when no earlier handler existed; then only the log is written.
		if (next != null) {
			next.uncaughtException(thread, e);
		}
	}
}
