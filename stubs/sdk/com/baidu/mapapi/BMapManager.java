// Stand-in for the Baidu map SDK v2 BMapManager: its key check always refuses.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    /** The code the key check answers with (non-zero: refused). */
    public static final int PERMISSION_REFUSED = 300;

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        listener.onGetPermissionState(PERMISSION_REFUSED);
        return true;
    }

    public void destroy() {
    }
}
