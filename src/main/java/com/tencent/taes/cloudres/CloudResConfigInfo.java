/*
 * Holds a test flag and three test values in static fields that setTest overwrites together; the
 * getters return them as stored.
 */
package com.tencent.taes.cloudres;

/**
 * Test identity of the cloud resource client: while test mode is on, requests carry the test
 * channel, version and WeCarId instead of the real ones.
 */
public class CloudResConfigInfo {
    private static boolean sTest;
    private static String sTestChannel = "";
    private static String sTestVersion = "";
    private static String sTestWecarId = "";

    public static boolean isTest() {
        return sTest;
    }

    /**
     * Switching test off still stores the values passed, and the getters return them whatever the
     * flag says.
     */
    public static void setTest(boolean test, String channel, String version, String wecarId) {
        sTest = test;
        sTestChannel = channel;
        sTestVersion = version;
        sTestWecarId = wecarId;
    }

    public static String getTestChannel() {
        return sTestChannel;
    }

    public static String getTestVersion() {
        return sTestVersion;
    }

    public static String getTestWecarId() {
        return sTestWecarId;
    }
}
