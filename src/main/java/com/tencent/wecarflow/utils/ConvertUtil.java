/*
 * Walks the decimal digits from the left, writing each non-zero digit with its place unit, and a
 * single 零 for any run of zeros that comes before another non-zero digit.
 */
package com.tencent.wecarflow.utils;

/**
 * Numbers in Chinese numerals as they are spoken, e.g. 12 as 十二 and 105 as 一百零五.
 */
public class ConvertUtil {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** Numbers from 0 to 9999; others are given in Arabic digits. */
    public static String numberToChinese(int number) {
        if (number < 0 || number > 9999) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return DIGITS[number];
        }
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        // Zeros only set this flag, and a 零 is written when a non-zero digit follows, so 1000
        // gives 一千 while 1005 gives 一千零五.
        boolean pendingZero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                pendingZero = true;
                continue;
            }
            if (pendingZero) {
                sb.append(DIGITS[0]);
                pendingZero = false;
            }
            // 10 to 19 are said without the leading 一: 十, 十一 ...
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            // The UNITS index is the digit's place: in 105 the 1 gets 百 (index 2) and the 5 gets
            // nothing (index 0).
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
