package com.elnorix.CallaLiliesFlowersHDAG;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** One cache of decoded images per process, using an eighth of the app's memory. */
public class ImageCache
{
	private static ImageCache instance = null;
	
	private final LruCache<String, BitmapDrawable> images;
	
	private ImageCache(Context context)
	{
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		
		images = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8)
		{
			@Override
			protected int sizeOf(String assetPath, BitmapDrawable image)
			{
				return image.getBitmap().getByteCount();
			}
		};
	}
	
	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null) instance = new ImageCache(context);
		
		return instance;
	}
	
	/** Returns the cached image at once; else starts task off the main thread and returns null. */
	public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task)
	{
		BitmapDrawable image = images.get(assetPath);
		
		if (image == null) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		return image;
	}
	
	void put(String assetPath, BitmapDrawable image)
	{
		images.put(assetPath, image);
	}
}
