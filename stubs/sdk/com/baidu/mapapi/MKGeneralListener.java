// Stand-in for the Baidu map SDK v2 MKGeneralListener: network and key-check results.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
