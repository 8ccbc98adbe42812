/*
 * Works through the shared SelectedImages path list from currentIndex to its end. For each picture
 * it decodes the bitmap, keeps a soft-referenced copy in thumbnails and saves it via BitmapUtil.
 * It posts what=1 to the adapter's handler after each picture and once more at the end, so the
 * grid can refresh.
 */
package com.ixleria.fragment;

import android.graphics.Bitmap;
import android.os.Message;

import com.ixleria.util.BitmapUtil;
import com.ixleria.util.SelectedImages;

import java.io.IOException;
import java.lang.ref.SoftReference;

class BitmapLoadTask implements Runnable {
    final PhotoGridAdapter owner;

    BitmapLoadTask(PhotoGridAdapter photoGridAdapter) {
        this.owner = photoGridAdapter;
    }

    @Override
    public void run() {
        while (SelectedImages.currentIndex != SelectedImages.imagePaths.size()) {
            try {
                String photoPath = SelectedImages.imagePaths.get(SelectedImages.currentIndex);
                Bitmap bm = SelectedImages.decodeBitmap(photoPath);
                SelectedImages.thumbnails.add(new SoftReference(bm));
                // The saved name is the file name without folder or extension, e.g. /x/y/photo.jpg
                // becomes photo.
                BitmapUtil.saveBitmap(bm, "" + photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf(".")));
                SelectedImages.currentIndex++;
                Message msg = new Message();
                msg.what = 1;
                owner.handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                // an unreadable picture is skipped, so the loop moves on to the next path
                SelectedImages.currentIndex++;
            }
        }
        Message msg = new Message();
        msg.what = 1;
        owner.handler.sendMessage(msg);
    }
}
