/*
 * Photo button handler of the avatar popup: it opens TestPicActivity through the host
 * PostingFragment, using that fragment's activity as the Intent context, and then dismisses the
 * popup.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;

import com.ixleria.activity.TestPicActivity;

class PhotoClickListener implements View.OnClickListener {
    final AvatarPopupWindow popup;

    PhotoClickListener(AvatarPopupWindow avatarPopupWindow) {
        this.popup = avatarPopupWindow;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(popup.host.getActivity(), TestPicActivity.class);
        popup.host.startActivity(intent);
        popup.dismiss();
    }

}
