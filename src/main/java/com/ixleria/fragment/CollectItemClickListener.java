/*
 * Opens GoodsInfoActivity for the goods of the tapped favourite, taking goods_id from the
 * CollectInfo at that position in the fragment's collects list.
 */
package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.GoodsInfoActivity;

class CollectItemClickListener implements AdapterView.OnItemClickListener {
    final CollectFragment2 fragment;
    CollectItemClickListener(CollectFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.openActivity(GoodsInfoActivity.class, fragment.collects.get(position).collectGoods.goods_id);
    }
}
