/*
 * Opens a tapped news row in the web view screen, building a forum article URL from the row's aid
 * and passing its title as the name.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.WebViewActivity;
import com.ixleria.bean.NewsList;

class NewsItemClickListener
  implements AdapterView.OnItemClickListener
{
  NewsItemClickListener(HomeNewsFragment fragment)
  {
    homeFragment = fragment;
  }
  final HomeNewsFragment homeFragment;
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // position - 1 skips the list header
      Intent intent = new Intent(homeFragment.activity, WebViewActivity.class);
      // Rows are read from the same app.newsList the adapter displays, so the offset index matches
      // the row shown.
      intent.putExtra("url", "http://forum.example/plugin.php?id=appbbs&module=portal&op=news_view&aid=" + ((NewsList)homeFragment.app.newsList.get(position - 1)).aid);
      intent.putExtra("name", ((NewsList)homeFragment.app.newsList.get(position - 1)).title);
      homeFragment.activity.startActivity(intent);
    }
}
