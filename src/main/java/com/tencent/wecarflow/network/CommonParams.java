/*
 * Holds process-global request parameters as static volatile fields, each written by a plain
 * setter and read by the request and analytics code, plus a copy-on-write list of
 * AgreementObserver callbacks. Setters and getters do no checking, so a field holds whatever was
 * last set, null included. The observer list is independent of the agreementAgreed flag:
 * notifyObservers neither reads nor sets it, so callers set the flag and notify as two separate
 * steps.
 */
package com.tencent.wecarflow.network;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide parameters that every content request carries (app and device identity,
 * language, source) and the user's agreement state, with the observers told when it is accepted.
 */
public class CommonParams {
    /** One id for this process's life, sent as the request's lifecycle id. */
    public static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Copy-on-write, so notifyObservers iterates a snapshot: an observer may add or remove itself
     * inside update without a ConcurrentModificationException, and one added during a pass is not
     * told in that pass.
     */
    private static final CopyOnWriteArrayList<AgreementObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Every string starts empty rather than null and every flag false, so code that reads before
     * start-up sees empty strings; volatile makes a value set on one thread visible to reads on
     * the others.
     */
    private static volatile String apkVersionName = "";
    private static volatile String apkVersionCode = "";
    private static volatile String apkPackageName = "";
    private static volatile String sdkVersion = "";
    private static volatile String virtualPkgName = "";
    private static volatile String virtualPkgVersion = "";
    private static volatile String reqFrom = "";
    private static volatile String localLanguage = "";
    private static volatile String deviceId = "";
    private static volatile String weCarId = "";
    private static volatile String userId = "";
    private static volatile String buildModel = "";
    private static volatile String bundleHttpParam = "";
    private static volatile String signKey = "";
    private static volatile boolean debugServer;
    private static volatile boolean agreementAgreed;
    private static volatile boolean autoOpenPlayer;
    private static volatile boolean forceVerifyContract;

    public static String getApkVersionName() { return apkVersionName; }
    public static void setApkVersionName(String value) { apkVersionName = value; }
    public static String getApkVersionCode() { return apkVersionCode; }
    public static void setApkVersionCode(String value) { apkVersionCode = value; }
    public static String getApkPackageName() { return apkPackageName; }
    public static void setApkPackageName(String value) { apkPackageName = value; }
    public static String getSdkVersion() { return sdkVersion; }
    public static void setSdkVersion(String value) { sdkVersion = value; }
    public static String getVirtualPkgName() { return virtualPkgName; }
    public static void setVirtualPkgName(String value) { virtualPkgName = value; }
    public static String getVirtualPkgVersion() { return virtualPkgVersion; }
    public static void setVirtualPkgVersion(String value) { virtualPkgVersion = value; }
    /** "0" when the business SDK runs inside another app. */
    public static String getReqFrom() { return reqFrom; }
    public static void setReqFrom(String value) { reqFrom = value; }
    public static String getLocalLanguage() { return localLanguage; }
    public static void setLocalLanguage(String value) { localLanguage = value; }
    public static String getDeviceId() { return deviceId; }
    public static void setDeviceId(String value) { deviceId = value; }
    public static String getWeCarId() { return weCarId; }
    public static void setWeCarId(String value) { weCarId = value; }
    public static String getUserId() { return userId; }
    public static void setUserId(String value) { userId = value; }
    public static String getBuildModel() { return buildModel; }
    public static void setBuildModel(String value) { buildModel = value; }
    public static String getBundleHttpParam() { return bundleHttpParam; }
    public static boolean isDebugServer() { return debugServer; }
    public static void setDebugServer(boolean value) { debugServer = value; }
    public static boolean isForceVerifyContract() { return forceVerifyContract; }

    public static String getSignKey() { return signKey; }

    public static boolean isAgreementAgreed() { return agreementAgreed; }
    public static void setAgreementAgreed(boolean agreed) { agreementAgreed = agreed; }

    public static boolean isAutoOpenPlayerEnabled() { return autoOpenPlayer; }
    public static void enableAutoOpenPlayer(boolean enable) { autoOpenPlayer = enable; }

    /**
     * Ignores null and an observer already in the list (compared by equals), so registering twice
     * still gives one update per notify.
     */
    public static void addObserver(AgreementObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removing an observer that is absent, or null, leaves the list unchanged.
     */
    public static void removeObserver(AgreementObserver observer) {
        observers.remove(observer);
    }

    /** Tells every observer that the agreement was accepted. */
    public static void notifyObservers() {
        // Runs each update on the calling thread in registration order; an exception thrown by one
        // observer ends the loop and reaches the caller, so the later observers are not told.
        for (AgreementObserver observer : observers) {
            observer.update();
        }
    }
}
