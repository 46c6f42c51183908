/*
 * Full-size photo screen. It takes the photo's index from the index_position extra, finds the file
 * name in the Gallery56955_photo_files array and loads that file from the Gallery56955/gallery_0
 * assets through the shared ImageLoader. The view's tag holds the pending path, so
 * ImageLoadCallback fills the view only if it still wants that image. A cached image is set at
 * once and the tag is cleared. Up appears when a name in activity_000_classes loads to a class
 * other than this one.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of Gallery56955 in full.
 */
public class Gallery56955_Content extends AndromoActivity {
  private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery56955_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Content";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String [] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return navHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery56955_activity_title);

    // A missing extra gives 0, the first photo; an index past the array's end throws.
    final int position = getIntent().getIntExtra("index_position", 0);
    final String fullName = "Gallery56955/gallery_0/" + getResources().getStringArray(R.array.Gallery56955_photo_files)[position];
    final ImageView photo = findViewById(R.id.photo);
    // The tag must be set before loadDrawable, or a later callback would find no match and drop
    // the image.
    photo.setTag(fullName);
    final BitmapDrawable drawable = ImageLoader.getInstance(this).loadDrawable(fullName, new ImageLoadCallback(photo, fullName));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content);
  }
}
