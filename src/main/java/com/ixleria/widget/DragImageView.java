package com.ixleria.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The full-screen picture: it follows the finger up and down while dragged and goes back on
 * release. Sideways moves are left to the pager holding it; a tap is still a click.
 */
public class DragImageView extends ImageView {
	private Activity mActivity;
	private float downY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// At most half the height of the activity's window.
			int limit = mActivity.getWindow().getDecorView().getHeight() / 2;
			setTranslationY(Math.max(-limit, Math.min(limit, event.getRawY() - downY)));
			break;
		default:
			setTranslationY(0);
		}
		super.onTouchEvent(event);
		return true;
	}
}
