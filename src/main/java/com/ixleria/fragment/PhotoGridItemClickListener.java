/*
 * Handles taps on the posting grid: the trailing cell opens an AvatarPopupWindow built with the
 * fragment, its activity and the grid, and any other cell opens PhotoActivity with the tapped
 * index.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.PhotoActivity;
import com.ixleria.util.SelectedImages;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {

    final PostingFragment owner;

    PhotoGridItemClickListener(PostingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 最后一格是添加图片按钮
        if (position == SelectedImages.thumbnails.size()) {
            new AvatarPopupWindow(owner, owner.getActivity(), owner.imageGrid);
        } else {
            Intent intent = new Intent(owner.getActivity(), PhotoActivity.class);
            // The grid position is also the index into SelectedImages.thumbnails, since that list
            // fills the cells in order.
            intent.putExtra("ID", position);
            owner.startActivity(intent);
        }
    }
}
