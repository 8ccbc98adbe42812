/*
 * getDrawable hands back its placeholder at once while a new thread per image downloads and
 * decodes it. The finished bitmap is posted to the main looper, because the drawable and the
 * TextView may only be changed there. Only there is it added as level 1, given its bounds and
 * selected.
 */
package com.ixleria.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Gives Html.fromHtml an empty drawable for each image and fetches the image on a thread; when it
 * arrives the drawable shows it and the TextView lays its text out again.
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private final Context context;
	private final TextView textView;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(final String source) {
		// It starts with no levels and zero bounds, so the image takes no room until its bitmap
		// arrives.
		final LevelListDrawable drawable = new LevelListDrawable();
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(source).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						// An undecodable image leaves the placeholder empty, and nothing is
						// posted.
						return;
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
							drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							drawable.setLevel(1);
							// Setting the same text again makes the TextView lay the span out with
							// the new bounds.
							textView.setText(textView.getText());
						}
					});
				} catch (Exception e) {
					// Any failure, a malformed source included, only prints the trace.
					e.printStackTrace();
				}
			}
		}.start();
		return drawable;
	}
}
