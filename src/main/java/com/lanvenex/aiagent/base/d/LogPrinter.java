/*
 * Defines the log sink that Logger2 prefers over android.util.Log, with one method per level, each
 * taking a tag and message and returning an int.
 */
package com.lanvenex.aiagent.base.d;

public interface LogPrinter {

    public int d(String tag, String message) ;
    public int i(String tag, String message);
    public int e(String tag, String message);
    public int e(String tag, String message, Throwable tr);
    public int w(String tag, String message);

}
