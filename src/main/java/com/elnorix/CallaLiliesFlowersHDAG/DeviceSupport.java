package com.elnorix.CallaLiliesFlowersHDAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class DeviceSupport
{
	/** HTC's older devices set wallpapers through their own "set as" chooser. */
	public static boolean isChooserPreferred()
	{
		return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
	}
	
	/** Samsung's devices have a wallpaper picker of their own that takes ACTION_SET_WALLPAPER. */
	public static boolean hasWallpaperFallback()
	{
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}
	
	public static void openWallpaperFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
