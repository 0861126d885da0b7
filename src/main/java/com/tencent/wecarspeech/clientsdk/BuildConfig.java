package com.tencent.wecarspeech.clientsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = BuildConfig.LIBRARY_PACKAGE_NAME;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 313;
  public static final String VERSION_NAME = "4.0.0.81843540";
  public static final String CLIENT_SDK_VERSION = "4.0.0.81843540";
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.wecarspeech.clientsdk";
}
