package com.telnelix.nax.superhero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnelix.nax.superhero";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2671;
  public static final String VERSION_NAME = "2.6.7.1";
}
