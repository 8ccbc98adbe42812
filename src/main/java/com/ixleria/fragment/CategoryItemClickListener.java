/*
 * Handles taps in the top-level category list, using the CategoryInfo at the tapped position: a
 * row with subcategories opens a CategoryDetailFragment, and any other row opens GoodsActivity and
 * finishes the current activity.
 */
package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.GoodsActivity;
import com.ixleria.bean.CategoryInfo;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryFragment fragment;
    CategoryItemClickListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // has_subcate must be exactly the string "true"; null or any other value goes to the goods
        // screen.
        if ("true".equals(((CategoryInfo) fragment.categories.get(position)).has_subcate)) {
            fragment.showFragment(fragment.layoutId, CategoryDetailFragment
                    .newInstance(fragment.createArguments(fragment.layoutId, ((CategoryInfo)fragment.categories.get(position)).gc_id, ((CategoryInfo)fragment.categories.get(position)).gc_name)));
        } else {

            fragment.openActivity(GoodsActivity.class,
                    ((CategoryInfo)fragment.categories.get(position)).gc_id, ((CategoryInfo)fragment.categories.get(position)).gc_name, "" );
        }
    }
}
