/*
 * Theme lookups: getWindowColor resolves android:colorBackground, following references, and
 * returns the resolved data word as the colour.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils
{
	/** The background colour of the context's theme. */
	public static int getWindowColor(Context context)
	{
		TypedValue value = new TypedValue();
		
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
		
		return value.data;
	}
}
