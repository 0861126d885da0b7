/*
 * Static front for logging: every call is forwarded to the current BaseILog. It starts as a
 * LogDefaultImpl and can be swapped at any time.
 */
package com.tencent.taes.okhttp.log;

/**
 * 日志工具类
 */
public class LogUtils {

	/**
	 * http日志开关,默认关闭
	 */
	public static boolean mOpenHttpLog = false;

	public static BaseILog log = null;

	static {
		log = new LogDefaultImpl();
	}

	/**
	 * Set the log implementation
	 */
	public static void setLogImpl(BaseILog iLog) {
		// Passing null silences all output, because every method below checks for null first.
		log = iLog;
	}

	public static void v(String tag, String msg) {
		if (log != null) {
			log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (log != null) {
			log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (log != null) {
			log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (log != null) {
			log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (log != null) {
			log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tp) {
		if (log != null) {
			log.e(tag, msg, tp);
		}
	}

	/**
	 * 是否打开Http日志
	 */
	public static void openHttpLog(boolean openOrNot) {
		// Only stores the flag. Within this class, only isOpenHttpLog reads it.
		mOpenHttpLog = openOrNot;
	}

	/**
	 * 获取http 日志开关标识
	 */
	public static boolean isOpenHttpLog() {
		return mOpenHttpLog;
	}

}
