package ru.lorveren.domashniy.feature.profile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.lorveren.domashniy.feature.profile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gmsMobile";
  public static final String VERSION_NAME = "6.4.0";
  public static final String FLAVOR_platform = "mobile";
  public static final boolean IS_TV = false;
  public static final String FLAVOR_store = "gms";
  public static final String store_name = "google_play";
}
