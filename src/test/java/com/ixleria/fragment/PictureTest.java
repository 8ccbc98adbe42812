/*
 * Drives the forum's new-thread screen under Robolectric to check how pictures get into a post,
 * from the album picker or a camera capture. A stub MediaStore provider is registered before each
 * test. The static albumPaths and scanned fields are the only link between a test and that
 * provider. showPosting logs in and opens the posting grid, and clickAddCell picks album or camera
 * from the add cell's popup. picture writes real PNG files for the provider to list, or at the
 * path the camera flow records. The tests read and seed SelectedImages, the app-wide selection the
 * posting grid rebuilds from on resume.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.ImageGridActivity;
import com.ixleria.activity.PhotoActivity;
import com.ixleria.activity.TestPicActivity;
import com.ixleria.bean.BBSContentAll;
import com.ixleria.bean.BbsContentDetail;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.bean.PostBarListInfoAll;
import com.ixleria.util.SelectedImages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pictures of a new post: picked from an album or taken with the camera, shown, opened and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest extends ForumTestSupport {

	/**
	 * Paths the stub lists as album rows; while empty, the album query returns no rows.
	 */
	static String[] albumPaths = {};
	/**
	 * Set by call() to the argument the app passes when it prepares a capture; the camera test
	 * writes its shot at this path.
	 */
	static String scanned;

	/**
	 * The device's MediaStore: one album "Camera" with the pictures of albumPaths, no thumbnails; it
	 * scans the file a camera intent names (scanned) and gives its content URI.
	 */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores method and extras: it records arg and returns the same content URI under
		 * EXTRA_STREAM for every call.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));
			return out;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection, but each row carries three values (id,
			// bucket name, path), so a projection of another length makes addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only the images table gets rows; any other URI, such as thumbnails, gets an empty
			// cursor. Two album paths a and b give rows ("1","Camera",a) and ("2","Camera",b),
			// which the album screen shows as one bucket with count 2.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
				for (int i = 0; i < albumPaths.length; i++)
					cursor.addRow(new Object[] { String.valueOf(i + 1), "Camera", albumPaths[i] });
			return cursor;
		}
		/**
		 * The remaining operations store nothing, so nothing written through them is ever seen
		 * again.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void albumPictureShowsOpensAndIsUploadedWithThePost() throws Exception {
		File dir = Files.createTempDirectory("album").toFile();
		// Two 40×30 PNGs in a fresh temporary directory, so each run lists files that exist.
		albumPaths = new String[] { picture(new File(dir, "a.png")), picture(new File(dir, "b.png")) };
		GridView grid = showPosting();
		clickAddCell(grid, R.id.item_popupwindows_Photo);

		Intent toAlbums = shadowOf(host).getNextStartedActivity();
		TestPicActivity albums = Robolectric.buildActivity(TestPicActivity.class, toAlbums).setup().get();
		GridView bucketGrid = (GridView) albums.findViewById(R.id.gridview);
		// Rendering position 0 with a null convertView builds the bucket row directly, without
		// waiting for layout.
		View bucket = bucketGrid.getAdapter().getView(0, null, bucketGrid);
		assertEquals("Camera", ((TextView) bucket.findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) bucket.findViewById(R.id.count)).getText().toString());
		bucketGrid.performItemClick(bucket, 0, 0);

		ImageGridActivity pictures = Robolectric.buildActivity(ImageGridActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
		GridView pictureGrid = (GridView) pictures.findViewById(R.id.gridview);
		// Tapping a picture selects it, and the done button's label counts the selected pictures.
		pictureGrid.getAdapter().getView(0, null, pictureGrid).findViewById(R.id.image).performClick();
		Button done = (Button) pictures.findViewById(R.id.bt);
		assertEquals("完成(1)", done.getText().toString());
		// A second tap hits the one-picture limit: a toast is shown and the count stays at 1.
		pictureGrid.getAdapter().getView(1, null, pictureGrid).findViewById(R.id.image).performClick();
		waitFor(() -> "暂时只能选择1张图片".equals(ShadowToast.getTextOfLatestToast()));
		done.performClick();
		assertTrue(pictures.isFinishing());
		// Done finishes the grid and stores the chosen path as the first selected picture.
		assertEquals(albumPaths[0], SelectedImages.imagePaths.get(0));

		// Pausing and resuming the posting screen makes it reload the selection; the grid then
		// holds the picture plus the add cell, hence 2.
		controller.pause().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Position 0 is now the picture, so the click opens PhotoActivity with index 0 as "ID"
		// instead of the add popup.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent toPhoto = shadowOf(host).getNextStartedActivity();
		assertEquals(0, toPhoto.getIntExtra("ID", -1));
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, toPhoto).setup().get();
		assertNotNull(((BitmapDrawable) ((ImageView) photo.findViewById(R.id.photo_image)).getDrawable()).getBitmap());

		((TextView) host.findViewById(R.id.post_title)).setText("晒图");
		// Submitting returns to the thread list. The server's first thread on forum 2, page 1,
		// must carry the new subject and exactly one image, which proves the picture was uploaded.
		host.findViewById(R.id.posting).performClick();
		waitFor(() -> host.findViewById(R.id.post_bar_listview) != null);
		PostBarListInfoAll threads = (PostBarListInfoAll) send(29, "id", "appbbs", "module", "forum", "op", "forumdisplay", "fid", "2", "page", 1);
		PostBarDeatil posted = (PostBarDeatil) threads.postBarDeatil.get(0);
		assertEquals("晒图", posted.subject);
		BBSContentAll thread = (BBSContentAll) send(30, "id", "appbbs", "module", "forum", "op", "viewthread", "tid", posted.tid, "page", 1);
		assertEquals(1, ((BbsContentDetail) thread.bbsInfoList.get(0)).bbsContentImgList.size());
	}

	@Test
	public void cameraPictureShowsInTheGrid() throws Exception {
		// The camera path needs mounted external storage to have somewhere to save the shot.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView grid = showPosting();
		clickAddCell(grid, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The provider recorded the target path while the camera intent was being built; the test
		// writes a picture there, as a camera app would.
		String shot = picture(new File(scanned));

		// The result is delivered while the screen is paused, as when coming back from a camera
		// app; the resume then shows the new picture beside the add cell.
		controller.pause();
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent());
		controller.resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(shot, SelectedImages.imagePaths.get(0));
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image);
		assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
	}

	@Test
	public void unreadablePictureIsSkipped() throws Exception {
		GridView grid = showPosting();
		// A path with no file behind it. After the resume, currentIndex moves past it, yet the
		// grid keeps only the add cell.
		SelectedImages.imagePaths.add("/no/such/picture.png");
		controller.pause().resume();
		waitFor(() -> SelectedImages.currentIndex == 1);
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** Logs in and opens the new-thread screen from the thread list; returns its picture grid. */
	GridView showPosting() throws Exception {
		// Registered under the "media" authority, so the app's MediaStore queries and calls reach
		// the stub.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		logIn();
		showForum();
		host.findViewById(R.id.posting).performClick();
		waitFor(() -> host.findViewById(R.id.noScrollgridview) != null);
		GridView grid = (GridView) host.findViewById(R.id.noScrollgridview);
		// A single cell is the add cell, shown when nothing is selected.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		return grid;
	}

	/** Taps the add cell and, in the popup it opens, the button. */
	void clickAddCell(GridView grid, int button) {
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The add cell opens a PopupWindow; the latest one the application shadow saw is the one
		// just shown.
		PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	/**
	 * Creates missing parent directories so paths such as scanned can be written. Writes a black
	 * RGB image, since new pixels are zero, and returns the path.
	 */
	static String picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}
}
