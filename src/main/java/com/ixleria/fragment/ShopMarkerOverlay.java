/*
 * Shows shop markers on the Baidu map and, on a marker tap, asks ShopMapFragment to show a tip. In
 * all-shops mode the tapped index picks the point and the ShopInfo from the current page of the
 * static shopList; otherwise the single shop point is shown with no info.
 */
package com.ixleria.fragment;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixleria.bean.ShopInfo;

import java.util.List;

public class ShopMarkerOverlay extends ItemizedOverlay {

    final ShopMapFragment owner;

    public ShopMarkerOverlay(ShopMapFragment owner, Drawable marker,
                             MapView mapView) {
        super(marker, mapView);
        this.owner = owner;

    }

    @Override
    public boolean onTap(int index) {

        if(ShopMapFragment.showAllShops){
            // The tapped index must line up with both owner.points and the list at
            // shopList[pageIndex].
            owner.showShopTip((GeoPoint) owner.points.get(index), (ShopInfo) ((List) ShopMapFragment.shopList.get(owner.pageIndex)).get(index));
        }else{
            owner.showShopTip(owner.shopPoint, null);
        }

        return true;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mapView) {
        // Taps on empty map are not consumed.
        return false;
    }

}
