/*
 * Shows a full-screen popup as soon as it is built, anchored at the bottom of the given parent
 * view, with camera, photo and cancel buttons. Each button gets a listener that holds this window.
 * Those listeners reach the PostingFragment through host and dismiss the window after acting.
 */
package com.ixleria.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixleria.R;

public class AvatarPopupWindow extends PopupWindow {
    /**
     * Read by the button listeners to call back into the fragment that opened the popup.
     */
    final PostingFragment host;

    public AvatarPopupWindow(PostingFragment postingFragment, Context context, View parent) {
        super(context);
        this.host = postingFragment;
        View view = View.inflate(context, R.layout.item_popupwindows, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background is what lets a focusable, outside-touchable PopupWindow close on
        // outside taps and Back.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button photoButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        cameraButton.setOnClickListener(new CameraClickListener(this));
        photoButton.setOnClickListener(new PhotoClickListener(this));
        cancelButton.setOnClickListener(new PopupCancelClickListener(this));
    }
}
