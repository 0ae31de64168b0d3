package diary.my.life;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "diary.my.life";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "coolapk";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.1";
}
