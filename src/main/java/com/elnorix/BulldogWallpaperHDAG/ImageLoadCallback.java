/*
 * Hands a loaded drawable to an ImageView, treating the view's tag as the name of the image it
 * still waits for.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has since been given another image.
 */
public final class ImageLoadCallback {
  private final ImageView imageView;
  private final String imageName;

  public ImageLoadCallback(ImageView imageView, String imageName) {
    this.imageView = imageView;
    this.imageName = imageName;
  }

  /**
   * Called on the main thread with the drawable of imageName.
   */
  public void imageLoaded(BitmapDrawable drawable) {
    // A tag that now names another path, or is null, means the view has moved on, so the drawable
    // is dropped. Clearing the tag also makes any later result for this path be ignored.
    if (imageName.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}
