package android.app.wallpaper;

/**
 * Host stand-in for tests: Robolectric 4.18.1's wallpaper shadow names this class, which Android
 * SDK 35 lacks; without it every WallpaperManager call fails with NoClassDefFoundError.
 */
public final class WallpaperDescription
{
}
