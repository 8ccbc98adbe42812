/*
 * A plain holder for one row's picture and its sales, comments, price, title and address labels,
 * all starting null.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    public ImageView picture = null;

    public TextView sales = null;

    public TextView comments = null;

    public TextView price = null;

    public TextView title = null;

    public TextView address = null;
}
