/*
 * Caches a post row's four labels and reply icon, plus the owning adapter.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PostBarViewHolder {

    TextView account, name, time, replyNum;

    ImageView replyIcon;

    final PostBarAdapter adapter;

    PostBarViewHolder(PostBarAdapter adapter){
        this.adapter = adapter;
    }
}
