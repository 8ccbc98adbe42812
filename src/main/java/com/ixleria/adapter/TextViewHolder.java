package com.ixleria.adapter;

import android.widget.TextView;

class TextViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
}
