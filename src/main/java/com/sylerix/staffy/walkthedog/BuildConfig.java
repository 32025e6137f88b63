package com.sylerix.staffy.walkthedog;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylerix.walkthedog";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean LOG_ENABLED = false;
}
