/*
 * Handler for the image grid with a single message: code 0 shows a toast saying only one image can
 * be chosen for now. Every other code is ignored.
 */
package com.ixleria.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ImageGridHandler extends Handler {
	final ImageGridActivity outer;

	ImageGridHandler(ImageGridActivity imageGridActivity) {
		outer = imageGridActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(outer, "暂时只能选择1张图片", 400).show();
				break;

			default:
				break;
		}
	}
}
