package com.elnorix.CallaLiliesFlowersHDAG;

import android.app.Activity;
import android.widget.LinearLayout;

/** Stand-in for the ad network: it serves no ad and leaves the ad slot empty. */
public final class AdManager
{
	public static void loadContentAd(Activity activity, LinearLayout adLayout)
	{
	}
}
