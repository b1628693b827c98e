package com.elnorix.CallaLiliesFlowersHDAG;

import android.os.Build;

public final class DeviceFeatures
{
	/** Amazon's Fire devices let no app change the wallpaper. */
	public static boolean isWallpaperDisabled()
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
