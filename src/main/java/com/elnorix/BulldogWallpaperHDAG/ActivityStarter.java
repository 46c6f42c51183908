/*
 * Starts the given intent from the given activity, adding no flags or extras.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter {
  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
