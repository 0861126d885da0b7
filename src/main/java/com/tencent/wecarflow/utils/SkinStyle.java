/*
 * Two skin styles, day and night, with no fields or behaviour of their own.
 */
package com.tencent.wecarflow.utils;

public enum  SkinStyle {
    DAY,
    NIGHT;
}
