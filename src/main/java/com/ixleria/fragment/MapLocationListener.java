/*
 * Receives fixes from the Baidu location SDK and writes each one into ShopMapFragment's shared
 * fields: the last fix, the my-location overlay data, then a map refresh. When the fragment asked
 * for centering or is locating, the map animates to the fix and the fragment shows it.
 */
package com.ixleria.fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 定位SDK监听函数
 */
public class MapLocationListener implements BDLocationListener {

    final ShopMapFragment fragment;

    public MapLocationListener(ShopMapFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null ) {
            return;
        }

        fragment.lastLocation = location;
        fragment.locationData.latitude = location.getLatitude();
        fragment.locationData.longitude = location.getLongitude();
        fragment.locationData.accuracy = location.getRadius();
        fragment.locationData.direction = location.getDerect();
        // 更新定位数据
        fragment.myLocationOverlay.setData(fragment.locationData);
        // 更新图层数据执行刷新后生效
        fragment.mapView.refresh();

        if (fragment.needCenter || fragment.locating) {
            // GeoPoint takes microdegrees, so each coordinate is multiplied by 1e6 and truncated:
            // latitude 31.2304 becomes 31230400.
            fragment.mapController.animateTo(
                    new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
            fragment.showMyLocation(location);
            fragment.locating = false;
        }
        // needCenter is cleared on every non-null fix, so a centering request is honoured at most
        // once; locating is cleared only inside the branch.
        fragment.needCenter = false;
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }
}
