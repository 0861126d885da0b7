/*
 * Receives log lines at five levels, each as a tag and a message.
 */
package com.tencent.taeslog;

public interface ILogHooker {
    public void d(String tag, String msg);
    public void e(String tag, String msg);
    public void i(String tag, String msg);
    public void v(String tag, String msg);
    public void w(String tag, String msg);
}
