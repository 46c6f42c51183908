/*
 * Keeps one loader per application context. loadDrawable answers from an in-memory map when it
 * can; otherwise it queues a decode on a single worker thread, stores the result in the map and
 * posts it to the main thread for the callback. The map is locked on itself because the main
 * thread reads it while the worker writes it. Because there is one worker, loads run one at a time
 * in request order.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads drawables from the assets off the main thread and keeps them in memory.
 */
public final class ImageLoader {
  private static ImageLoader instance;

  private final Context context;
  private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Package-private, so code in this package can queue a task behind pending loads and wait for
   * them.
   */
  final ExecutorService executor = Executors.newSingleThreadExecutor();

  private ImageLoader(Context context) {
    this.context = context;
  }

  /**
   * @return The app's one loader.
   */
  public static synchronized ImageLoader getInstance(Context context) {
    final Context appContext = context.getApplicationContext();
    // A loader with an empty cache replaces the old one whenever the application context differs.
    if (instance == null || instance.context != appContext) {
      instance = new ImageLoader(appContext);
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset at once; otherwise returns null, decodes the asset in
   * the background and hands the drawable to the callback on the main thread.
   * @param assetPath Path of the image in the assets.
   * @param callback Told on the main thread once the drawable is loaded.
   */
  public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
    synchronized (cache) {
      final BitmapDrawable cached = cache.get(assetPath);
      if (cached != null) {
        return cached;
      }
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable drawable;
        try (InputStream in = context.getAssets().open(assetPath)) {
          drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
          e.printStackTrace();
          // When the open fails, nothing is cached and the callback is never called, so the next
          // request tries again.
          return;
        }
        synchronized (cache) {
          cache.put(assetPath, drawable);
        }
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.imageLoaded(drawable);
          }
        });
      }
    });
    return null;
  }
}
