/*
 * Lists the two skin styles, day and night.
 */
package com.tencent.wecarbase.utils;

public enum SkinStyle {
    DAY, NIGHT
}
