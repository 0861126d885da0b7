/*
 * Routes log calls by level to an installed LogPrinter when one is set. Otherwise they go to
 * android.util.Log only while debugging is enabled, and are dropped with a return of 0 when it is
 * not. The warning overload that takes a Throwable flattens the cause chain into text for the
 * printer, since LogPrinter.w takes no Throwable.
 */
package com.lanvenex.aiagent.base.d;

import android.util.Log;

import com.lanvenex.aiagent.base.f.DebugConfig;

public class Logger2 {

    /**
     * Copied once when this class initializes, so changing DebugConfig.enabled afterwards does not
     * switch android.util.Log output on or off.
     */
    private static final boolean enabled = DebugConfig.enabled;

    private static LogPrinter printer;

    public static int warn(String tag, String message, Throwable tr) {
        if (printer!=null) {
            return printer.w(tag,message+"\n"+stackTraceToString(tr));
        }else if (enabled){
            return Log.w(tag,message,tr);
        }
        return 0;
    }

    /**
     * Joins the toString of each throwable in the cause chain, without stack frames. For example,
     * an IOException caused by an EOFException gives the IOException line, then a line starting
     * with Cause by: and the EOFException. Null gives an empty string.
     */
    public static String stackTraceToString(Throwable e){
        if (e == null) {
            return "";
        }

        //stops when a throwable's cause is the throwable itself
        Throwable cause = null;
        StringBuilder sb = new StringBuilder();
        // Comparing with the previous throwable ends the loop when a throwable names itself as its
        // cause.
        while (e != null && e != cause){
            if (sb.length() > 0) {
                sb.append("\n Cause by: ");
            }
            sb.append(e);
            cause = e;
            e = e.getCause();
        }
        String rtn = sb.toString();
        return rtn;
    }

    public static int error(String tag, String message) {
        if (printer!=null) {
            return printer.e(tag,message);
        }else if (enabled){
            return Log.e(tag,message);
        }
        return 0;
    }

    public static int error(String tag, String message, Throwable tr) {
        if (printer!=null) {
            return printer.e(tag,message,tr);
        }else if (enabled){
            return Log.e(tag,message,tr);
        }
        return 0;
    }

    public static int debug(String tag, String message) {
        if (printer!=null) {
            return printer.d(tag,message);
        }else if (enabled){
            return Log.d(tag,message);
        }
        return 0;
    }

    public static int info(String tag, String message) {
        if (printer!=null) {
            return printer.i(tag,message);
        }else if (enabled){
            return Log.i(tag,message);
        }
        return 0;
    }

    public static int warn(String tag, String message) {
        if (printer!=null) {
            return printer.w(tag,message);
        }else if (enabled){
            return Log.w(tag,message);
        }
        return 0;
    }

}
