/*
 * Shows the mobile zone goods as a paged list. onCreateView backs a ListView with a ZoneAdapter
 * over items and sends request 32 for curPage when items is empty. ZoneScrollListener asks for the
 * next page when the last row is visible. handleMessage appends each page to items, moves curPage
 * on, and sets noMoreData on an empty page. loading and noMoreData stop the scroll listener from
 * sending while a request is pending or after the end.
 */
package com.ixleria.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.ZoneAdapter;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 手机专区
 */
public class ZoneMobileFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private TextView titleView;
	private ListView listView;
	
	private ZoneAdapter adapter;
	private int curPage=1;
	/**
	 * These flags are read and set by ZoneScrollListener. loading is set before each request and
	 * cleared in handleMessage, and noMoreData stays true once it is set.
	 */
	boolean noMoreData=false;
	boolean loading=false;
	
	/**
	 * This is the raw list shared with the adapter and ZoneItemClickListener. It lives on the
	 * fragment instance, so a recreated view keeps the pages already loaded.
	 */
	ArrayList items=new ArrayList();
	
	public static ZoneMobileFragment newInstance(Bundle args){
		ZoneMobileFragment fragment =new ZoneMobileFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public Object handleMessage(int what, Message msg) {
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		
		switch (what) {
		// mobile zone list response
		case 32:
			ArrayList list=(ArrayList) msg.obj;
			// An empty page marks the end and leaves curPage alone. A non-empty page moves it on:
			// after page 1 returns rows, the next request asks for page 2.
			if(list.size()<=0){
				noMoreData=true;
				app.showToast("数据已加载完");
			}else {
				curPage++;
			}
			loading=false;
			// Appending in place and notifying the adapter works because the adapter was built
			// over this same list.
			items.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
		return super.handleMessage(what, msg);
	}
	@Override
	public void sendRequest(int type) {
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (type) {
		// mobile zone list request
		case 32:
			try {
				params.put("act", "mobilezone");
				params.put("activity_id", "1");
				params.put("curpage", curPage);
				// Without a user no token is sent, and the server's answer decides.
				params.put("token", app.userInfo == null ? null : app.userInfo.usertag.token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.sendRequest(type);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_back:
			activity.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_zone_moblie, null);
		titleView = (TextView) rootView.findViewById(R.id.title);
		listView = (ListView)rootView.findViewById(R.id.zone_mobile_list);
		adapter=new ZoneAdapter(items, inflater, imageLoader, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZoneItemClickListener(this));
		listView.setOnScrollListener(scrollListener);
		titleView.setText(getString(R.string.zone_moblie));
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		// loading is set before the first request so that a scroll state change cannot send the
		// same page again while it is pending.
		if(items.size()<=0){
			loading=true;
			sendRequest(32);
		}
		return rootView;
	}
	private AbsListView.OnScrollListener scrollListener = new ZoneScrollListener(this);
	@Override
	public void onResume() {
		super.onResume();
		AppConfig.currentPage=16;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
