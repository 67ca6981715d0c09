package com.drabefen.appshell;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nrta.cloudmeeting";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 33801023;
  public static final String VERSION_NAME = "3.38.1.23";
  public static final String FLAVOR = "neutral";
  // Field from product flavor: neutral
  public static final boolean NEUTRAL = true;
}
