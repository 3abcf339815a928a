package dalnenor.unity_better;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dalnenor.unity_better";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.1.2";
  public static final int VERSION_CODE = 61;
}
