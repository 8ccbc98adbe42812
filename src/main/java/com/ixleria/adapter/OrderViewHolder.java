/*
 * Caches one order row's number, time, payment, price and shipping labels, its status button and
 * the container that holds the goods boxes, all starting null.
 */
package com.ixleria.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderViewHolder {

    public TextView orderSn = null;

    public TextView orderTime = null;

    public TextView payType = null;

    public TextView orderPrice = null;

    public TextView freightType = null;

    public Button statusButton = null;

    public LinearLayout goodsContainer = null;
}
