/*
 * Shows the images bundled in the app's assets as a grid of square thumbnails, opens a detail
 * screen on tap, and offers "set as wallpaper" and "share" through a long-press context menu.
 * onCreate sizes the thumbnails from the display and wires a PhotoAdapter whose ThumbnailHolder
 * sends taps to onItemClick and encodes the adapter position into the context menu items.
 * onContextItemSelected decodes that position; the wallpaper route first obtains
 * WRITE_EXTERNAL_STORAGE, keeping the index in pendingPosition until onRequestPermissionsResult.
 * The image is then either copied to the public pictures folder and offered to other apps, or
 * streamed straight to WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperSetReceiver, which shows the success toast.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that owns the thumbnail list and acts as the adapter's ItemClickListener, so every tap
 * ends in onItemClick with the tapped position.
 */
public class Gallery56955 extends AndromoActivity implements ItemClickListener {
  /**
   * Adapter that loads the thumbnail images.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Holds one inflated grid entry; it reports taps to the listener and builds the long-press
     * menu that onContextItemSelected later decodes.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
      
      /**
       * The activity itself in practice, since onCreate passes this through PhotoAdapter; a null
       * listener makes taps do nothing.
       */
      private ItemClickListener listener;

      /**
       * Taps are always handled, but the context menu is attached only when at least one action is
       * enabled, so with both flags off a long-press shows no menu. The thumbnail is forced to a
       * thumbSize by thumbSize square computed in onCreate.
       */
      public ThumbnailHolder(final View itemView, final int thumbSize, final ItemClickListener listener) {
        super(itemView);
        
        this.listener = listener;
        itemView.setOnClickListener(this);
        
        // Reads the outer class's static flags, so every holder follows the same feature settings
        // fixed at class load.
        final boolean isLongClickEnabled = wallpaperEnabled || shareEnabled;
        if (isLongClickEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
        }
      }

      @Override
      public final void onClick(View view) {
        if (listener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being rebound;
          // that value is passed on unchanged.
          final int position = getAdapterPosition();
          listener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes each item's id and the group id names the action. A long-press on
        // the fifth thumbnail with both actions enabled adds item id 4 in group 1 (wallpaper) and
        // item id 4 in group 3 (share).
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(CONTEXT_MENU_GROUP_ID_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(CONTEXT_MENU_GROUP_ID_SHARE, position, 0, R.string.photo_context_menu_share);
        }
      }

      /**
       * Null when the entry layout has no R.id.thumbnail view; the constructor and
       * onBindViewHolder both check for this before touching it.
       */
      ImageView thumbnail;
    }

    private ImageLoader imageLoader;
    /**
     * Names read from R.array.Gallery56955_photo_index_files, one per grid cell; its length is the
     * item count. The full-size actions index R.array.Gallery56955_photo_files with the same
     * position, so both arrays have to list images in the same order.
     */
    String[] filePaths;

    private final LayoutInflater inflater;
    int filePathsResId = R.array.Gallery56955_photo_index_files;

    Resources resources;
    private int thumbSize;
    private ItemClickListener itemClickListener;
    
    /**
     * Reads the file name array once here; the list does not change while the adapter lives.
     */
    public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
      this.inflater = LayoutInflater.from(context);

      this.imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      filePaths = resources.getStringArray(filePathsResId);

      this.thumbSize = thumbSize;

      this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
      return filePaths.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      
      if (thumbnailHolder == null) return;
      if (thumbnailHolder.thumbnail == null) return;

      // The tag records which asset this view is waiting for, and the callback gets the same view
      // and name. When loadDrawable returns a drawable at once, the image is set directly and the
      // tag is cleared.
      final String fullName = "Gallery56955/gallery_0/" + filePaths[position];
      final ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, fullName);

      thumbnailHolder.thumbnail.setTag(fullName);
      final BitmapDrawable drawable = imageLoader.loadDrawable(fullName, callback);

      if (drawable != null) {
        thumbnailHolder.thumbnail.setImageDrawable(drawable);
        thumbnailHolder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater li = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView attaches the returned view itself.
      final View view = li.inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbSize, itemClickListener);
    }
  }

  // Menu item group IDs
  private static final int CONTEXT_MENU_GROUP_ID_WALLPAPER = 1;
  private static final int CONTEXT_MENU_GROUP_ID_SHARE = 3;
  // Layout modes
  private static final int LINEAR_LAYOUT = 0;
  private static final int GRID_LAYOUT = 1;
  // Permission request code used when setting the wallpaper
  private static final int PERMISSION_REQUEST_WALLPAPER = 2;
  /**
   * Fixed once when the class loads and shared by all instances. ThumbnailHolder and the wallpaper
   * methods all read it.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private static boolean shareEnabled = true;
  /**
   * One NavigationHelper shared across instances and used only by isParentReachable.
   */
  private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

  /**
   * Set just before the rationale dialog so its click listener can pass the same request code to
   * requestPermissions.
   */
  int permissionRequestCode;
  /**
   * Copies an asset to the specified file on disk.
   * @param assetFileDescriptor AssetFileDescriptor of the asset to be copied.
   * @param destFile File specifying where the asset should be copied.
   */
  private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
    // Both streams start as null so the finally block closes only what was actually opened. Read,
    // write and close failures are logged and rethrown, leaving the caller to deal with the
    // partial file.
    InputStream in  = null;
    OutputStream out = null;
    
    try {
      // Copies in 8 KB chunks; read returns -1 at end of stream, and only the n bytes actually
      // read are written each round.
      byte [] buffer = new byte [8192];
      int n;
      
      in  = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      
      while ((n = in.read(buffer)) != -1)
        out.write(buffer, 0, n);
    } catch (IOException e) {
      e.printStackTrace();
      
      throw e;
    } finally {
      // The input is closed before the output, and closing the buffered output writes its last
      // chunk to disk.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
          
          throw e;
        }
      }
      
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
          
          throw e;
        }
      }
    }
  }

  /**
   * Looks for a unique filename to be assigned to a file, by appending a number.
   * @param directoryPath Path of the directory to which the file belongs.
   * @param namePrefix The prefix to be used for the file name (before the number).
   * @param extension The file name extension to be used for the file name (after the number).
   * @return The file:// URL of the unique file.
   */
  private static String uniqueFileUrl(String directoryPath, String namePrefix, String extension) {
    // Tries the bare name first and then counts upward. With prefix "wallpaper" and ".jpg", it
    // checks wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on, and returns the first
    // that does not exist. It only checks for existence and does not create the file.
    String fileName = namePrefix + extension;
    int number = 0;
    File destFile = new File(directoryPath, fileName);
    
    while (destFile.exists()) {
      number++;
      fileName = namePrefix + number + extension;
      destFile = new File(directoryPath, fileName);
    }
    
    return "file://" + directoryPath + File.separator + fileName;
  }

  /**
   * Given a File, returns the Uri of its associated Media entry.
   * @param context The current Context.
   * @param imageFile The File whose Uri will be retrieved.
   * @return The Uri of the associated media entry.
   */
  private static Uri findMediaUri(Context context, File imageFile) {
    final String filePath = imageFile.getAbsolutePath();
    // Looks up the MediaStore image row whose DATA column equals the file's absolute path, asking
    // only for its _ID.
    final Cursor cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String []{MediaStore.Images.Media.
        _ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {
        filePath}, null);

    // When a row is found, its id is appended to the images content URI, so id 42 yields
    // EXTERNAL_CONTENT_URI/42.
    if ((cursor != null) && (cursor.moveToFirst())) {
      final int id = cursor.getInt(cursor.getColumnIndex(
          MediaStore.MediaColumns._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
          String.valueOf(id));
    } else if (imageFile.exists()) {
      if (cursor != null) {
        cursor.close();
      }
      final ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);

      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    } else {
      if (cursor != null) {
        cursor.close();
      }
      return null;
    }
  }

  /**
   * Copies the asset at the specified position to a uniquely named file in the pictures directory and returns its Uri.
   * @param position The position (index) of the image.
   * @param wallpaper Whether the file will be a wallpaper.
   */
  private Uri prepareImageUri(int position, boolean wallpaper) {
    Uri uri = null;
    // An empty string means the list has no image at this position, and nothing is copied.
    final String assetPath = assetPath(position);
    
    if (assetPath != "") {
      uri = Uri.parse(assetPath);

      if (uri != null) {
        final String assetFileName = uri.getLastPathSegment();
        String namePrefix = "";
        // Keeps the dot, so "dog01.jpg" gives ".jpg".
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
        
        // Wallpaper copies are named from the fixed prefix "wallpaper" plus the asset's extension,
        // which uniqueFileUrl numbers as wallpaper.jpg, wallpaper1.jpg and so on.
        if (wallpaper) {
          namePrefix = "wallpaper";
          if ((assetFileName != null) && (! "".equals(assetFileName))) {
            extension = assetFileName.substring(assetFileName.lastIndexOf("."));
          } else {
            extension = ".jpg";
          }
        } else {
          namePrefix = assetFileName;
          if ((assetFileName == null) || ("".equals(assetFileName))) {
            namePrefix = "image";
            extension = ".jpg";
          }
        }
        
        File directory; 
        // From FROYO on, the public Pictures directory comes from the API. Older builds assemble
        // the same location under external storage by hand. Both use the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
              File.separator + "Bulldog Wallpaper HD..");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bulldog Wallpaper HD..");
        }

        // Creates the subfolder on first use so the copy has somewhere to land.
        if (! directory.exists()) {
          directory.mkdirs();
        }
        
        String destFileUrl = directory.getAbsolutePath();
        
        if (destFileUrl != null) {
          destFileUrl = uniqueFileUrl(destFileUrl, namePrefix, extension);
        }
        
        uri = ((destFileUrl != null) ? Uri.parse(destFileUrl) : null);
        final File destFile = ((uri != null) ? new File(uri.getPath()) : null);
        
        if (destFile != null) {
          try {
            // AssetManager.openFd works only on assets stored uncompressed in the package;
            // otherwise it throws an IOException, which the catch below handles.
            final AssetFileDescriptor fileDescriptor = this.getResources().getAssets().openFd(assetPath);
            copyAsset(fileDescriptor, destFile);
            // Asks the media scanner to index the new file so that it appears in MediaStore and
            // gallery apps.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException e) {
            // A failed copy is removed and no Uri is returned, so nothing incomplete is offered.
            e.printStackTrace();
            destFile.delete();
            uri = null;
          }
        }
      }
    }
    
    return uri;
  }

  /**
   * Creates the BroadcastReceiver that will notify the user when the wallpaper was set.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  /**
   * Returns the actual asset path for the specified position.
   * @param position The position (index) of the image.
   * @return The actual asset path.
   */
  private String assetPath(int position) {
    final String names[] = this.getResources().getStringArray(R.array.Gallery56955_photo_files);
    // An empty array entry maps to "", which every caller treats as no image. A position past the
    // array's end throws.
    return ((! "".equals(names[position])) ? "Gallery56955/gallery_0/" + names[position] : "");
  }

  /**
   * Sets the wallpaper for the specified position.
   * @param position The position (index) of the image.
   */
  private void setWallpaper(int position) {
    // From GINGERBREAD on, or when DeviceHelper prefers it, the chooser route in applyWallpaper is
    // used. Otherwise the asset is streamed straight into WallpaperManager.
    if (wallpaperEnabled) {

      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || DeviceHelper.prefersChooser()) {
        applyWallpaper(position);
      } else {
        final String assetPath = assetPath(position);
      
        if (assetPath != "") {
          try {
            // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast this triggers is
            // recognised by WallpaperSetReceiver. It is reset when opening or setting fails, so no
            // success toast follows a failure.
            wallpaperPending = true;

            // try-with-resources closes the asset stream once setStream has read it, even when
            // setStream throws.
            try (InputStream inputStream = this.getResources().getAssets().open(assetPath)) {
              final WallpaperManager wallManager = WallpaperManager.getInstance(this);
              wallManager.setStream(inputStream);
            }

            this.getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Applies the wallpaper for the specified position.
   * @param position The position (index) of the image.
   */
  private void applyWallpaper(int position) {
    if (wallpaperEnabled) {
      final String assetPath = assetPath(position);
      
      if (assetPath != "") {
        // Copy, then file, then MediaStore URI. A null at any step stops the chain, and no chooser
        // is shown.
        final Uri destUri = prepareImageUri(position, wallpaperEnabled);
        final File destFile = ((destUri != null) ? new File(destUri.getPath()) : null);
        final Uri destMediaUri = ((destFile != null) ? findMediaUri(this, destFile) : null);

        if (destMediaUri != null) {
          // ACTION_ATTACH_DATA is the "set as" action. The read and write grant flags let the
          // chosen app open the content URI without its own storage permission.
          final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

          intent.setDataAndType(destMediaUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // NEW_TASK lets the chooser start as a task of its own.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          this.getActivityTitleForAnalytics();
          try {
            this.startActivity(chooser);
          } catch (ActivityNotFoundException e) {
            if (DeviceHelper.hasFallbackHandler()) {
              DeviceHelper.launchFallbackHandler(this);
            } else {
            
              try {
                if (assetPath != "") {
                  try {
                    wallpaperPending = true;

                    try (InputStream inputStream = this.getResources().getAssets().open(assetPath)) {
                      final WallpaperManager wallManager = WallpaperManager.getInstance(this);
                      wallManager.setStream(inputStream);
                    }

                    this.getActivityTitleForAnalytics();
                  } catch (IOException e2) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e2) {
               
              }
            }
          }
        }
      }
    }
  }

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  /**
   * -1 means no theme has been resolved yet; onCreate fills it in once.
   */
  int themeId = -1;

  /**
   * Both values are computed in onCreate from the display size and stay at 0 when the layout has
   * no RecyclerView.
   */
  private int thumbSize = 0;
  private int columnCount = 0;
  private int lastIndex = -1;
  /**
   * Selects the layout manager in onCreate. In grid mode it also adds spacing between cells.
   */
  private int layoutMode = GRID_LAYOUT;


  /**
   * Shared with WallpaperSetReceiver. It is set only on the direct WallpaperManager paths, so
   * wallpapers set through the chooser bring no toast from this activity.
   */
  private boolean wallpaperPending = false;

  /**
   * Opens the detail view for the photo at the specified position.
   * @param position The position (index) of the image.
   */
  @Override
  public final void onItemClick(int position) {
    try {
      // The detail screen is looked up by name at runtime. If that class cannot be loaded, the tap
      // is silently ignored.
      final Class<?> contentClass = Class.forName("com.elnorix.BulldogWallpaperHDAG.Gallery56955_Content");
      final Intent intent = new Intent(this, contentClass);
      // CLEAR_TOP brings back an existing detail instance instead of stacking a new one.
      // "index_position" tells it which photo to show.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityStarter.start(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery56955_activity_title);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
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
    return false;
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
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position set in onCreateContextMenu. getAdapterPosition
    // returns NO_POSITION when the holder is no longer bound, and such items go to super.
    final int position = item.getItemId();
    if (position != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
      case CONTEXT_MENU_GROUP_ID_WALLPAPER:
        if (wallpaperEnabled) {
          // The request code and position are stored first, because the grant can arrive later in
          // onRequestPermissionsResult. With the permission already held, the wallpaper is set at
          // once. Otherwise either an explanation dialog is shown first or the system prompt is
          // shown directly.
          permissionRequestCode = PERMISSION_REQUEST_WALLPAPER;
          pendingPosition = position;
          final int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
          if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              final String rationale = getString(R.string.file_save_permission_request);
              // The same listener serves both buttons, but only the positive button asks for the
              // permission; cancel drops the request, and pendingPosition is simply left unused.
              final DialogInterface.OnClickListener onAcceptClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(
                                                        Gallery56955.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                      );
                      break;
          
                  default:
                      break;
                  }
                }
              };
              
              final AlertDialog alert = new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, onAcceptClickListener).setNegativeButton(android.R.string.cancel, onAcceptClickListener).create();
              alert.show();
            } else {
              ActivityCompat.requestPermissions(
                                                this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                PERMISSION_REQUEST_WALLPAPER
                                                );
            }
          } else {
            setWallpaper(pendingPosition);
          }
        }
        return true;

      // Group 2 is consumed without doing anything.
      case 2:
        return true;

      case CONTEXT_MENU_GROUP_ID_SHARE:
        if (shareEnabled) {
          // Shares without copying. The EXTRA_STREAM URI points at the content provider authority
          // with the asset path appended, for example
          // .../FileAssetProvider/Gallery56955/gallery_0/name. The MIME type is always image/jpeg.
          final Intent intent = (shareEnabled) ? new Intent(Intent.ACTION_SEND) : null;
          if (intent != null) {
            intent.setType("image/jpeg");
            final String assetPath = assetPath(position);
            
            if (assetPath != "") {
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elnorix.BulldogWallpaperHDAG.provider.FileAssetProvider/" + assetPath));
              final Intent chooser = Intent.createChooser(intent, getString(R.string.share_using));
              this.startActivity(chooser);
            }
          }
        }
        return true;
      }
    }
    // Any other group, and items whose position was NO_POSITION, go to the base activity.
    return super.onContextItemSelected(item);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    /* register a receiver to be called when the wallpaper is set */
    final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered on every create and unregistered in onDestroy; both calls use the same
    // wallpaperReceiver instance.
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    
    if (themeId == -1) {
      themeId = ThemeResolver.getThemeId(this);
    }


     
    setToolbarTitle(R.string.Gallery56955_activity_title);
    
    recyclerView = findViewById(R.id.recycler);
    
    /* if the RecyclerView is present */
    if (recyclerView != null) {
      final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();
      // Starts from a third of the shorter side, then rounds the column count up and divides the
      // width evenly. On a 1920x1080 display: min(640, 360) = 360, 1920/360 = 5, but 5 < 5.33, so
      // 6 columns of 1920/6 = 320 pixels. On 1080x1920: 360, exactly 3 columns of 360.
      thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbSize;
      if ((double) columnCount < (double) display.getWidth() / (double) thumbSize)  {
        ++columnCount;
      }
      thumbSize = display.getWidth() / columnCount;
      // The RecyclerView's own size does not depend on the list contents, which lets changes skip
      // a full relayout.
      recyclerView.setHasFixedSize(true);
      
      switch (layoutMode) {
      case GRID_LAYOUT:
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
        
      case LINEAR_LAYOUT:
        layoutManager = new LinearLayoutManager(this);
        break;
        
      default:
        layoutManager = new LinearLayoutManager(this);
        break;
      }
    
    // Runs only inside the null check above. Without a RecyclerView in the layout, no adapter is
    // created and only the ad loads.
    recyclerView.setLayoutManager(layoutManager);
		
		// Passes the activity as the click listener, which closes the loop from ThumbnailHolder to
		// onItemClick.
		adapter = new PhotoAdapter(this, thumbSize, this);
    
    if (layoutMode == GRID_LAYOUT) {
      recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
    }
    recyclerView.setAdapter(adapter);
    }
    
    // Loads into R.id.contentAdLayout. onDelayedAdLoad repeats this call for the same container.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // Pairs with the registration in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause() {
    super.onPause();
    
  }

  /**
   * Position of the photo awaiting wallpaper permission, since the permission result does not
   * carry it.
   */
  private int pendingPosition;

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
    case PERMISSION_REQUEST_WALLPAPER:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Uses the position saved by onContextItemSelected before the system prompt was shown.
          setWallpaper(pendingPosition);
        }
        return;

    default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStart() {
    super.onStart();
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStop() {
    super.onStop();
    
  }

  @Override
  protected void setContentView() {
    // The layout is expected to contain R.id.recycler and R.id.contentAdLayout, which onCreate
    // looks up.
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Receives intents from the system when the wallpaper has been set.
   */
  final class WallpaperSetReceiver extends BroadcastReceiver {
    /**
     * Receives the intent broadcast by the system when a wallpaper is set.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Shows the toast only when this activity set the wallpaper directly, then clears the flag
      // so that each set gives at most one toast, and changes made by other apps give none.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
