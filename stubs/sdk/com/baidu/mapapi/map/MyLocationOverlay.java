// Stand-in for the Baidu map SDK v2 MyLocationOverlay: keeps the own-location data; a run taps it by calling dispatchTap.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    public LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void setMarker(Drawable marker) {
    }

    public boolean enableCompass() {
        return true;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
