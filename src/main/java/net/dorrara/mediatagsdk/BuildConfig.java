package net.dorrara.mediatagsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.dorrara.mediatagsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final String VERSION_NAME = "event1.0.11";
  public static final String MS_API_HOST = "https://meter.example/e/msdkev&";
  public static final String API_HOST = "https://events.example/e/";
}
