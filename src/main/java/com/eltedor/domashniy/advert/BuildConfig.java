package com.eltedor.domashniy.advert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.eltedor.domashniy.advert";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gmsMobile";
  public static final String FLAVOR_store = "gms";
  public static final String FLAVOR_platform = "mobile";
  public static final boolean IS_TV = false;
  public static final String store_name = "google_play";
}
