/*
 * Reuses Gallery57114Test.launch, so AsyncTasks run inline and the looper is idled before anything
 * is read. Output goes to standard output, and nothing is asserted.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the app in Robolectric and prints what its gallery screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start()
	{
		Activity activity = Gallery57114Test.launch();
		
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
		
		RecyclerView grid = activity.findViewById(R.id.recycler);
		
		String[] names = activity.getResources().getStringArray(R.array.Gallery57114_photo_index_files);
		
		// Only the cells the grid has laid out are counted and printed.
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			
			System.out.println("Cell " + i + ": " + Gallery57114Test.PHOTOS + names[i] + (thumbnail.getDrawable() != null ? ", image set" : ", no image"));
		}
	}
}
