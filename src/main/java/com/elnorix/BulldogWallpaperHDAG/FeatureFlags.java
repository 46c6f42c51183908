/*
 * Holds app switches as static methods that return fixed values.
 */
package com.elnorix.BulldogWallpaperHDAG;

/**
 * The app's switches.
 */
public final class FeatureFlags {
  /**
   * @return Whether setting a photo as wallpaper is turned off; it is on in this app.
   */
  public static boolean isWallpaperDisabled() {
    return false;
  }
}
