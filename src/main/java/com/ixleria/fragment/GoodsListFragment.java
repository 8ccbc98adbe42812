/*
 * Shows a paged, sortable list of goods for the category, title and keyword passed in the
 * fragment's arguments, and opens the detail screen for a tapped row. onCreate reads the
 * arguments; onCreateView wires the views, sets the price sort and asks for page 1. Each reply
 * under id 8 is appended to goodsList, which the adapter wraps. Reaching the last row when the
 * scroll state changes asks for the next page, guarded by the loading and noMoreData flags. Every
 * request gets a fresh handler and the sort tabs reset paging, so stale replies and mixed sorts
 * are kept out of the list.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.adapter.GoodsListAdapter;
import com.ixleria.bean.GoodsListInfo;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends BaseFragment implements OnClickListener{
	/**目录界面layout**/
	private View rootView;
	private ListView listView;
	private int layoutType;
	private GoodsListAdapter adapter;
	private String categoryId;
	private String itemName;
	private String sortKey;
	private Object keyword;
	/**
	 * The next page to ask for: it starts at 1 and moves on only after a non-empty reply.
	 */
	private int page = 1;
    private View cutLine1;
    private View cutLine2;
    private View cutLine3;
    private View cutLine4;
    /**
     * noMoreData stays set after an empty page until a sort change clears it; loading is true
     * while a page request is out.
     */
    boolean noMoreData = false;
	boolean loading = false;
	
	ArrayList <GoodsListInfo> goodsList = new ArrayList <GoodsListInfo> ();
	/**
	 * The bundle should carry the keys "Layout", "itemValue", "itemName" and "keywords" that
	 * onCreate reads.
	 */
	public static GoodsListFragment newInstance(Bundle bundle){
		GoodsListFragment newFragment = new GoodsListFragment();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/*绑定事件*/
	private void bindViews(){
		// Needs rootView already inflated. The four cut lines are the highlight bars onClick
		// recolours, in the order price, sales, popularity, added time.
		RelativeLayout price = (RelativeLayout) rootView.findViewById(R.id.price_layout);
		RelativeLayout sales = (RelativeLayout) rootView.findViewById(R.id.sales_layout);
		RelativeLayout popularity = (RelativeLayout) rootView.findViewById(R.id.popularity_layout);
		RelativeLayout addTime = (RelativeLayout) rootView.findViewById(R.id.added_time_layout);
		cutLine1 = rootView.findViewById(R.id.cut_line_1);
	    cutLine2 = rootView.findViewById(R.id.cut_line_2);
	    cutLine3 = rootView.findViewById(R.id.cut_line_3);
	    cutLine4 = rootView.findViewById(R.id.cut_line_4);
		price.setOnClickListener(this);
		sales.setOnClickListener(this);
		popularity.setOnClickListener(this);
		addTime.setOnClickListener(this);
	}
	
	/*跳转页面*/
	private void openActivity(Class activityClass, String goodsId) {
		Intent enterDetailPage = new Intent();
		enterDetailPage.setClass(getActivity(), activityClass);
		enterDetailPage.putExtra("goods_id", goodsId);
		getActivity().startActivity(enterDetailPage);
	}
	
	@Override
	public Object handleMessage(int msgid, Message message) {
		if(loadingDialog!=null&& loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		switch(msgid){
		case 8:
			// A late reply to a request sent before the latest one came through an older handler:
			// it is dropped, so a page of the previous sort is never appended.
			if (message.getTarget() != handler)
				break;
			// Worked example: with page at 1, a reply of 10 goods moves page to 2 for the next
			// scroll; a later empty reply sets noMoreData, shows the toast and leaves page
			// unchanged. loading is cleared either way, but noMoreData then keeps the scroll check
			// from asking again.
			ArrayList list = (ArrayList) message.obj;
			if (list.size() <= 0) {
				noMoreData = true;
				app.showToast("数据已加载完");
			}else
				page++;
			loading = false;
			goodsList.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		}
		return super.handleMessage(msgid, message);
	}
	
	private OnItemClickListener itemClickListener= new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openActivity(GoodsInfoActivity.class,goodsList.get(position).goods_id);
		}
	};
	
	private OnScrollListener scrollListener= new OnScrollListener() {
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused only during a fling and resumed on idle or touch scrolling.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.setPaused(false);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			imageLoader.setPaused(false);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			imageLoader.setPaused(true);
			break;
		}
		// 滚动到底部时加载下一页
		if (!loading && !noMoreData
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			// The bottom check runs on scroll state changes, not in onScroll, so a page is
			// requested when a gesture starts or stops with the last row visible.
			loading = true;
			sendRequest(8);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
};
	

	@Override
	public void sendRequest(int requestType) {
		loadingDialog.show();
		// A new handler replaces the field on each call, so a reply made for an earlier request
		// targets the old one and handleMessage can tell it apart.
		handler = new ActivityHandler(this, app);
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (requestType) {
		case 8:
			// Set for every page request, so the scroll listener sends no second one meanwhile.
			loading = true;
			try {
				params.put("act", "goodslist");
				params.put("op", "goods_search");
				// The sort key, the category and keyword from the arguments, and the current page
				// go out together with a fixed descending order.
				params.put("cate_id", categoryId);
				params.put("key", sortKey);
				params.put("keyword", keyword);
				params.put("order", "desc");
				params.put("curpage", page);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
	
		default:
			break;	
		}
		super.sendRequest(requestType);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon hands off to the host activity's back handling.
		case R.id.image_view_message_icon_surround_home_left:
			activity.onBackPressed();
			break;

		case R.id.price_layout:
			// Tapping the active sort tab does nothing. Otherwise the new key is set, paging
			// restarts at 1 with the list's end forgotten, and only this tab's line is highlighted.
			// The old rows are also cleared before the request, so results from two sorts never mix.
			if (sortKey.equals("price"))
				break;
			else {
				sortKey = "price";
				this.page = 1;
				noMoreData = loading = false;
				cutLine1.setBackgroundResource(R.color.new_blue);
				cutLine2.setBackgroundResource(R.color.gray);
				cutLine3.setBackgroundResource(R.color.gray);
				cutLine4.setBackgroundResource(R.color.gray);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				sendRequest(8);
				break;
			}
		case R.id.sales_layout:
			if (sortKey.equals("sales"))
				break;
			else {
				sortKey = "sales";
				this.page = 1;
				noMoreData = loading = false;
				cutLine1.setBackgroundResource(R.color.gray);
				cutLine2.setBackgroundResource(R.color.new_blue);
				cutLine3.setBackgroundResource(R.color.gray);
				cutLine4.setBackgroundResource(R.color.gray);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				sendRequest(8);
				break;
			}
		// The popularity tab sends the key "click" and the added-time tab "time"; both follow the
		// same reset as the price tab.
		case R.id.popularity_layout:
			if (sortKey.equals("click"))
				break;

			else {
				sortKey = "click";
				this.page = 1;
				noMoreData = loading = false;
				cutLine1.setBackgroundResource(R.color.gray);
				cutLine2.setBackgroundResource(R.color.gray);
				cutLine3.setBackgroundResource(R.color.new_blue);
				cutLine4.setBackgroundResource(R.color.gray);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				sendRequest(8);
				break;
			}
		case R.id.added_time_layout:
			if (sortKey.equals("time"))
				break;
			else {
				sortKey = "time";
				this.page = 1;
				noMoreData = loading = false;
				cutLine1.setBackgroundResource(R.color.gray);
				cutLine2.setBackgroundResource(R.color.gray);
				cutLine3.setBackgroundResource(R.color.gray);
				cutLine4.setBackgroundResource(R.color.new_blue);
				goodsList.clear();
				adapter.notifyDataSetChanged();
				sendRequest(8);
				break;
			}
			
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments is used without a null check, so a fragment built without newInstance's
		// bundle fails here.
		layoutType = bundle.getInt("Layout");
		categoryId = bundle.getString("itemValue");
		itemName = bundle.getString("itemName");
		keyword = bundle.getString("keywords");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_layout_goods_list_main, null);
		
		//标题
		rootView.findViewById(R.id.image_view_message_icon_surround_home_left).setOnClickListener(this);  
        TextView title = (TextView) (rootView.findViewById(R.id.title_top_home_fragment_layout));
        title.setText(itemName);
        
        //绑定事件
        bindViews();
        //listview赋值
        listView =(ListView) rootView.findViewById(R.id.list_view_goods_list);
        // The adapter wraps goodsList itself, so the in-place clear and addAll elsewhere show
        // after notifyDataSetChanged.
        adapter = new GoodsListAdapter(goodsList, activity , imageLoader);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        
        // sortKey must be set before the first request, since it goes into the params and onClick
        // compares against it.
        sortKey = "price";
		sendRequest(8);
		
		return rootView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Writes 9 to the shared AppConfig.currentPage on each resume.
		AppConfig.currentPage = 9;
	}
}
