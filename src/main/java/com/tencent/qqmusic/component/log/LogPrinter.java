/*
 * Abstracts log output: i for info messages, e for errors with a throwable.
 */
package com.tencent.qqmusic.component.log;

public interface LogPrinter {
   void i(String tag, String msg);

   void e(String tag, String msg, Throwable throwable);
}
