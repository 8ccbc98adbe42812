/*
 * Camera button handler of the avatar popup: asks the host PostingFragment to take a photo, then
 * closes the popup.
 */
package com.ixleria.fragment;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final AvatarPopupWindow popup;

    CameraClickListener(AvatarPopupWindow avatarPopupWindow) {
        this.popup = avatarPopupWindow;
    }

    @Override
    public void onClick(View view) {
        popup.host.takePhoto();
        popup.dismiss();
    }

}
