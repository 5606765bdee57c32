package com.dalritix.lichengbao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalritix.lichengbao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "general";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "v1.0.1";
}
