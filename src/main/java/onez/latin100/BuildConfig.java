package onez.latin100;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "onez.latin100";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10077;
  public static final String VERSION_NAME = "7.7";
  public static final String BUGLY_CHANNEL = "release";
  public static final String BASEURL = "https://backend.example/api";
}
