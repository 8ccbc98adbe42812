/*
 * Shows the user's location on the map; tapping it outside all-shops mode shows the last received
 * fix through ShopMapFragment before the default tap handling runs.
 */
package com.ixleria.fragment;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

class UserLocationOverlay extends MyLocationOverlay {

    final ShopMapFragment owner;

    public UserLocationOverlay(ShopMapFragment owner, MapView mapView) {
        super(mapView);
        this.owner = owner;
    }

    @Override
    protected boolean dispatchTap() {
        if(!ShopMapFragment.showAllShops){
            owner.showMyLocation(owner.lastLocation);
        }
        return super.dispatchTap();
    }

    @Override
    public void setMarker(Drawable marker) {
        super.setMarker(marker);
    }

}
