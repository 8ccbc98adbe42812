/*
 * Asserts nothing: it drives the app and reports what it sees on standard output and in one file.
 * Time moves by idling the main looper in 50 ms steps, with real sleeps between them, so that
 * replies from server threads and delayed posts both get a chance to run.
 */
package com.ixleria.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.ServerTestBase;
import com.ixleria.stubs.FakeServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README): starts the server replacement, launches AppStart, follows it into
 * DyscActivity, prints the texts the main screen (and a dialog over it) shows and saves the screen as
 * target/main-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Runs before the splash and main screen start their picture threads.
		ServerTestBase.initNativeConstants();
		System.out.println("server replacement on port " + FakeServer.start());
		// Marks external storage as mounted so the splash can create its folders there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(AppStart.class).setup();
		Intent next = null;
		// Polls for up to 15 seconds of wall time. Each round advances the looper clock by 50 ms,
		// so the splash's delayed posts fire.
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("AppStart opened " + next.getComponent().getClassName());
		DyscActivity main = Robolectric.buildActivity(DyscActivity.class, next).setup().get();
		// Twenty rounds of a 50 ms sleep plus 50 ms of looper time give the main screen about a
		// second to receive replies and draw its content.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		View screen = main.getWindow().getDecorView();
		System.out.println("Main screen texts:");
		// The drawer's menu view is passed as the subtree to skip unless the menu is open, so its
		// texts are only listed when it is visible.
		printTexts(screen, main.menuDrawer.isMenuVisible() ? null : main.menuView);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also returns dialogs that were later dismissed, so only those still
			// showing are printed.
			if (dialog.isShowing()) {
				System.out.println("Dialog over it:");
				printTexts(dialog.getWindow().getDecorView(), null);
			}
		}
		// createBitmap rejects a width or height of zero, so the decor view must already be laid
		// out by this point.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view, View hidden) {
		// Stopping at an invisible view or at the skipped view leaves out that view's whole
		// subtree.
		if (!view.isShown() || view == hidden) {
			return;
		}
		// TextViews with empty text are not printed, but a TextView that is also a ViewGroup is
		// still walked below.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), hidden);
			}
		}
	}
}
