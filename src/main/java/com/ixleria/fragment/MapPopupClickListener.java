/*
 * Hides the map fragment's popup bubble on any tap on it, whatever index is passed.
 */
package com.ixleria.fragment;

import com.baidu.mapapi.map.PopupClickListener;

class MapPopupClickListener implements PopupClickListener {
    final ShopMapFragment mapFragment;

    MapPopupClickListener(ShopMapFragment fragment) {
        this.mapFragment = fragment;
    }

    @Override
    public void onClickedPopup(int index) {
        mapFragment.popupOverlay.hidePop();
    }
}
