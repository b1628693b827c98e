/*
 * doInBackground opens and decodes the asset through the view's Resources and stores the result in
 * the shared ImageCache, so later loadBitmap calls return it at once. onPostExecute runs back on
 * the main thread and sets the image only while the tag check passes, then clears the tag.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, and shows it on the view while the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView view;
	
	private final String assetPath;
	
	private final Resources resources;
	
	public ImageLoadTask(ImageView view, String assetPath)
	{
		this.view = view;
		this.assetPath = assetPath;
		resources = view.getResources();
	}
	
	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try (InputStream stream = resources.getAssets().open(assetPath))
		{
			BitmapDrawable image = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
			
			ImageCache.getInstance(view.getContext()).put(assetPath, image);
			
			return image;
		}
		catch (IOException e)
		{
			// An asset that cannot be opened yields null, which onPostExecute skips.
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable image)
	{
		if (image != null && assetPath.equals(view.getTag()))
		{
			view.setImageDrawable(image);
			
			view.setTag(null);
		}
	}
}
