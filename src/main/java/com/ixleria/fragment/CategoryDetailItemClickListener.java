/*
 * Handles taps in a subcategory list, using the CategoryInfo at the tapped position: a row with
 * subcategories opens another CategoryDetailFragment in the same container, and any other row
 * opens GoodsActivity.
 */
package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.GoodsActivity;
import com.ixleria.bean.CategoryInfo;

class CategoryDetailItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryDetailFragment fragment;
    CategoryDetailItemClickListener(CategoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // has_subcate is compared as the string "true"; null or any other value leads to the goods
        // screen.
        if ("true".equals(((CategoryInfo) fragment.categories.get(position)).has_subcate)) {
            fragment.showFragment(fragment.layoutId, CategoryDetailFragment
                    .newInstance(fragment.createArguments(fragment.layoutId, ((CategoryInfo) fragment.categories.get(position)).gc_id, ((CategoryInfo) fragment.categories.get(position)).gc_name)));
        } else {

            fragment.openActivity(GoodsActivity.class,
                    ((CategoryInfo) fragment.categories.get(position)).gc_id, ((CategoryInfo)fragment.categories.get(position)).gc_name , "");
        }
    }
}
