/*
 * Robolectric tests of the gallery screens, run against the real layouts and placeholder assets.
 * They cover grid sizing from the display qualifiers, thumbnail loading and caching, tag matching
 * in ImageLoadCallback, tapping through to a photo and back with Up, and the long-press menu's
 * share path. Image loads are asynchronous, so any test that checks pictures calls finishLoading
 * after starting an activity. The static helpers are shared with WallpaperTest, which imports
 * them. Robolectric gives each test a new application, so getInstance builds a fresh loader and
 * cache each time.
 */
package com.elnorix.BulldogWallpaperHDAG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
  /**
   * Centre colours of the three placeholder photos, in grid order, so COLOURS[i] is what cell i
   * and photo i must show.
   */
  static final int[] COLOURS = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 80, 200)};

  /** Lets the loader finish its queue and runs what it posted to the main thread. */
  static void finishLoading(Context context) throws Exception {
    // The loader's single worker runs tasks in order, so waiting on an empty task waits for every
    // load queued before it.
    ImageLoader.getInstance(context).executor.submit(() -> { }).get();
    // Runs the callbacks the finished loads posted, which set the drawables and clear the tags.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void assertShows(int colour, ImageView view) {
    // A view still waiting has a null drawable, so the cast passes but getBitmap throws
    // NullPointerException.
    assertShows(colour, ((BitmapDrawable) view.getDrawable()).getBitmap());
  }

  /** The placeholder photos are each one disc of its own colour in the middle. */
  static void assertShows(int colour, Bitmap bitmap) {
    // Only the centre pixel is sampled, and a tolerance of 12 per channel absorbs the small shifts
    // that lossy JPEG coding makes to a flat colour.
    final int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    assertEquals(Color.red(colour), Color.red(pixel), 12);
    assertEquals(Color.green(colour), Color.green(pixel), 12);
    assertEquals(Color.blue(colour), Color.blue(pixel), 12);
  }

  static RecyclerView grid(Gallery56955 activity) {
    return (RecyclerView) activity.findViewById(R.id.recycler);
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp-mdpi")
  public void startShowsTitleAndGridSizedFromTheDisplay() {
    // setup() runs create, start, postCreate and resume and makes the activity visible, so the
    // grid is laid out and its children exist.
    final Gallery56955 activity = Robolectric.buildActivity(Gallery56955.class).setup().get();
    assertEquals(activity.getString(R.string.Gallery56955_activity_title),
        ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    final RecyclerView grid = grid(activity);
    // 320 / min(106, 156) = 3 rounded up to 4 columns of 320 / 4 = 80 px.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // Three cells, one per placeholder photo, all fit on one row of four columns.
    assertEquals(3, grid.getChildCount());
    assertEquals(80, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    // 4 dp between cells.
    assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    // The ad slot is expected to have no child views, since AdLoader.loadAd here leaves it
    // untouched.
    assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void exactWidthKeepsItsColumnCount() {
    final RecyclerView grid = grid(Robolectric.buildActivity(Gallery56955.class).setup().get());
    // 1080 / 360 = 3 with no remainder.
    assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // With no column added, each thumbnail keeps the full 360 px, unlike the 80 px in the
    // rounded-up case above.
    assertEquals(360, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
  }

  @Test
  public void eachCellShowsItsOwnThumbnail() throws Exception {
    final Gallery56955 activity = Robolectric.buildActivity(Gallery56955.class).setup().get();
    // Cells stay empty until the loader's queue is drained and the posted callbacks have run.
    finishLoading(activity);
    final RecyclerView grid = grid(activity);
    for (int i = 0; i < 3; i++) {
      final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
      assertShows(COLOURS[i], thumbnail);
      // A cleared tag shows that each callback matched its own cell and took the drawable.
      assertNull(thumbnail.getTag());
    }
    // Loaded once, then served from the cache at once.
    final ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
    // A cache hit returns at once without running the callback, so the name "x" is never compared.
    // assertSame proves the very same drawable object is reused.
    assertSame(thumbnail.getDrawable(), ImageLoader.getInstance(activity)
        .loadDrawable("Gallery56955/gallery_0/thumb_0.jpg", new ImageLoadCallback(thumbnail, "x")));
  }

  @Test
  public void aViewWaitingForAnotherImageKeepsItsOwn() throws Exception {
    final Context context = RuntimeEnvironment.getApplication();
    final ImageView view = new ImageView(context);
    // The tag names thumb_2 while photo_1 is loaded for this view, so the callback will find a
    // mismatch.
    view.setTag("Gallery56955/gallery_0/thumb_2.jpg");
    ImageLoader.getInstance(context).loadDrawable("Gallery56955/gallery_0/photo_1.jpg",
        new ImageLoadCallback(view, "Gallery56955/gallery_0/photo_1.jpg"));
    finishLoading(context);
    // photo_1 was decoded and cached but dropped by the callback, and the other tag survives.
    assertNull(view.getDrawable());
    assertEquals("Gallery56955/gallery_0/thumb_2.jpg", view.getTag());
  }

  @Test
  public void aTapOpensThatPhotoAndUpReturns() throws Exception {
    final Gallery56955 activity = Robolectric.buildActivity(Gallery56955.class).setup().get();
    // The grid's action bar starts without the Up bit, unlike the photo screen below.
    assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    grid(activity).getChildAt(1).performClick();
    final Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery56955_Content.class.getName(), intent.getComponent().getClassName());
    // The tapped cell's index travels as index_position, which Gallery56955_Content reads to pick
    // photo 1.
    assertEquals(1, intent.getIntExtra("index_position", -1));

    final Gallery56955_Content content = Robolectric.buildActivity(Gallery56955_Content.class, intent).setup().get();
    finishLoading(content);
    assertShows(COLOURS[1], (ImageView) content.findViewById(R.id.photo));
    // Up shows here, so activity_000_classes names at least one loadable class other than
    // Gallery56955_Content.
    assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
    // Up only finishes this screen; it does not start the grid again.
    assertTrue(content.isFinishing());
  }

  /** Long-presses a cell of a started gallery and picks an item of its context menu. */
  static void pickFromContextMenu(Gallery56955 activity, int cell, int item) {
    grid(activity).getChildAt(cell).performLongClick();
    // clickOnItem picks by list position: 0 is wallpaper and 1 is share, as
    // aLongPressOffersWallpaperAndShare checks.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
  }

  static byte[] bytes(InputStream in) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // InputStream.transferTo needs Java 9 or later on the test JVM.
    in.transferTo(out);
    // The stream passed in is closed, so callers hand over a freshly opened stream and must not
    // reuse it.
    in.close();
    return out.toByteArray();
  }

  @Test
  public void aLongPressOffersWallpaperAndShare() {
    final Gallery56955 activity = Robolectric.buildActivity(Gallery56955.class).setup().get();
    // performLongClick returns true only when a long-click listener handled it, which proves the
    // cell has one.
    assertTrue(grid(activity).getChildAt(0).performLongClick());
    final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
    final ListAdapter items = menu.getListView().getAdapter();
    assertEquals(2, items.getCount());
    assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
    assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItem(1).toString());
    assertTrue(items.isEnabled(0) && items.isEnabled(1));
  }

  @Test
  public void shareHandsOutTheAssetThroughTheProvider() throws Exception {
    final Gallery56955 activity = Robolectric.buildActivity(Gallery56955.class).setup().get();
    // Cell 2, item 1: share photo_2.
    pickFromContextMenu(activity, 2, 1);
    final Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    // The actual request rides inside the chooser as EXTRA_INTENT.
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the provider's full class name, and the path after it is the asset path
    // with a leading slash, which FileAssetProvider strips.
    assertEquals(Uri.parse("content://com.elnorix.BulldogWallpaperHDAG.provider.FileAssetProvider/Gallery56955/gallery_0/photo_2.jpg"), stream);
    // Equal bytes show that the URI handed out reaches the same asset the gallery reads.
    assertArrayEquals(bytes(activity.getAssets().open("Gallery56955/gallery_0/photo_2.jpg")),
        bytes(activity.getContentResolver().openInputStream(stream)));
  }
}
