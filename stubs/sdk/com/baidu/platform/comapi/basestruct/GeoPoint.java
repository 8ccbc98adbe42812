// Stand-in for the Baidu map SDK v2 GeoPoint: a point in integer microdegrees, kept for a run to read.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    public final int latitudeE6;
    public final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
