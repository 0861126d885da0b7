/*
 * Each check returns true only for a non-null string that still has characters after trim, so
 * null, "" and "  " all fail. ClsConfig applies them to the secret id, secret key and topic id.
 */
package com.tencent.cls.producer.util;

public final class ParamValidator {
    public static boolean itemHandler(String secretId) {
        return secretId != null && !"".equals(secretId.trim());
    }

    public static boolean itemId(String secretKey) {
        return secretKey != null && !"".equals(secretKey.trim());
    }

    public static boolean itemType(String topicId) {
        return topicId != null && !"".equals(topicId.trim());
    }
}
