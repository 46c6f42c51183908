/*
 * Reads the application-wide theme from ApplicationInfo and ignores any theme set on a single
 * activity.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.content.Context;

/**
 * Finds the theme the screens use.
 */
public final class ThemeResolver {
  /**
   * @return The resource id of the app's theme.
   */
  public static int getThemeId(Context context) {
    return context.getApplicationInfo().theme;
  }
}
