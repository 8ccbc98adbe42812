/*
 * Switches the news list to the clicked category tab. It highlights that tab, resets every other
 * tab's colors, clears the cached banner and news lists, and requests page 1 of the chosen
 * category.
 */
package com.ixleria.fragment;

import android.view.View;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.NewsCategory;

class CategoryTabClickListener
  implements View.OnClickListener
{
  CategoryTabClickListener(HomeNewsFragment fragment)
  {
    homeFragment = fragment;
  }
  final HomeNewsFragment homeFragment;
  @Override
  public void onClick(View v)
    {
      v.setBackgroundResource(R.color.new_blue);
      ((TextView)v).setTextColor(homeFragment.activity.getResources().getColor(R.color.TextColorWhite));

      int size = homeFragment.categoryTabs.size();

      for (int i = 0; i < size; i++)
      {
        TextView tab = (TextView)homeFragment.categoryTabs.get(i);

        if (v.getId() != tab.getId())
        {
          tab.setBackgroundResource(R.color.TextColorWhite);
          tab.setTextColor(homeFragment.activity.getResources().getColor(R.color.new_blue));
        }
      }
      homeFragment.app.newsCategoryAll.newsViewPager.clear();
      homeFragment.app.newsList.clear();
      // Tab ids are 5000 plus the category index, so id 5003 selects the fourth category in the
      // list.
      homeFragment.categoryId = ((NewsCategory)homeFragment.app.newsCategoryAll.newsCategoryList.get(v.getId() - 5000)).catid;
      homeFragment.currentPage = 1;
      // Set before the request so the scroll listener does not start a second load meanwhile.
      homeFragment.isLoading = true;
      homeFragment.sendRequest(24);
    }
}
