package com.elnorix.CallaLiliesFlowersHDAG;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the items of a RecyclerView by the given number of dp on every side. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;
	
	public SpacingItemDecoration(Context context, float dp)
	{
		spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
