/*
 * Robolectric tests that drive the app from its launcher activity. They cover the thumbnail grid,
 * the detail screen, the long-press menu, and the wallpaper and share actions. The checks are on
 * started intents, copies written to public Pictures storage, media store rows and shown images
 * compared with the asset bytes. AsyncTasks run inline and the main looper is idled, so images are
 * decoded before any assertion. Each setup relaunches the activity and registers a new
 * LegacyMediaStore for the media authority.
 */
package com.elnorix.CallaLiliesFlowersHDAG;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery57114Test
{
	/**
	 * Asset folder of gallery 0, the same prefix Gallery57114_Content builds its paths from.
	 */
	static final String PHOTOS = "Gallery57114/gallery_0/";
	
	Gallery57114 gallery;
	
	/**
	 * Folder that the wallpaper action is expected to save its copies into; the trailing dots are
	 * part of the name.
	 */
	File wallpapers;
	
	/** Starts the manifest's launcher activity, as the device does; thumbnails decode at once. */
	static Activity launch()
	{
		// Runs every AsyncTask on the calling thread, so ImageLoadTask decodes during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		
		Application app = RuntimeEnvironment.getApplication();
		
		// The launcher class is read from the manifest rather than named in the test.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		
		try
		{
			// setup() drives create, start, resume and visible, so the grid has laid out its
			// children.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			
			// Delivers the posted onPostExecute calls and layout passes before the activity is
			// returned.
			shadowOf(getMainLooper()).idle();
			
			return activity;
		}
		catch (ClassNotFoundException e)
		{
			// A launcher class that cannot be loaded fails the test outright.
			throw new AssertionError(e);
		}
	}
	
	@Before
	public void start()
	{
		gallery = (Gallery57114) launch();
		
		wallpapers = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Calla Lilly Wallpapers HD..");
		
		// A new provider per test means inserted row ids start at 1 in every test.
		Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
	}
	
	RecyclerView grid()
	{
		return gallery.findViewById(R.id.recycler);
	}
	
	byte[] asset(int position) throws IOException
	{
		String[] names = gallery.getResources().getStringArray(R.array.Gallery57114_photo_files);
		
		try (InputStream stream = gallery.getAssets().open(PHOTOS + names[position]))
		{
			return stream.readAllBytes();
		}
	}
	
	void assertShows(int position, ImageView view) throws IOException
	{
		byte[] bytes = asset(position);
		
		// Compares decoded pixels, so sameAs needs equal size, config and pixels, whatever
		// drawable wraps them.
		assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
	}
	
	/** The context menu that a long-press on the cell at position builds. */
	ContextMenuBuilder contextMenu(int position)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		
		// Fills the builder the way a long-press would, without showing any menu.
		grid().getChildAt(position).createContextMenu(menu);
		
		return menu;
	}
	
	MenuItem contextItem(int position, int index)
	{
		return contextMenu(position).getItem(index);
	}
	
	@Test
	@Config(qualifiers = "w1000dp-h1800dp")
	public void galleryShowsTitleAndThumbnailGrid() throws IOException
	{
		assertEquals("Calla Lilies", gallery.getSupportActionBar().getTitle());
		
		// As onCreate's comment works out for a 1000x1800 display: 4 columns of 250 pixels.
		assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
		
		assertEquals(3, grid().getChildCount());
		
		for (int i = 0; i < 3; i++)
		{
			ImageView thumbnail = grid().getChildAt(i).findViewById(R.id.thumbnail);
			
			// Each thumbnail is exactly one column wide.
			assertEquals(250, thumbnail.getLayoutParams().width);
			
			assertShows(i, thumbnail);
		}
	}
	
	@Test
	public void tapOpensDetailScreenAndUpGoesBack() throws IOException
	{
		// Cell 1 is the second photo, so its position must arrive as index_position 1.
		grid().getChildAt(1).performClick();
		
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		
		assertEquals(Gallery57114_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		
		// The captured intent is replayed into a real detail activity, so the extra reaches
		// setContentView.
		Gallery57114_Content content = Robolectric.buildActivity(Gallery57114_Content.class, intent).setup().get();
		
		// Runs any posted image result before the check.
		shadowOf(getMainLooper()).idle();
		
		// The detail screen's content view is the ImageView itself, the only child of
		// android.R.id.content.
		assertShows(1, (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0));
		
		// The Up flag is set only when activity_000_classes names a loadable class other than the
		// detail screen.
		assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		
		assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		// A detail screen finishes on Up instead of starting its parent.
		assertTrue(content.isFinishing());
	}
	
	@Test
	public void longPressBuildsContextMenu()
	{
		ContextMenuBuilder menu = contextMenu(2);
		
		assertEquals("Photo", menu.getHeaderTitle());
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
		// The two items share item id 2, so group ids 1 (wallpaper) and 3 (share) are what tell
		// them apart.
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals("Share", menu.getItem(1).getTitle());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());
	}
	
	@Test
	public void setAsWallpaperSavesCopyAndOffersIt() throws IOException
	{
		// Granting up front skips the permission request, which is tested separately.
		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		
		// On the second pass the first copy already exists, so the new copy is saved as
		// wallpaper1.jpg.
		for (int i = 0; i < 2; i++)
		{
			assertTrue(gallery.onContextItemSelected(contextItem(0, 0)));
			
			File copy = new File(wallpapers, i == 0 ? "wallpaper.jpg" : "wallpaper1.jpg");
			
			assertArrayEquals(asset(0), Files.readAllBytes(copy.toPath()));
			
			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// Ids 1 and 2 come from LegacyMediaStore's row count, which starts empty in each test.
			assertEquals(Uri.parse("content://media/external/images/media/" + (i + 1)), attach.getData());
		}
	}
	
	@Test
	public void setAsWallpaperWaitsForStoragePermission()
	{
		// Without the grant, the action only requests permission and writes nothing.
		gallery.onContextItemSelected(contextItem(0, 0));
		
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		
		assertEquals(2, request.requestCode);
		assertFalse(new File(wallpapers, "wallpaper.jpg").exists());
		
		// Returning the grant with request code 2 resumes the pending save of photo 0.
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		
		assertTrue(new File(wallpapers, "wallpaper.jpg").exists());
		
		// When Android asks for a rationale, a dialog explains first and OK requests again.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		
		gallery.onContextItemSelected(contextItem(0, 0));
		
		// With a rationale due, no new request is made before the dialog is answered.
		assertEquals(request, shadowOf(gallery).getLastRequestedPermission());
		
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		
		assertTrue(dialog.isShowing());
		
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		
		// OK issues a fresh request with the same code.
		assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}
	
	@Test
	public void setAsWallpaperWithoutChooserFallsBack()
	{
		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that nothing resolves fails, so the chooser
		// path cannot succeed and the app falls back.
		shadowOf(gallery.getApplication()).checkActivities(true);
		
		// No fallback on this device: the wallpaper is set from the asset, and Android's broadcast
		// brings the success toast.
		gallery.onContextItemSelected(contextItem(0, 0));
		
		assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertNull(ShadowToast.getLatestToast());
		
		// The broadcast is sent here by hand and delivered by idling the looper.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(getMainLooper()).idle();
		
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		
		// A device with a fallback opens its wallpaper picker.
		ShadowBuild.setManufacturer("samsung");
		
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "Picker";
		// Without a resolvable activity for ACTION_SET_WALLPAPER, checkActivities would make the
		// picker intent fail to start.
		shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		
		gallery.onContextItemSelected(contextItem(0, 0));
		
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}
	
	@Test
	public void shareSendsAssetThroughProvider() throws IOException
	{
		// Item 1 of cell 2's menu is Share, so asset 2 is the one expected in the stream.
		assertTrue(gallery.onContextItemSelected(contextItem(2, 1)));
		
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		
		assertEquals(Intent.ACTION_SEND, send.getAction());
		
		// The stream is a content URI of the app's provider, read back through the resolver as
		// another app would read it.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		
		ContentResolver resolver = gallery.getContentResolver();
		
		// FileAssetProvider derives this type from the URI's extension.
		assertEquals("image/jpeg", resolver.getType(stream));
		
		try (InputStream shared = resolver.openInputStream(stream))
		{
			// openInputStream reaches FileAssetProvider.openAssetFile, so the shared bytes must
			// equal the asset file's bytes.
			assertArrayEquals(asset(2), shared.readAllBytes());
		}
	}
}
