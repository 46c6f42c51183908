/*
 * Callback for taps, given the tapped item's position in its list.
 */
package com.elnorix.BulldogWallpaperHDAG;

/**
 * Told when an item of a list is tapped.
 */
public interface ItemClickListener {
  void onItemClick(int position);
}
