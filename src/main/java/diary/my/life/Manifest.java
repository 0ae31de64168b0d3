package diary.my.life;

/**
 * Holds permission name constants declared under this application's package.
 */
public final class Manifest {
  public static final class permission {
    /** Permission required to receive GCM messages */
    public static final String C2D_MESSAGE="diary.my.life.permission.C2D_MESSAGE";
  }
}
