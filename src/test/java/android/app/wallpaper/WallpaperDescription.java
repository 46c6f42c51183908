// Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
// methods that SDK 35 never calls, and WallpaperManager can't load under SDK 35 without it.
package android.app.wallpaper;

/**
 * Its package and name must match the SDK class exactly, since it is resolved by that full name.
 */
public final class WallpaperDescription {
}
