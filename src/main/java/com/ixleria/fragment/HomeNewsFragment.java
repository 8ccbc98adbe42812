/*
 * Shows a news home screen made of a horizontal row of category tabs, an image banner in the list
 * header and a paged news list. Category data, banner items and news rows live on the shared app
 * object, so a recreated view reuses what was already fetched. sendRequest builds parameters for a
 * request code, and handleMessage receives the matching response, then rebuilds the tabs, sets up
 * the banner or appends rows. The banner auto-advances every three seconds through run and
 * scheduleBannerSwitch, which post page indexes to bannerHandler. The helper listener classes read
 * and write this fragment's package-visible fields.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.adapter.NewsListAdapter;
import com.ixleria.adapter.PagerViewAdapter;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.AdvFloorItem;
import com.ixleria.bean.NewsCategory;
import com.ixleria.bean.NewsCategoryAll;
import com.ixleria.util.AppConfig;
import com.ixleria.util.UpdateDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeNewsFragment extends BaseFragment implements View.OnClickListener, Runnable
{

	private View                rootView        = null;
	ViewPager                   bannerPager     = null;
	ArrayList                   bannerViews     = null;
	ImageView[]                 indicatorDots   = null;
	private Handler             autoScrollHandler = null;
	/**
	 * Next banner page the auto-scroll loop will show. scheduleBannerSwitch advances it, and the
	 * page-change listener overwrites it when a page is selected.
	 */
	AtomicInteger               bannerIndex     = new AtomicInteger(0);
	/**
	 * Tab views in category order; the tab at index i has view id 5000 + i.
	 */
	ArrayList                   categoryTabs    = new ArrayList();
	String                      categoryId;
	/**
	 * Page number to request next. It starts at 1 for each category and advances only when a page
	 * comes back with rows.
	 */
	int                         currentPage     = 1;
	boolean                     isRefreshing    = false;
	/**
	 * True while a news-list request is outstanding, which stops the scroll listener from sending
	 * another.
	 */
	boolean                     isLoading       = false;
	private ListView            newsListView;
	private NewsListAdapter     newsAdapter;
	private View                headerView;

	public static HomeNewsFragment newInstance(MenuDrawer drawer, View layout)
	{
		return new HomeNewsFragment();
	}

	/**
	 * Rebuilds the tab row from app.newsCategoryAll.newsCategoryList, then selects the first
	 * category and requests its first page. With an empty category list no tab is selected and
	 * nothing is requested.
	 */
	private void buildCategoryTabs()
	{
		HorizontalScrollView titleScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_home_news_titles);
		LinearLayout categoryLayout = new LinearLayout(activity);
		categoryLayout.setOrientation(LinearLayout.HORIZONTAL);

		categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// A HorizontalScrollView accepts only one direct child, so the previous row is removed
		// before the new one is added.
		titleScroll.removeAllViews();
		titleScroll.addView(categoryLayout);

		int size = app.newsCategoryAll.newsCategoryList.size();
		categoryTabs.clear();

		for (int i = 0; i < size; i++)
		{
			TextView catIndicator = new TextView(activity);
			catIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			catIndicator.setPadding(20, 0, 20, 0);
			catIndicator.setGravity(Gravity.CENTER);
			catIndicator.setText(((NewsCategory) app.newsCategoryAll.newsCategoryList.get(i)).catname);
			catIndicator.setTextSize(16);
			catIndicator.setTextColor(activity.getResources().getColor(R.color.new_blue));
			// tab ids start at 5000 so the click listener can map them back to a category index
			catIndicator.setId(5000 + i);
			catIndicator.setOnClickListener(categoryClickListener);
			categoryTabs.add(catIndicator);
			categoryLayout.addView(catIndicator);
		}

		if (categoryTabs.size() > 0)
		{
			((TextView) categoryTabs.get(0)).setBackgroundResource(R.color.new_blue);
			((TextView) categoryTabs.get(0)).setTextColor(activity.getResources().getColor(R.color.TextColorWhite));
			categoryId = ((NewsCategory) app.newsCategoryAll.newsCategoryList.get(0)).catid;
			currentPage = 1;
			app.newsList.clear();
			// Set before the request so the scroll listener does not fire a second page load
			// meanwhile.
			isLoading = true;
			sendRequest(24);
		}
	}

	private View.OnClickListener categoryClickListener = new CategoryTabClickListener(this);

	/**
	 * Creates one image view and one indicator dot per banner item, focuses the first dot and
	 * hands the images to the pager. The auto-scroll loop starts only when no scroll handler
	 * exists, so repeated calls after a category or banner response do not stack extra timers.
	 */
	private void setupBanner()
	{
		bannerPager = (ViewPager) headerView.findViewById(R.id.pager1);
		ViewGroup pagerGroup = (ViewGroup) headerView.findViewById(R.id.indicator1);
		bannerViews = new ArrayList();

		int size = app.newsCategoryAll.newsViewPager.size();

		for (int i = 0; i < size; i++)
		{
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(i)).img, imageView);
			bannerViews.add(imageView);
		}

		indicatorDots = new ImageView[bannerViews.size()];
		pagerGroup.removeAllViews();

		for (int i = 0; i < size; i++)
		{
			ImageView dot = new ImageView(activity);
			dot.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			indicatorDots[i] = dot;

			if (i == 0)
			{
				indicatorDots[i].setImageResource(R.drawable.banner_dian_focus);
			}
			else
			{
				indicatorDots[i].setImageResource(R.drawable.banner_dian_blur);
			}
			pagerGroup.addView(indicatorDots[i]);
		}
		bannerPager.setAdapter(new PagerViewAdapter(bannerViews));
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		bannerPager.setOnTouchListener(new BannerTouchListener(this));

		if (autoScrollHandler == null)
		{
			autoScrollHandler = new Handler();
			autoScrollHandler.postDelayed(this, 3000L);
			// Moves past page 0, which is already showing. With three banners the index goes from
			// 0 to 1; with one banner it goes to 1 and wraps back to 0.
			bannerIndex.incrementAndGet();

			if (bannerIndex.get() > indicatorDots.length - 1)
			{
				bannerIndex.set(0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout and fills the tabs and banner from cached data, requesting whatever is
	 * missing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_layout_home_news_main, null);
		rootView.findViewById(R.id.top_icon_imageview_left).setOnClickListener(this);
		newsListView = (ListView) rootView.findViewById(R.id.list_view_news_list);
		headerView = inflater.inflate(R.layout.header_home_news_list_header, null);
		// The header is added before setAdapter, since older ListView versions reject a header
		// added afterward. It takes list position 0, which is why item clicks subtract one.
		newsListView.addHeaderView(headerView);
		newsAdapter = new NewsListAdapter(app.newsList, activity, imageLoader);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(newsItemClickListener);
		newsListView.setOnScrollListener(scrollListener);

		// No categories are cached yet, so request 23 fetches them, and handleMessage builds the
		// tabs and banner when they arrive.
		if (app.newsCategoryAll == null)
		{
			sendRequest(23);
		}
		else
		{
			buildCategoryTabs();

			// Categories are cached but banner items are not, so the banner items are fetched with
			// request 34.
			if (app.newsCategoryAll.newsViewPager.size() <= 0)
			{
				sendRequest(34);
			}
			else
			{
				setupBanner();
			}
		}
		checkAppUpdate();
		return rootView;
	}

	/**
	 * Runs only while AppConfig.checkUpdate is set, and clears the flag afterward. It compares the
	 * installed versionCode with the version_code stored in the user_info preferences; the default
	 * of 0 means no version is stored, so no dialog is shown. A force value of 1, which is also
	 * the default, uses the helper's dialog; any other value uses showUpdateDialog.
	 */
	private void checkAppUpdate()
	{
		if (AppConfig.checkUpdate)
		{
			SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			int newVersionCode = prefs.getInt("version_code", 0);
			int force = prefs.getInt("force", 1);

			if ((newVersionCode != 0) && (app.getPackageInfo().versionCode < newVersionCode))
			{
				if (force == 1)
				{
					String versionName = prefs.getString("version_name", "");
					String apkUrl = prefs.getString("version_address", "");
					String updateLog = prefs.getString("version_content", "");
					UpdateDialogHelper helper = new UpdateDialogHelper(activity);
					HashMap map = new HashMap();
					map.put("name", versionName);
					map.put("url", apkUrl);
					helper.showUpdateDialog(versionName, updateLog, map, 1, app);
				}
				else
				{
					showUpdateDialog();
				}
			}
			AppConfig.checkUpdate = false;
		}
	}

	/**
	 * Stores the current time as version_time, then shows the update prompt. On API 12 and above
	 * it uses a plain AlertDialog whose confirm button starts a DownloadManager download. Older
	 * devices get the helper's dialog, with 0 as its fourth argument.
	 */
	private void showUpdateDialog()
	{
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("version_time", System.currentTimeMillis());
		prefsEditor.commit();
		prefs.getInt("force", 1);
		String versionName = prefs.getString("version_name", "");
		String apkUrl = prefs.getString("version_address", "");
		String updateLog = prefs.getString("version_content", "");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(versionName);
			builder.setMessage(updateLog);
			builder.setPositiveButton("更新", new UpdateConfirmListener(this, versionName, apkUrl));
			builder.setNegativeButton("稍后更新", new UpdateCancelListener(this));
			builder.create().show();
		}
		else
		{
			UpdateDialogHelper helper = new UpdateDialogHelper(activity);
			HashMap map = new HashMap();
			map.put("name", versionName);
			map.put("url", apkUrl);
			helper.showUpdateDialog(versionName, updateLog, map, 0, app);
		}
	}

	/**
	 * Stops the auto-scroll loop and drops its handler, so setupBanner starts a fresh loop for the
	 * next view.
	 */
	@Override
	public void onDestroyView()
	{
		if (autoScrollHandler != null)
		{
			autoScrollHandler.removeCallbacks(this);
			autoScrollHandler = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppConfig.currentPage = 1;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Opens the banner item at position according to its act_type. goods opens the product screen
	 * with ext as the goods id. web opens ext as a URL with an empty name. portal and thread build
	 * a forum URL ending in ext and pass the item title. Any other type, or an empty banner list,
	 * does nothing.
	 */
	protected void openAdvItem(int position)
	{
		if (app.newsCategoryAll.newsViewPager.size() > 0)
		{
			if (((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).act_type.equals("goods"))
			{
				Intent intent = new Intent(activity, GoodsInfoActivity.class);
				intent.putExtra("goods_id", ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).ext);
				activity.startActivity(intent);
			}
			else if ("web".equals(((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).act_type))
			{
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).ext);
				intent.putExtra("name", "");
				activity.startActivity(intent);
			}
			else if ("portal".equals(((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).act_type))
			{
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", "http://forum.example/plugin.php?id=appbbs&module=portal&op=news_view&aid=" + ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).ext);
				intent.putExtra("name", ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).title);
				activity.startActivity(intent);
			}
			else if ("thread".equals(((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).act_type))
			{
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", "http://forum.example/plugin.php?id=appbbs&module=thread&op=thread_view&tid=" + ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).ext);
				intent.putExtra("name", ((AdvFloorItem) app.newsCategoryAll.newsViewPager.get(position)).title);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Handles only the left top icon. The app reference is refreshed first. A logged-in user goes
	 * to settings, while a missing user or a logged-out one gets the login screen.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_icon_imageview_left:
				app = DyscApp.getInstance();

				if (app.userInfo != null)
				{
					if (app.userInfo.usertag.is_login)
					{
						((DyscActivity) getActivity()).openActivity(SettingsActivity.class);
					}
					else
					{
						((DyscActivity) getActivity()).showLogin();
					}
				}
				else
				{
					((DyscActivity) getActivity()).showLogin();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Shows the loading dialog, takes a fresh message from the base handler and fills params for
	 * the given code: 1 asks for the shop index with the session token, 23 for the news
	 * categories, 24 for one page of news for categoryId and currentPage, and 34 for banner items.
	 * A JSONException only prints its trace, and the request still goes to the base sendRequest.
	 * Other codes go through with empty params. Code 1 needs app.userInfo to be set.
	 */
	@Override
	public void sendRequest(int what)
	{
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();

		switch (what)
		{
			case 1:
				try
				{
					params.put("act", "get_shop_index");
					params.put("user_sessionid", app.userInfo.usertag.token);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 23:
				try
				{
					params.put("id", "appbbs");
					params.put("module", "portal");
					params.put("op", "category");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 24:
				try
				{
					params.put("id", "appbbs");
					params.put("module", "portal");
					params.put("op", "news_list");
					params.put("catid", categoryId);
					params.put("curpage", currentPage);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 34:
				try
				{
					params.put("act", "adv");
					params.put("ap_id", "3");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
		super.sendRequest(what);
	}

	/**
	 * Receives responses by request code after dismissing the loading dialog. Code 23 caches
	 * categories and builds the tabs and banner, 34 stores banner items and builds the banner, and
	 * 24 appends one page of rows. Every response is then passed to the base handleMessage.
	 */
	@Override
	public Object handleMessage(int what, Message msg)
	{
		if ((loadingDialog != null) && (loadingDialog.isShowing()))
		{
			loadingDialog.dismiss();
		}

		switch (what)
		{
			case 23:
				app.newsCategoryAll = (NewsCategoryAll) msg.obj;
				buildCategoryTabs();

				if (app.newsCategoryAll.newsViewPager.size() <= 0)
				{
					sendRequest(34);
				}
				else
				{
					setupBanner();
				}
				break;

			case 24:
				if (app.newsList == null)
				{
					app.newsList.addAll((ArrayList) msg.obj);
					newsAdapter.notifyDataSetChanged();
				}
				else
				{
					// An empty page shows an end-of-data toast and leaves currentPage unchanged,
					// so the next scroll to the bottom asks for the same page again. If page 3
					// returns rows, currentPage becomes 4.
					ArrayList pageRows = (ArrayList) msg.obj;

					if (pageRows.size() <= 0)
					{
						app.showToast("数据已加载完");
					}
					else
					{
						currentPage += 1;
					}
					// Clearing the flag lets the scroll listener request the next page.
					isLoading = false;
					app.newsList.addAll(pageRows);
					newsAdapter.notifyDataSetChanged();
				}
				break;

			case 34:
				app.newsCategoryAll.newsViewPager = (ArrayList) msg.obj;
				setupBanner();
				break;

		}
		return super.handleMessage(what, msg);
	}

	/**
	 * One tick of the auto-scroll loop: it shows bannerIndex through bannerHandler, then schedules
	 * the next tick.
	 */
	@Override
	public void run()
	{
		bannerHandler.sendEmptyMessage(bannerIndex.get());
		scheduleBannerSwitch();
	}

	/**
	 * Posts the next tick 3000 ms later and advances bannerIndex, wrapping to 0 after the last
	 * dot. With four banners, index 3 becomes 4, which exceeds 3, so it resets to 0. It needs
	 * autoScrollHandler and indicatorDots, which setupBanner provides.
	 */
	private void scheduleBannerSwitch()
	{
		autoScrollHandler.postDelayed(this, 3000L);
		bannerIndex.incrementAndGet();

		if (bannerIndex.get() > indicatorDots.length - 1)
		{
			bannerIndex.set(0);
		}
	}

	/**
	 * Turns a posted page index into setCurrentItem; both the auto-scroll loop and the touch
	 * listener post to it.
	 */
	final Handler bannerHandler = new BannerPageHandler(this);

	private AdapterView.OnItemClickListener newsItemClickListener = new NewsItemClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new NewsScrollListener(this);
}
