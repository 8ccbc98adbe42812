// Stand-in for the Baidu map SDK v2 PopupOverlay: keeps the shown bubble; a run clicks it through listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    public final PopupClickListener listener;
    public Bitmap bitmap;
    public GeoPoint point;
    public boolean showing;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.listener = listener;
        mapView.popup = this;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        showing = true;
    }

    public void hidePop() {
        showing = false;
    }
}
