/*
 * The base class's onCreate calls setContentView here. It looks up the photo's file name in the
 * gallery's photo list by the index_position extra and builds its asset path. It then takes the
 * decoded image from ImageCache at once, or leaves the view empty for ImageLoadTask to fill. Up
 * finishes the screen, because isDetailActivity returns true.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Detail screen: the full photo at the gallery position given in the "index_position" extra; Up
 * goes back to the gallery.
 */
public class Gallery57114_Content extends AndromoActivity
{
	/**
	 * One helper serves every instance, since ParentNavigation keeps no fields.
	 */
	private static AndromoActivity.ParentNavigation navHelper = new AndromoActivity.ParentNavigation();
	
	@Override
	protected void setContentView()
	{
		String[] fileNames = getResources().getStringArray(R.array.Gallery57114_photo_files);
		
		// With index_position 1, path is Gallery57114/gallery_0/ followed by the second file name;
		// a missing extra gives index 0, the first photo.
		String path = "Gallery57114" + "/" + "gallery_" + 0 + "/" + fileNames[getIntent().getIntExtra("index_position", 0)];
		
		ImageView photo = new ImageView(this);
		
		// ImageLoadTask sets the image only while this tag still equals path, so the tag has to be
		// set before loadBitmap starts the task.
		photo.setTag(path);
		
		BitmapDrawable image = ImageCache.getInstance(this).loadBitmap(path, new ImageLoadTask(photo, path));
		
		// Null means the task is decoding and will set the drawable itself.
		if (image != null) photo.setImageDrawable(image);
		
		setContentView(photo);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Detail";
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery57114_activity_title);
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		// isReachable does not read the style argument; the Up arrow shows only when
		// activity_000_classes names a loadable class other than this one.
		return navHelper.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
