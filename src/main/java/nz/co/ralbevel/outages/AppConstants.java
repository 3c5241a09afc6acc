package nz.co.ralbevel.outages;

/**
 * Application constants for the application
 */
public final class AppConstants {

  /**
   * Boxed Integer constants, unboxed automatically wherever an int is needed.
   */
  public static final Integer WALKTHROUGH_VERSION = 2;
  public static final Integer PREFS_VERSION = 4;

}
