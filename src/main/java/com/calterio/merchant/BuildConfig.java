package com.calterio.merchant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calterio.merchant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 237;
  public static final String VERSION_NAME = "2.3.7";
  public static final Integer DEVELOPER_VERSION = 1282;
  public static  final String DEVELOP_VERSION = "D2601.0";
}
