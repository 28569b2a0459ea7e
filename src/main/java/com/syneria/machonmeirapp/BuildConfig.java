package com.syneria.machonmeirapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syneria.machonmeirapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hebrew";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.1.4";
}
