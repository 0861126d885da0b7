/*
 * Process-wide static holders for the current user id and session id; both are null until set, and
 * each setter simply replaces the stored value.
 */
package com.tencent.wecarflow.utils;

public class UserSession {
    private static String userId;
    private static String sessionId;

    public static String getUserId() {
        return userId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setUserId(String userId) {
        UserSession.userId = userId;
    }

    public static void setSessionId(String sessionId) {
        UserSession.sessionId = sessionId;
    }
}
