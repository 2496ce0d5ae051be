package com.jalvenex.homebar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.jalvenex.homebar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "homebar_";
  public static final int VERSION_CODE = 249;
  public static final String VERSION_NAME = "1.1.2";
  // Fields from the variant
  public static final boolean IS_DEBUG = false;
}
