package com.ixleria.fragment;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final AvatarPopupWindow popup;

    CancelClickListener2(AvatarPopupWindow avatarPopupWindow) {
        this.popup = avatarPopupWindow;
    }

    @Override
    public void onClick(View v) {
        //消失
        popup.dismiss();
    }
}
