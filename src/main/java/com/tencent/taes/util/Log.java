package com.tencent.taes.util;

/** The framework log under the util package name; every call goes to {@link com.tencent.taes.Log}. */
public class Log extends com.tencent.taes.Log {
}
