/*
 * Robolectric tests of the wallpaper path started from the grid's long-press menu. The path runs
 * through a storage permission request with an optional rationale dialog, a copy of the asset into
 * a public Pictures folder, a media-scanner broadcast and a media-store row, and a "set as"
 * chooser. When nothing takes the chooser, the tests check the fallbacks: a Fire device's own
 * picker, or setting the bitmap directly and showing a toast. answer() plays the system permission
 * dialog by replying to the last request itself.
 */
package com.elnorix.BulldogWallpaperHDAG;

import static com.elnorix.BulldogWallpaperHDAG.GalleryTest.bytes;
import static com.elnorix.BulldogWallpaperHDAG.GalleryTest.pickFromContextMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  /**
   * The only permission the wallpaper path asks for, as answer checks.
   */
  private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Where copies are expected: a folder under the public Pictures directory, holding wallpaper.jpg
   * and then wallpaper1.jpg for the next copy.
   */
  private static File wallpaperFile(String name) {
    return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Bulldog Wallpaper HD.."), name);
  }

  private static Gallery56955 startGallery() {
    return Robolectric.buildActivity(Gallery56955.class).setup().get();
  }

  private static void answer(Gallery56955 activity, int result) {
    final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // Fails unless exactly this one permission was requested. The reply then reaches the activity
    // with the same request code and one result matching it.
    assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
  }

  @Test
  public void wallpaperAsksForStorageFirst() throws Exception {
    final Gallery56955 activity = startGallery();
    // Cell 1, item 0: wallpaper for photo_1, with no permission granted yet.
    pickFromContextMenu(activity, 1, 0);
    // No rationale dialog appears, because the rationale flag is off by default, so the request is
    // made straight away.
    assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    answer(activity, PackageManager.PERMISSION_DENIED);
    // A denial leaves nothing copied.
    assertFalse(wallpaperFile("wallpaper.jpg").exists());

    // The shadow grant makes later permission checks pass too, matching the granted reply sent
    // next.
    shadowOf(app).grantPermissions(STORAGE);
    answer(activity, PackageManager.PERMISSION_GRANTED);
    // A granted reply resumes the pending wallpaper request: the copy is made and a chooser is
    // started.
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    assertArrayEquals(bytes(app.getAssets().open("Gallery56955/gallery_0/photo_1.jpg")),
        Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
  }

  @Test
  public void rationaleOkAsksAndCancelOnlyCloses() {
    // Set before the activity starts, so the first wallpaper pick shows the rationale instead of
    // requesting.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    final Gallery56955 activity = startGallery();
    pickFromContextMenu(activity, 0, 0);
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.file_save_permission_request),
        ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    // No request yet, because the rationale comes first.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idles the main looper so any work the Cancel click posted has run before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    assertFalse(rationale.isShowing());

    // Picking again shows the rationale again, since the flag is still set.
    pickFromContextMenu(activity, 0, 0);
    rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    // OK leads to the permission request, which answer then finds and denies.
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    answer(activity, PackageManager.PERMISSION_DENIED);
  }

  @Test
  public void wallpaperIsCopiedScannedAndOfferedToSetAs() throws Exception {
    // Granted up front, so the pick copies the file at once with no request.
    shadowOf(app).grantPermissions(STORAGE);
    final Gallery56955 activity = startGallery();
    final byte[] photo = bytes(app.getAssets().open("Gallery56955/gallery_0/photo_2.jpg"));

    pickFromContextMenu(activity, 2, 0);
    final File first = wallpaperFile("wallpaper.jpg");
    assertArrayEquals(photo, Files.readAllBytes(first.toPath()));
    // The copy is announced to the media scanner with a file URI of its path.
    final Intent scan = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(first.getAbsolutePath(), scan.getData().getPath());
    // No media row yet: one is inserted for the copy.
    assertEquals(first.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString(MediaStore.Images.Media.DATA));
    final Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
    final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    // replaceFirst cuts a trailing /digits, e.g. .../media/12 becomes .../media, so any inserted
    // row id passes.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/\\d+$", ""));

    // The media row of the second copy is found.
    shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new MediaRow(7));
    pickFromContextMenu(activity, 2, 0);
    // wallpaper.jpg already exists, so the second copy takes the next name.
    assertArrayEquals(photo, Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
    final Intent second = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The expected URI is the collection URI plus /7, the id that MediaRow returns for _ID.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), second.getData());
  }

  /** A media query result of one row with that _ID. */
  private static final class MediaRow extends BaseCursor {
    private final int id;

    MediaRow(int id) {
      this.id = id;
    }

    @Override
    public boolean moveToFirst() {
      // Always true, so a caller reading the first row finds one.
      return true;
    }

    @Override
    public int getColumnIndex(String columnName) {
      // Only _ID has a column, at index 0; any other name gives -1, the Cursor value for a missing
      // column.
      return MediaStore.MediaColumns._ID.equals(columnName) ? 0 : -1;
    }

    @Override
    public int getInt(int columnIndex) {
      // Returns the id for any index, since getColumnIndex hands out only 0.
      return id;
    }

    @Override
    public void close() {
    }
  }

  @Test
  public void withNoSetAsAppTheAssetIsSetDirectlyAndTheChangeToasted() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // With checkActivities on, starting an intent that has no matching handler throws, so the "set
    // as" request fails and the screen must fall back.
    shadowOf(app).checkActivities(true);
    final ActivityController<Gallery56955> controller = Robolectric.buildActivity(Gallery56955.class).setup();
    pickFromContextMenu(controller.get(), 0, 0);
    // The asset's bitmap lands in WallpaperManager's system slot, and COLOURS[0] matches cell 0.
    GalleryTest.assertShows(GalleryTest.COLOURS[0],
        shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

    // Two broadcasts but one toast expected: only the change this screen caused is reported, and
    // only once.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Receivers run on the main looper, so it is idled before the toasts are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());

    controller.destroy();
    // Destroying the screen must unregister its receiver, leaving none registered.
    assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
  }

  @Test
  public void aChangeThisScreenDidNotCauseShowsNothing() {
    startGallery();
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // Zero toasts: a change from outside is not taken for the screen's own.
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void withNoSetAsAppAFireDeviceOpensItsWallpaperPicker() {
    // Sets Build.MANUFACTURER, which DeviceHelper.hasFallbackHandler reads.
    ShadowBuild.setManufacturer("Amazon");
    shadowOf(app).grantPermissions(STORAGE);
    shadowOf(app).checkActivities(true);
    final ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "picker";
    picker.activityInfo.name = "Picker";
    // Only ACTION_SET_WALLPAPER gets a handler, so the picker intent resolves even with
    // checkActivities on.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    final Gallery56955 activity = startGallery();
    pickFromContextMenu(activity, 0, 0);
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    // The picker was opened instead of setting the bitmap, so the system slot stays empty.
    assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
  }
}
