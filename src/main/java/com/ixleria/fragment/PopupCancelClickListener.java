/*
 * Dismisses the AvatarPopupWindow it was built with when its view is clicked.
 */
package com.ixleria.fragment;

import android.view.View;

class PopupCancelClickListener implements View.OnClickListener {
    final AvatarPopupWindow popup;

    PopupCancelClickListener(AvatarPopupWindow avatarPopupWindow) {
        this.popup = avatarPopupWindow;
    }

    @Override
    public void onClick(View v) {
        //消失
        popup.dismiss();
    }
}
