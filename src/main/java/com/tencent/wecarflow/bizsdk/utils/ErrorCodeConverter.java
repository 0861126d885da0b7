/*
 * Translates base error codes into SDK error codes through a static lookup table. Most listed
 * codes map to themselves, while 32001 maps to 9001, 31000 through 31006 map to 9000 and 31007
 * maps to 9999. A code missing from the table falls back by its size in converter.
 */
package com.tencent.wecarflow.bizsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk错误码转换
 */
public class ErrorCodeConverter {


    // base错误码到sdk错误码的映射规则
    private static final Map<Integer, Integer> errorCodeMap = new HashMap<>();

    static {
        // The table is filled only in this block and each key is put once, so the order of the
        // puts has no effect.
        errorCodeMap.put(11003, 11003);
        errorCodeMap.put(11004, 11004);
        errorCodeMap.put(11010, 11010);
        errorCodeMap.put(11008, 11008);
        errorCodeMap.put(11009, 11009);
        errorCodeMap.put(11005, 11005);
        errorCodeMap.put(11006, 11006);
        errorCodeMap.put(11007, 11007);
        errorCodeMap.put(14001, 14001);
        errorCodeMap.put(14002, 14002);
        errorCodeMap.put(11000, 11000);
        errorCodeMap.put(11002, 11002);
        errorCodeMap.put(10002, 10002);
        errorCodeMap.put(11001, 11001);
        errorCodeMap.put(10000, 10000);
        errorCodeMap.put(10001, 10001);
        errorCodeMap.put(21001, 21001);
        errorCodeMap.put(21002, 21002);
        errorCodeMap.put(11011, 11011);
        errorCodeMap.put(32004, 32004);
        errorCodeMap.put(14003, 14003);
        errorCodeMap.put(14004, 14004);
        errorCodeMap.put(32001, 9001);
        errorCodeMap.put(31001, 9000);
        errorCodeMap.put(31002, 9000);
        errorCodeMap.put(31003, 9000);
        errorCodeMap.put(31004, 9000);
        errorCodeMap.put(31006, 9000);
        errorCodeMap.put(31005, 9000);
        errorCodeMap.put(31000, 9000);
        errorCodeMap.put(31007, 9999);
    }

    /**
     * base错误码转换成sdk错误码
     */
    public static int converter(int errorCode) {
        // 默认未知错误
        int unknowError = errorCode <= 9999 ? 9000 : 9999;
        // A table entry wins over the fallback. For example, 31003 gives 9000 from its entry,
        // 20002 is absent and above 9999 so it gives 9999, and an absent 500 gives 9000.
        return errorCodeMap.containsKey(errorCode) ? errorCodeMap.get(errorCode) : unknowError;
    }
}
