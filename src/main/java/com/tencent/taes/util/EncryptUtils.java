package com.tencent.taes.util;

/** Digest helpers; the same as the HTTP library's {@link com.tencent.taes.okhttp.utils.EncryptUtils}. */
public class EncryptUtils extends com.tencent.taes.okhttp.utils.EncryptUtils {
}
