package com.prinodex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinodex.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2600;
  public static final String VERSION_NAME = "2.6.0";
  public static final String UTSVersion = "31384637324234";
  public static final String OAK = "YOUR_OAK";
  public static final String[] UTSHooksClassArray={
"uts.sdk.modules.QTAnalytics.AppHookProxy",};
}
