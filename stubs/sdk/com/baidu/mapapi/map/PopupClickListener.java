// Stand-in for the Baidu map SDK v2 PopupClickListener: a click on the popup bubble.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
