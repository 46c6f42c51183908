// Stand-in for the ad network: it loads no ad and leaves the ad slot empty.
package com.elnorix.BulldogWallpaperHDAG;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
  /**
   * Would load an ad into adLayout; the stand-in leaves it empty.
   */
  public static void loadAd(Activity activity, LinearLayout adLayout) {
  }
}
