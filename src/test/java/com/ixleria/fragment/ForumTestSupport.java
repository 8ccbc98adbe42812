/*
 * Gives forum fragment tests an empty picture selection before each test, plus a way to show the
 * thread list of forum fid 2 inside a started DyscActivity. Subclasses call showForum first, then
 * use controller to drive the activity's lifecycle and host to reach its views and fragments.
 */
package com.ixleria.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.BaseFragmentActivity;
import com.ixleria.activity.DyscActivity;
import com.ixleria.bean.BbsInfo;
import com.ixleria.util.SelectedImages;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Hosts the forum screens in DyscActivity's container view, with no pictures picked. */
public abstract class ForumTestSupport extends ServerTestBase {

	ActivityController<DyscActivity> controller;
	BaseFragmentActivity host;

	@Before
	public void clearPictures() {
		// The picture selection is held in static lists, so whatever an earlier test picked would
		// otherwise carry into this one.
		SelectedImages.imagePaths.clear();
		SelectedImages.thumbnails.clear();
		SelectedImages.currentIndex = 0;
	}

	/** Shows fid 2's thread list in DyscActivity's container. */
	PostBarFragment showForum() {
		controller = Robolectric.buildActivity(DyscActivity.class).setup();
		host = controller.get();
		BbsInfo forum = new BbsInfo();
		forum.fid = "2";
		PostBarFragment fragment = PostBarFragment.newInstance(forum);
		host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		// The transaction is only committed, not run; idling the main looper runs it, so the
		// returned fragment already has its view.
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}
}
