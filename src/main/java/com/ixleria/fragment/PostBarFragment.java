/*
 * Lists the threads of one forum, whose BbsInfo arrives through the fragment arguments, and opens
 * a new-post screen for logged-in users. The first onCreateView with an empty list sends request
 * 29. handleMessage appends each page, advances page and marks the end on an empty page, while
 * PostBarScrollListener asks for more at the bottom. posts lives in the fragment, so it outlives a
 * recreated view.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.adapter.PostBarAdapter;
import com.ixleria.bean.BbsInfo;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.bean.PostBarListInfoAll;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBarFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ListView listView;
	private PostBarAdapter adapter;
	/**
	 * Page to request next; starts at 1 and rises by one for each non-empty reply.
	 */
	private int page = 1;
	/**
	 * Set by an empty reply and not reset anywhere in this class, so paging stops for the rest of
	 * this instance's life.
	 */
	boolean noMoreData = false;
	/**
	 * Keeps page requests from overlapping; set before each send and cleared when the reply
	 * arrives.
	 */
	boolean loading = false;
	/**
	 * Read in onCreate from the arguments that newInstance sets, so a restored fragment keeps its
	 * forum; PostBarItemClickListener and PostingFragment depend on it.
	 */
	BbsInfo bbsInfo;

        /**
         * PostBarItemClickListener indexes this list by row position, so its order must match the
         * rows shown.
         */
        ArrayList <PostBarDeatil> posts  = new ArrayList <PostBarDeatil>();
	private AbsListView.OnScrollListener scrollListener = new PostBarScrollListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new PostBarItemClickListener(this);
	

	public static PostBarFragment newInstance(BbsInfo bbsInfo) {

		PostBarFragment fragment = new PostBarFragment();
		Bundle args = new Bundle();
		args.putSerializable("bbsInfo", bbsInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called with posts from onCreateView; the listeners attached here read and write this
	 * fragment's paging fields.
	 */
	private void initListView(ArrayList postlist) {
		listView = (ListView)rootView.findViewById(R.id.post_bar_listview);
		adapter = new PostBarAdapter(getActivity(),postlist,imageLoader);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		
	}
	@Override
	public Object handleMessage(int what, Message message) {
		// The dialog shown by sendRequest is dismissed for every reply.
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		switch(what){

			// 帖子列表
			case 29:
				PostBarListInfoAll reply =(PostBarListInfoAll)message.obj;
				// An empty reply ends paging; otherwise a reply to page 1 with 20 threads makes
				// the next request ask for page 2.
				if(reply.postBarDeatil.size() <= 0){
					noMoreData = true;
					app.showToast("数据已加载完");
                }else{
                        page++;
				}
				loading = false;
				posts.addAll(reply.postBarDeatil);
                adapter.notifyDataSetChanged();
				break;
			default: break;
		}
		return super.handleMessage(what, message);
	}

	@Override
	public void sendRequest(int requestType) {


		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch(requestType){
			case 29:
				try{
					params.put("id","appbbs");
					params.put("module","forum");
					params.put("op","forumdisplay");
					// fid comes from bbsInfo, so onCreate must have read the arguments before any
					// request.
					params.put("fid",bbsInfo.fid);
					params.put("page",page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:break;
		}
        super.sendRequest(requestType);
	}


	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.click_to_back:
				getActivity().finish();
				break;
			case R.id.posting:
				// Posting needs a logged-in user; otherwise the host, cast to DyscActivity, shows
				// its login screen.
				if(app.userInfo != null && app.userInfo.usertag.is_login){
					showFragment(R.id.container, PostingFragment.newInstance(bbsInfo));
				}else{
					((DyscActivity)getActivity()).showLogin();
				}
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bbsInfo = (BbsInfo) getArguments().getSerializable("bbsInfo");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_layout_post_bar, null);
		rootView.findViewById(R.id.posting).setOnClickListener(this);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		initListView(posts);
		// Only an empty list triggers the first load, so a recreated view keeps the posts and page
		// already loaded.
		if(posts.size() <= 0) {
			loading = true;
			sendRequest(29);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
