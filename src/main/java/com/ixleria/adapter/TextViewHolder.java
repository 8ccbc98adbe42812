package com.ixleria.adapter;

import android.widget.TextView;

/**
 * Holds the name, count and price text views of one list row.
 */
class TextViewHolder {
    public TextView name;
    public TextView count;
    public TextView price;
}
