/*
 * Reads Build.MANUFACTURER, compared without regard to case, to choose how a wallpaper is handed
 * over. It can also open the system's ACTION_SET_WALLPAPER picker as a fallback.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Device checks for setting the wallpaper.
 */
public final class DeviceHelper {
  /**
   * @return Whether the device takes the wallpaper through a "set as" chooser even before
   * Gingerbread: HTC and Samsung builds had one.
   */
  public static boolean prefersChooser() {
    return "HTC".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /**
   * @return Whether the device has its own wallpaper picker to fall back on when no app takes a
   * "set as" request: Amazon's Fire devices have one.
   */
  public static boolean hasFallbackHandler() {
    return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /**
   * Starts the system's wallpaper picker.
   */
  public static void launchFallbackHandler(Context context) {
    final Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
    // The context passed in may be the application rather than an activity, and starting an
    // activity from a non-activity context needs a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
