/*
 * Static logging facade that sends every call to one CloudTaesLog instance created with the "Taes"
 * and "Account" names, so all account code shares that logger. The tagged variants pass an event
 * name, an optional property map and a flow-control flag straight through.
 */
package com.tencent.taes.account;

import com.tencent.taes.log.CloudTaesLog;

import java.util.Map;

public class AccountLogger {

    /**
     * Created once when the class is first loaded and never reassigned.
     */
    private static CloudTaesLog logger = CloudTaesLog.getLog("Taes", "Account");

    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void debugTagged(String tag, String msg, String eventName,boolean takeFlowControl) {
        logger.d(tag, msg, eventName, takeFlowControl);
    }

    public static void errorTaggedWithMap(String tag, String msg, String eventName, Map<String, String> properties, boolean takeFlowControl) {
        logger.e(tag,msg,eventName,properties,takeFlowControl);
    }
    /**
     * Same as errorTaggedWithMap; the extra map is passed on as the properties.
     */
    public static void errorWithExtra(String tag, String msg, String eventName, Map<String, String> extra, boolean takeFlowControl) {
        errorTaggedWithMap(tag, msg, eventName, extra, takeFlowControl);
    }

    public static void debugTaggedWithMap(String tag, String msg, String eventName, Map<String, String> properties, boolean takeFlowControl) {
        logger.d(tag,msg,eventName,properties,takeFlowControl);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        logger.e(tag,msg,throwable);
    }

}
