/*
 * Holds one static boolean shared across the process; it starts false and changes only through
 * setFlag.
 */
package com.tencent.wecarflow;

public class GlobalFlag {
    private static boolean flag = false;

    /**
     * 获取当前Flag的值
     *
     * @return flag当前的Flag参数的值
     */
    public static boolean getFlag() {
        return flag;
    }

    /**
     * 设置FLag的参数
     *
     * @param flag 要设置的FLag参数的值
     */
    public static void setFlag(boolean flag) {
        GlobalFlag.flag = flag;
    }
}
