package com.galdarix.uhome.uAnalytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdarix.uhome.uAnalytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "5.1.0";
  public static final String RELEASE_DATE = "20190112184614";
  public static final int RELEASE_TYPE = 5;
  public static final String RELEASE_TYPE_NAME = "uAnalytics";
  public static final String RELEASE_VERSION = "3.1.7";
}
