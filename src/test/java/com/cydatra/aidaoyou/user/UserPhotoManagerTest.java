/*
 * Tests the album screen and the photo viewer, using native graphics where bitmaps must really be
 * decoded. The first test adds a photo through the pick screen, with the gallery result served by
 * a fake content cursor. It then opens that photo in the pager, deletes another and counts
 * liveimage broadcasts after each change. The second stores an upload whose bytes are no image and
 * checks that its cell gets a drawable without a bitmap. The third swipes the pager and checks how
 * many pages stay attached.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class UserPhotoManagerTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Counts over every broadcast sent so far in the test, so expected values are cumulative: 1
	 * after the upload, 2 after the delete.
	 */
	private int liveimageBroadcasts(Application app) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += "liveimage".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsFromGalleryViewsAndDeletesAlbumPhotos() throws Exception {
		Store.User me = backend.loginAs("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		UserPhotoManager album = Robolectric.buildActivity(UserPhotoManager.class).setup().get();
		GridView grid = album.findViewById(R.id.gridview);
		// The visitor starts with one photo, so the grid waits for one cell.
		backend.await(() -> grid.getChildCount() == 1);

		album.findViewById(R.id.upload_photo).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo).performClick();
		// The popup's pick entry starts the pick screen, which in turn starts the gallery request
		// answered below.
		Intent pickIntent = shadowOf(album).getNextStartedActivity();
		PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickIntent).setup().get();
		Intent gallery = shadowOf(pick).getNextStartedActivity();
		// A real 40 by 30 PNG is written to the cache so that decoding the picked file succeeds.
		File picked = new File(app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		// Whatever column the pick screen asks for, the cursor answers index 0 and the path of the
		// file written above.
		shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return picked.getPath();
			}
		});
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The action buttons are the second child of the preview's parent; the second of them
		// starts the upload.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) pick.findViewById(R.id.show_image).getParent()).getChildAt(1);
		buttons.getChildAt(1).performClick();
		// the preview is drawn again while the upload runs
		pick.findViewById(R.id.show_image).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// The store must hold two photos for this user before the success dialog is awaited.
		backend.await(() -> backend.store.photos.stream().filter(p -> p.userId == me.id).count() == 2);
		backend.awaitDialog("图片上传成功");
		assertTrue(pick.isFinishing());
		// The pick screen's result handed to the album reloads the grid to two cells, and the
		// album itself sets RESULT_OK.
		shadowOf(album).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		backend.await(() -> grid.getChildCount() == 2);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(1, liveimageBroadcasts(app));

		grid.getChildAt(1).findViewById(R.id.user_img).performClick();
		Intent show = shadowOf(album).getNextStartedActivity();
		// The tapped cell's position is passed as currentItem, and the pager opens on it.
		assertEquals(1, show.getIntExtra("currentItem", -1));
		GuidePhotoDisplay display = Robolectric.buildActivity(GuidePhotoDisplay.class, show).setup().get();
		ViewPager pager = display.findViewById(R.id.viewpager);
		backend.await(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// A long press and the dialog's positive button delete the first photo, bringing grid and
		// store back to one and sending a second liveimage broadcast.
		grid.getChildAt(0).findViewById(R.id.user_img).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		backend.await(() -> grid.getChildCount() == 1);
		assertEquals(1, backend.store.photos.stream().filter(p -> p.userId == me.id).count());
		assertEquals(2, liveimageBroadcasts(app));
	}

	private static Drawable photo(GridView grid, int i) {
		return ((ImageView) grid.getChildAt(i).findViewById(R.id.user_img)).getDrawable();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoThatIsNoPictureLeavesItsCellEmpty() {
		Store.User me = backend.loginAs("13800000001");
		Store.Upload notAPicture = new Store.Upload();
		// Three bytes labelled as JPEG cannot decode, so cell 1 gets a BitmapDrawable with a null
		// bitmap while cell 0 decodes normally.
		notAPicture.bytes = new byte[] { 1, 2, 3 };
		notAPicture.contentType = "image/jpeg";
		// Registered under key 1, matching the upload/1.jpg URL added to the album below.
		backend.store.uploads.put(1, notAPicture);
		backend.store.addPhoto(me.id, backend.store.base + "upload/1.jpg");
		UserPhotoManager album = Robolectric.buildActivity(UserPhotoManager.class).setup().get();
		GridView grid = album.findViewById(R.id.gridview);
		backend.await(() -> grid.getChildCount() == 2 && photo(grid, 0) != null && photo(grid, 1) != null);
		assertNotNull(((BitmapDrawable) photo(grid, 0)).getBitmap());
		assertNull(((BitmapDrawable) photo(grid, 1)).getBitmap());
	}

	@Test
	public void swipingThroughTheAlbumKeepsJustTheShownPageAndItsNeighbours() {
		Store.User me = backend.loginAs("13800000001");
		// Two more photos give three pages; after moving through 1, 2, 1, 0, 1 and 2 the pager is
		// on the last page, and only it and its one neighbour stay attached.
		backend.store.addPhoto(me.id, backend.store.base + "img/photo_visitor_2.png");
		backend.store.addPhoto(me.id, backend.store.base + "img/photo_visitor_3.png");
		GuidePhotoDisplay display = Robolectric.buildActivity(GuidePhotoDisplay.class).setup().get();
		ViewPager pager = display.findViewById(R.id.viewpager);
		backend.await(() -> pager.getAdapter() != null);
		for (int page : new int[] { 1, 2, 1, 0, 1, 2 }) {
			pager.setCurrentItem(page, false);
		}
		assertEquals(2, pager.getChildCount());
	}
}
