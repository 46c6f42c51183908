/*
 * Shared base of the app's screens. onCreate calls the subclass's setContentView first; then, if
 * the subclass enables the toolbar, it makes the view with id toolbar the action bar and turns on
 * Up only when isParentReachable agrees. Subclasses supply their layout, parent class names and
 * flags through the abstract methods, and NavigationHelper turns the parent names into the Up
 * decision. Tapping Up finishes the screen rather than starting a parent, so the user returns to
 * whatever screen lies below in the back stack.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's layout, makes its Toolbar the action bar and
 * shows Up when the parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {
  /**
   * Tells whether the screen has a parent screen to go Up to.
   */
  public static class NavigationHelper {
    /**
     * @param activity The screen asking.
     * @param style The navigation style of the app.
     * @return true when a class named as the screen's parent exists and is not the screen itself.
     */
    public boolean isParentReachable(AndromoActivity activity, String style) {
      // The style argument is never read. Any listed name that loads to a class other than this
      // screen's is enough, so an array naming only the screen itself or only unknown classes
      // gives false.
      for (String className : activity.getParentClassNamesArray()) {
        try {
          if (Class.forName(className) != activity.getClass()) {
            return true;
          }
        } catch (ClassNotFoundException e) {
        }
      }
      return false;
    }
  }

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String [] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  /**
   * Sets the screen's layout.
   */
  protected abstract void setContentView();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before findViewById below, which finds the toolbar only once the layout is in
    // place.
    setContentView();

    if (isToolbarEnabled()) {
      setSupportActionBar(findViewById(R.id.toolbar));
      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null && isParentReachable()) {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
  }

  /**
   * Called when the ads of the screen may be loaded.
   */
  public void onDelayedAdLoad() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int resId) {
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(resId);
    }
  }
}
