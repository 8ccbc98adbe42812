package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.bean.SortModel;

/**
 *  get the area info that the user chose
 *
 */
class AreaItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final AreaSelectFragment fragment;

    AreaItemClickListener(AreaSelectFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the tapped model and the static selectType to the static callback, then pops this
     * fragment. The list has no header, so position matches the adapter position.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	//设置省市区
        AreaSelectFragment.callback.
                onAreaSelected((SortModel)fragment.adapter.getItem(position), AreaSelectFragment.selectType);
        //回退栈中删除该碎片
        fragment.getActivity().onBackPressed();
    }
}
