/*
 * Shows a grid of photo thumbnails taken from the app's assets and lets the user open one, share
 * it, or set it as wallpaper from a long-press context menu. onCreate sizes square columns from
 * the display and hands that width to GalleryAdapter, whose holders report taps to onPhotoClick
 * and build menus whose item id is the adapter position. onContextItemSelected sends the wallpaper
 * entry through a storage-permission check, then applyWallpaper either streams the asset straight
 * to WallpaperManager or copies it to shared storage, registers it with MediaStore and offers a
 * set-as chooser. The wallpaperPending flag is shared with WallpaperChangeReceiver, so a success
 * toast appears only after a change this activity began.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery57114 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Read by ThumbnailHolder as well as the handlers, so the menu entry and the wallpaper code
	 * agree; set once at class load from DeviceFeatures.
	 */
	private static boolean isWallpaperEnabled = false;
	
	static
	{
		isWallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
	}
	
	/**
	 * Never reassigned in this class, so the share entry and shareImage stay active.
	 */
	private static boolean isShareEnabled = true;
	
	/**
	 * One ParentNavigation instance is shared by every instance of this activity and used by
	 * isParentReachable.
	 */
	private static AndromoActivity.ParentNavigation navHelper = null;
	
	static
	{
		navHelper = new AndromoActivity.ParentNavigation();
	}
	
	protected RecyclerView recyclerView;
	
	protected RecyclerView.LayoutManager layoutManager;
	
	GalleryAdapter adapter;
	
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; the wallpaper flow
	 * sets it to 2.
	 */
	int permissionRequestCode;
	
	/**
	 * -1 marks the colour as not yet read from the theme; onCreate fills it once.
	 */
	int windowColor = -1;
	
	/**
	 * Position of the photo awaiting the storage permission, kept so onRequestPermissionsResult
	 * can finish the request after the system dialog.
	 */
	private int selectedPosition;
	
	private int lastIndex = -1;
	
	/**
	 * Raised just before this activity writes a wallpaper and lowered by the receiver or on
	 * failure.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Becomes the side of each square thumbnail, in pixels, once onCreate has run.
	 */
	private int columnWidth = 0;
	
	private int columnCount = 0;
	
	/**
	 * 1 selects the spaced grid; 0 or any other value gives a plain vertical list.
	 */
	private int layoutMode = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		
		if (windowColor == -1) windowColor = ThemeUtils.getWindowColor(this);
		
		setToolbarTitle(R.string.Gallery57114_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Aims for about three columns on the shorter side. Portrait 1080x1920 gives min(360,
			// 640) = 360 and 3 columns. Landscape 1920x1080 gives 360, then 1920/360 = 5, which is
			// raised to 6 below.
			columnWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
			columnCount = display.getWidth() / columnWidth;
			
			// Add a column when the width does not divide evenly
			if (columnCount < (double) display.getWidth() / columnWidth) ++columnCount;
			
			// Recomputed so the columns fill the width, with any remainder pixels dropped; in the
			// landscape example 1920/6 = 320.
			columnWidth = display.getWidth() / columnCount;
			
			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
				
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
			// The final columnWidth becomes both sides of every thumbnail, and this activity
			// receives the taps.
			adapter = new GalleryAdapter(this, columnWidth, this);
			
			if (layoutMode == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}
		
		// onDelayedAdLoad repeats this load into the same slot.
		AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Holders put the adapter position in the item id and the action in the group id: 1 for
		// wallpaper, 3 for share.
		int position = item.getItemId();
		
		// An item id of NO_POSITION: the holder had no adapter position when the menu was built.
		if (position == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId())
		{
			case 1:
				if (!isWallpaperEnabled) break;
				
				permissionRequestCode = 2;
				
				selectedPosition = position;
				
				// The wallpaper path can write a copy to shared storage, so the permission is
				// checked first. When it is missing, this branch only asks for it, and
				// onRequestPermissionsResult resumes with selectedPosition after a grant.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						String message = getString(R.string.file_save_permission_request);
						
						// Both buttons share this listener. Only OK triggers the request; Cancel
						// just closes the dialog.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									ActivityCompat.requestPermissions(Gallery57114.this, new String[] {
											Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								}
							}
						};
						
						new AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener).create().show();
					}
					else
					{
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
					
					break;
				}
				
				applyWallpaper(selectedPosition);
				break;
			// Group 2 is treated as handled with no action; the holders shown never add it.
			case 2:
				break;
			case 3:
				if (!isShareEnabled) break;
				
				shareImage(position);
				break;
			default:
				return super.onContextItemSelected(item);
				
		}
		
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// An empty grantResults, as after an interrupted request, counts as a denial, so
				// nothing is applied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	private void applyWallpaper(int position)
	{
		if (!isWallpaperEnabled) return;
		
		// On Gingerbread and later, or when DeviceSupport prefers a chooser, the chooser path is
		// taken. The direct stream below runs only on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceSupport.isChooserPreferred())
		{
			setAsWallpaper(position);
		}
		else
		{
			String path = getPhotoPath(position);
			
			if (path != "")
			{
				try
				{
					// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast finds it
					// set. It is lowered in the catch so a failed attempt never produces a later
					// success toast.
					wallpaperPending = true;
					
					InputStream stream = getResources().getAssets().open(path);
					
					WallpaperManager.getInstance(this).setStream(stream);
					
					stream.close();
					
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void setAsWallpaper(int position)
	{
		if (!isWallpaperEnabled) return;
		
		String path = getPhotoPath(position);
		
		if (path == "") return;
		
		Uri fileUri = saveWallpaperImage(position, isWallpaperEnabled);
		
		// The chooser is given a MediaStore content uri rather than the file uri. A null result
		// ends the request without a chooser.
		Uri mediaUri = getMediaUri(this, new File(fileUri.getPath()));
		
		if (mediaUri == null) return;
		
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		
		// ACTION_ATTACH_DATA with an image type lists the wallpaper and other set-as handlers; the
		// read and write grants let the chosen app open the uri.
		intent.setDataAndType(mediaUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		getActivityTitleForAnalytics();
		
		try
		{
			startActivity(chooser);
		}
		catch (ActivityNotFoundException exception)
		{
			// If no activity can handle the chooser, DeviceSupport's wallpaper screen is tried
			// first. Otherwise the asset is set directly, as in applyWallpaper.
			if (DeviceSupport.hasWallpaperFallback())
			{
				DeviceSupport.openWallpaperFallback(this);
			}
			else
			{
				// No chooser available: set the wallpaper directly from the asset
				try
				{
					try
					{
						wallpaperPending = true;
						
						InputStream stream = getResources().getAssets().open(path);
						
						WallpaperManager.getInstance(this).setStream(stream);
						
						stream.close();
						
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				catch (NullPointerException e)
				{
				}
			}
		}
	}
	
	private Uri saveWallpaperImage(int position, boolean isWallpaper)
	{
		Uri sourceUri = null;
		Uri destinationUri = null;
		File destinationFile = null;
		
		String assetPath = getPhotoPath(position);
		
		// An empty asset path returns null without copying anything.
		if (assetPath == "") return destinationUri;
		
		sourceUri = Uri.parse(assetPath);
		
		if (sourceUri == null) return destinationUri;
		
		// For example, "Gallery57114/gallery_0/lily.jpg" gives the segment "lily.jpg" and the
		// extension ".jpg".
		String fileName = sourceUri.getLastPathSegment();
		
		String fileExtension = fileName.substring(fileName.lastIndexOf("."));
		
		// Wallpaper copies are always named "wallpaper" plus the asset's extension, so lily.jpg
		// becomes wallpaper.jpg. Other copies keep the asset name, falling back to "image.jpg"
		// only when there is no name.
		if (isWallpaper)
		{
			if (fileName != null && !"".equals(fileName))
			{
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				
				fileName = "wallpaper";
			}
			else
			{
				fileExtension = ".jpg";
				fileName = "wallpaper";
			}
		}
		else
		{
			if (fileName == null || "".equals(fileName))
			{
				fileExtension = ".jpg";
				fileName = "image";
			}
		}
		
		File targetDirectory;
		
		// Froyo and later ask Environment for the public Pictures directory; older releases build
		// the same location by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Calla Lilly Wallpapers HD..");
		}
		else
		{
			targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Calla Lilly Wallpapers HD..");
		}
		
		if (!targetDirectory.exists())
		{
			// If creation fails, the FileOutputStream in copyAssetToFile throws, and the catch
			// below reports it.
			targetDirectory.mkdirs();
		}
		
		String path = targetDirectory.getAbsolutePath();
		
		if (path != null) path = uniqueFileUri(path, fileName, fileExtension);
		
		if (path != null)
		{
			destinationUri = Uri.parse(path);
			
			if (destinationUri != null)
			{
				destinationFile = new File(destinationUri.getPath());
			}
		}
		
		if (destinationFile != null)
		{
			try
			{
				// openFd throws an IOException for assets stored compressed in the package, and
				// that also lands in the catch below.
				copyAssetToFile(getResources().getAssets().openFd(assetPath), destinationFile);
				
				// Asks the media scanner to index the new file so it shows up in MediaStore and
				// gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				// A failed copy leaves no file behind, so setAsWallpaper shows no chooser.
				destinationFile.delete();
				
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return destinationUri;
	}
	
	private static Uri getMediaUri(Context context, File file)
	{
		final String imageFilePath = file.getAbsolutePath();
		// Looks for an existing MediaStore row whose DATA column equals the absolute path.
		Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
				Media.DATA + "=? ", new String[] { imageFilePath }, null);
		
		if (cursor != null && cursor.moveToFirst())
		{
			// On a match, the content uri is EXTERNAL_CONTENT_URI followed by the row id, for
			// example .../images/media/42.
			int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
			
			cursor.close();
			
			return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else
		{
			if (cursor != null) cursor.close();
			
			// The scanner broadcast is asynchronous, so the row may not exist yet. In that case a
			// row holding only the path is inserted and its new uri returned.
			if (file.exists())
			{
				ContentValues values = new ContentValues();
				
				values.put(Media.DATA, imageFilePath);
				
				return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			}
			else
			{
				return null;
			}
		}
	}
	
	private static String uniqueFileUri(String path, String baseName, String extension)
	{
		String fileName = baseName + extension;
		
		File file = new File(path, fileName);
		
		int i = 0;
		
		while (file.exists())
		{
			i++;
			
			fileName = baseName + i + extension;
			
			file = new File(path, fileName);
		}
		
		return "file://" + path + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into targetFile in 8 KB chunks, creating the file or overwriting it.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File targetFile) throws IOException
	{
		int bufferSize = 8192;
		
		byte[] buffer = new byte[bufferSize];
		
		InputStream inputStream = null;
		
		OutputStream outputStream = null;
		
		try
		{
			inputStream = new BufferedInputStream(sourceAsset.createInputStream());
			
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			
			int length = 0;
			
			// read returns -1 only at end of stream. Only the count actually read is written,
			// since the last chunk is usually shorter than the buffer.
			while ((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Rethrown so saveWallpaperImage can delete the partial file and show its toast.
			throw e;
		}
		finally
		{
			// Closing the buffered output flushes its remaining bytes. A failure while closing is
			// also rethrown, so an incomplete copy is still reported.
			try
			{
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	@Override
	protected void setContentView()
	{
		// onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; without the
		// recycler, list setup is skipped.
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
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
		return navHelper.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Matches registerReceiver in onCreate; leaving it registered past onDestroy would leak
		// the receiver.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
	}
	
	private String getPhotoPath(int position)
	{
		String path = "";
		
		// Reads the photo_files array, while the adapter lists photo_index_files, so a position
		// selects the entry at that index in each array.
		String[] fileNames = getResources().getStringArray(R.array.Gallery57114_photo_files);
		
		if (fileNames[position] != "")
		{
			// For example, "lily.jpg" becomes "Gallery57114/gallery_0/lily.jpg", the same layout
			// the adapter uses for thumbnails.
			path = "Gallery57114" + "/" + "gallery_" + 0 + "/" + fileNames[position];
		}
		
		return path;
	}
	
	@Override
	public final void onPhotoClick(int position)
	{
		try
		{
			// Resolved by name at run time. If the class is absent, the exception is swallowed and
			// the tap does nothing.
			Class<?> targetClass = Class.forName("com.elnorix.CallaLiliesFlowersHDAG.Gallery57114_Content");
			
			Intent targetIntent = new Intent(this, targetClass);
			
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// "index_position" carries the tapped adapter position to the detail screen, and
			// CLEAR_TOP reuses an instance already on the back stack.
			targetIntent.putExtra("index_position", position);
			
			ActivityStarter.start(this, targetIntent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}
	
	private void shareImage(int position)
	{
		Intent intent = null;
		
		if (!isShareEnabled) return;
		
		String path = getPhotoPath(position);
		
		if (path != "")
		{
			intent = new Intent(Intent.ACTION_SEND);
			
			intent.setType("image/jpeg");
			
			// The stream is a content uri under the app's asset provider authority with the asset
			// path appended, so no copy to storage is made.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elnorix.CallaLiliesFlowersHDAG.provider.FileAssetProvider/" + path));
			
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}
		
		if (intent != null)
		{
			startActivity(intent);
		}
	}
	
	/**
	 * Binds one square thumbnail per entry of the photo_index_files array. Its holders size
	 * themselves from thumbnailSize and forward taps and context-menu requests.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private final LayoutInflater inflater;
		
		private ImageCache imageLoader = null;
		
		Resources resources;
		
		String[] photoFiles;
		
		private int thumbnailSize;
		
		int filesArrayId = R.array.Gallery57114_photo_index_files;
		
		private PhotoClickListener clickListener;
		
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			
			private PhotoClickListener clickListener;
			
			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener)
			{
				super(itemView);
				
				this.clickListener = clickListener;
				
				itemView.setOnClickListener(this);
				
				// The long-press menu is registered only when at least one of its two entries
				// would appear.
				if (isWallpaperEnabled || isShareEnabled) itemView.setOnCreateContextMenuListener(this);
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				
				// Forces a square of the column width computed in onCreate.
				if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}
			
			@Override
			public final void onClick(View view)
			{
				if (clickListener != null)
				{
					// getAdapterPosition returns NO_POSITION while the adapter is mid-update.
					int position = getAdapterPosition();
					
					clickListener.onPhotoClick(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The group id selects the action and the item id carries the position that
				// onContextItemSelected reads back.
				int position = getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (isWallpaperEnabled) menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				
				if (isShareEnabled) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
			}
		}
		
		public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			
			imageLoader = ImageCache.getInstance(context);
			
			resources = context.getResources();
			
			photoFiles = resources.getStringArray(filesArrayId);
			
			this.thumbnailSize = thumbnailSize;
			
			this.clickListener = clickListener;
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			
			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;
			
			String path = "Gallery57114" + "/" + "gallery_" + 0 + "/" + photoFiles[position];
			
			// The path is set as the tag before loading. When the cache returns a drawable at
			// once, it is shown and the tag cleared; a null result leaves the tag in place while
			// the ImageLoadTask is pending.
			thumbnailHolder.thumbnail.setTag(path);
			
			BitmapDrawable image = imageLoader.loadBitmap(path, new ImageLoadTask(thumbnailHolder.thumbnail, path));
			if (image != null)
			{
				thumbnailHolder.thumbnail.setImageDrawable(image);
				
				thumbnailHolder.thumbnail.setTag(null);
			}
		}
		
		@Override
		public final int getItemCount()
		{
			// The item count is the array length, so every bound or tapped position indexes into
			// photoFiles.
			return photoFiles.length;
		}
	}
	
	/**
	 * An inner class, so it reads and clears the enclosing activity's wallpaperPending.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Wallpaper changes made outside this activity also arrive here but are ignored while
			// the flag is down.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				wallpaperPending = false;
			}
		}
	}
}
