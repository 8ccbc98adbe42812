/*
 * Handles row taps for three lists owned by ShopListFragment, telling them apart by the parent's
 * view id. A tap in the area or class popup dismisses the popup, resets paging and the flat shop
 * list, sets one filter while clearing the other, relabels its header and requests page 1 again. A
 * main-list tap opens ShopCellActivity for that shop in non-map mode. Positions index
 * app.shopAll's areaList, shopTrade and shopInfo directly, so each list must match the order its
 * adapter shows.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.ShopCellActivity;
import com.ixleria.bean.ShopArea;
import com.ixleria.bean.ShopInfo;
import com.ixleria.bean.ShopTrade;

class ShopListItemClickListener implements AdapterView.OnItemClickListener {

    final ShopListFragment fragment;

    ShopListItemClickListener(ShopListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // Only one of area and trade is kept: choosing an area empties tradeId, and choosing a
        // class empties areaId. Neither choice changes sortOrder.
        switch (parent.getId()) {
            case R.id.list_view_pop_choice_area:
                fragment.popupWindow.dismiss();
                fragment.app.shopAll.shopInfo.clear();
                fragment.pageIndex = 1;
                fragment.allLoaded = false;
                fragment.tradeId = "";
                fragment.areaId = ((ShopArea) fragment.app.shopAll.areaList.get(position)).sc_id;
                ((TextView) fragment.rootView
                        .findViewById(R.id.text_view_choice_area))
                        .setText(((ShopArea) fragment.app.shopAll.areaList.get(position)).sc_name);
                fragment.sendRequest(9);
                break;
            case R.id.list_view_pop_choice_class:
                fragment.popupWindow.dismiss();
                fragment.app.shopAll.shopInfo.clear();
                fragment.pageIndex = 1;
                fragment.allLoaded = false;
                fragment.areaId = "";
                fragment.tradeId = ((ShopTrade) fragment.app.shopAll.shopTrade.get(position)).sc_id;
                ((TextView) fragment.rootView
                        .findViewById(R.id.text_view_choice_class))
                        .setText(((ShopTrade) fragment.app.shopAll.shopTrade.get(position)).sc_name);
                fragment.sendRequest(9);
                break;
            case R.id.list_view_shop_list:
                Intent intent = new Intent(fragment.activity, ShopCellActivity.class);
                // The shop id and logo both come from the shopInfo entry at the tapped position,
                // which is the same list the ShopAdapter was given.
                intent.putExtra("shop_id", ((ShopInfo) fragment.app.shopAll.shopInfo.get(position))
                        .getShop_id());
                intent.putExtra("shop_image", ((ShopInfo) fragment.app.shopAll.shopInfo.get(position)).getShop_logo());
                intent.putExtra("isMap", false);
                fragment.activity.startActivity(intent);
                break;
        }
    }
}
