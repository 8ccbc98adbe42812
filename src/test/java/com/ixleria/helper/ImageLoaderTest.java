/*
 * Robolectric tests for ImageLoader as NewsListAdapter uses it for a news row's picture, with the
 * picture served by FakeServer. Each test builds one row, then waits on the BitmapWorkerTask that
 * ImageCache has attached to the row's ImageView. The first load is expected to arrive as a
 * TransitionDrawable at half size, and a later load must succeed from disk with the server
 * stopped. The default picture shows until the load ends and stays if the download fails, and a
 * failed download leaves the cache empty.
 */
package com.ixleria.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.adapter.NewsListAdapter;
import com.ixleria.bean.NewsList;
import com.ixleria.stubs.FakeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends ServerTestBase {
	static final String URL = "http://www.shop.example/data/upload/goods_1.png";

	Activity activity;
	ImageLoader loader;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		// Configured as BaseFragment configures the fragments' loaders.
		loader = new ImageLoader(activity, 32);
		// The memory cache is off, so a second load can only come from this disk directory or the
		// network.
		loader.setDiskCache(DiskCacheUtils.getDiskCacheDir(activity, "dysc"));
		loader.setMemoryCacheEnabled(false);
		loader.setDefaultPicture(R.drawable.default_picture);
	}

	/** A row of the news list, whose picture is at url. */
	ImageView row(String url) {
		NewsList news = new NewsList();
		news.pic = url;
		news.dateline = "1400010000";
		ListView list = new ListView(activity);
		// One row of a one-item adapter is built, which starts the loader for the row's picture.
		View row = new NewsListAdapter(new ArrayList(Arrays.asList(news)), activity, loader).getView(0, null, list);
		return (ImageView) row.findViewById(R.id.image_view_news_picture_item_logo);
	}

	/**
	 * For a TransitionDrawable the layer at index 1, the incoming picture, is returned; any
	 * drawable that is not a BitmapDrawable gives null.
	 */
	static Bitmap shown(ImageView view) {
		Drawable d = view.getDrawable();
		if (d instanceof TransitionDrawable)
			d = ((TransitionDrawable) d).getDrawable(1);
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Runs the main looper until the view's loading task has finished. */
	static void waitFor(ImageView view) throws InterruptedException {
		BitmapWorkerTask task = ImageCache.getBitmapWorkerTask(view);
		// Polls every 20 ms for up to 10 seconds, idling the main looper so the task's result is
		// delivered; the assertion fails if the task never finished.
		long end = System.currentTimeMillis() + 10000;
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	@Test
	public void rowPictureComesFromServerThenFromCacheDecodedToSize() throws Exception {
		ImageView first = row(URL);
		waitFor(first);
		// the server's picture is 48 x 48; the loader's size of 32 halves it
		assertTrue(first.getDrawable() instanceof TransitionDrawable);
		assertEquals(24, shown(first).getWidth());
		assertEquals(24, shown(first).getHeight());

		// With the server stopped, the second row can only get its picture from the disk cache
		// written by the first load, still decoded to 24.
		FakeServer.stop();
		ImageView second = row(URL);
		waitFor(second);
		assertTrue(second.getDrawable() instanceof TransitionDrawable);
		assertEquals(24, shown(second).getWidth());
	}

	@Test
	public void placeholderShowsUntilThePictureArrives() throws Exception {
		ImageView view = row(URL);
		Bitmap placeholder = shown(view);
		// The default picture is 16 pixels wide and is the drawable shown before the task ends.
		assertEquals(16, placeholder.getWidth());
		waitFor(view);
		assertNotSame(placeholder, shown(view));
	}

	@Test
	public void unreachableServerLeavesThePlaceholderAndCachesNothing() throws Exception {
		FakeServer.stop();
		ImageView view = row(URL);
		Bitmap placeholder = shown(view);
		waitFor(view);
		// The very same placeholder object is still shown, and nothing was added to the cache.
		assertSame(placeholder, shown(view));
		assertEquals(0, loader.getCache().getSize());
	}
}
