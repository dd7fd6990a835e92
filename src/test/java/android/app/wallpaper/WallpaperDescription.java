// Test-only stand-in for an Android 16 (SDK 36) framework class that SDK 35 lacks. Robolectric
// 4.18.1's ShadowWallpaperManager names it in method signatures, so on SDK 35 WallpaperManager
// (and every WallpaperService engine, which fetches it) fails with NoClassDefFoundError without it.
package android.app.wallpaper;

/**
 * Empty: only its name has to resolve.
 */
public final class WallpaperDescription {
}
