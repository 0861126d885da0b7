/*
 * Checks whether a server timestamp is more than expireS seconds away from local time, inferring
 * its unit from its digit count.
 */
package com.tencent.wecarflow.utils;

public class ServerTimeUtils {

    public static boolean isTimeExpired(long serverTime, int expireS) {
        if (serverTime == 0) {
            return false;
        }

        long localTimeMilliS = System.currentTimeMillis();

        // A value with as many digits as currentTimeMillis is taken as milliseconds, and one with
        // as many digits as the seconds value is taken as seconds, so a 10-digit value is compared
        // against local seconds. Zero counts as never expired, and any other length throws.
        int serverTimeLength = String.valueOf(serverTime).length();
        int localTimeMilliLength = String.valueOf(localTimeMilliS).length();
        if (serverTimeLength == localTimeMilliLength) {
            // abs makes past and future gaps count alike; the integer division truncates, so a
            // 1999 ms gap with expireS 1 is not expired.
            return Math.abs(localTimeMilliS - serverTime) / 1000 > expireS;
        }

        int localTimeSLength =
                String.valueOf(localTimeMilliS / 1000).length();
        if (serverTimeLength == localTimeSLength) {
            return Math.abs(localTimeMilliS / 1000 - serverTime) > expireS;
        }

        throw new RuntimeException("server_time format error! server_time=" + serverTime
                + ", current_time=" + localTimeMilliS);
    }
}
