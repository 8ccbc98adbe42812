/*
 * Shows one forum thread as a header followed by a paged list of posts, and lets a logged-in user
 * reply or share the title. Request 30 loads a page. While content is null, the reply becomes
 * content and fills the header and the adapter; later replies are appended and advance
 * currentPage. BbsScrollListener asks for more pages through the shared fields currentPage,
 * noMoreData, isLoading and content. A successful reply (request 40) resets content and paging,
 * then reloads from the first page.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.adapter.BbsContentAdapter;
import com.ixleria.bean.BBSContentAll;
import com.ixleria.util.AppConfig;
import com.ixleria.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区详情界面碎片
 */
public class BbsContentFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Read in onCreate from the arguments that newInstance sets, so each instance keeps its own.
	 */
	private String threadId = null;
	/**
	 * Sent only with replies (request 40), together with the thread id.
	 */
	private String forumId = null;
	
	private View contentView = null;
	private View headerView = null;
	private Button replyButton = null;
	private EditText replyEdit = null;
	private ListView listView = null;
	private BbsContentAdapter contentAdapter = null;
	/**
	 * Null until the first page arrives. It decides whether a page-30 reply starts the list or
	 * extends it, and which page number is requested.
	 */
	BBSContentAll content = null;
	/**
	 *   页码
	 */
	int currentPage = 1;
	/**
	 *  没有更多数据
	 */
	boolean noMoreData = false;
	/**
	 *   正在加载数据
	 */
	boolean isLoading = false;
	
	/**
	 * The thread and forum ids go into the arguments Bundle, which onCreate reads back.
	 */
	public static BbsContentFragment newInstance(String tId,String fId){
		BbsContentFragment fragment = new BbsContentFragment();
		Bundle args = new Bundle();
		args.putString("tid", tId);
		args.putString("fid", fId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_layout_bbs_content_main,null);
		headerView = inflater.inflate(R.layout.header_bbs_content_list_header, null);
		replyButton = (Button) contentView.findViewById(R.id.reply_btn);
		replyEdit = (EditText) contentView.findViewById(R.id.reply_content_edit);
		
		// Each size is a dp value scaled by screen width over a 720 baseline. For example, on a
		// 1080-wide screen, 38 dp converted to 76 px gives 1080*76/720 = 114 px. The
		// multiplication comes first in int math, so truncation happens only in the final
		// division.
		replyButton.getLayoutParams().width = AppConfig.screenWidth * DensityUtil.dip2px(activity, 50) / 720;
		replyButton.getLayoutParams().height= AppConfig.screenWidth * DensityUtil.dip2px(activity, 38) / 720;
		replyEdit.getLayoutParams().width = AppConfig.screenWidth * DensityUtil.dip2px(activity, 290) / 720;
		replyEdit.getLayoutParams().height= AppConfig.screenWidth * DensityUtil.dip2px(activity, 38) / 720;
		
		replyButton.setOnClickListener(this);
		contentView.findViewById(R.id.click_to_back).setOnClickListener(this);
		contentView.findViewById(R.id.bt_share).setOnClickListener(this);
		
		listView = (ListView) contentView.findViewById(R.id.list_view_bbs_content_list);
		// Added here, before bindHeader calls setAdapter; the header also moves every post's list
		// position down by one.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(scrollListener);
		// If the view is recreated while content is kept, the header and list are rebound from
		// memory rather than fetched again.
		if(content == null){
			sendRequest(30);
		}else{
			bindHeader();
		}
		return contentView;
	}
	
	/**
	 *  为帖子标题、浏览数、回帖数和来源进行赋值
	 */
	private void bindHeader(){
		((TextView)headerView.findViewById(R.id.tv_title_bbs_content)).setText(content.bbsContentOther.thread_title);
		((TextView)headerView.findViewById(R.id.tv_eye_see_number)).setText(content.bbsContentOther.total_count);
		((TextView)headerView.findViewById(R.id.tv_replay_number)).setText(content.bbsContentOther.total_count);
		((TextView)headerView.findViewById(R.id.tv_from_bbs_content)).setText(
				 "来自：" + "示例网店");
		
		// Built from the first page's rows; handleMessage later appends further pages to
		// content.bbsInfoList and calls notifyDataSetChanged.
		contentAdapter = new BbsContentAdapter(content.bbsInfoList, activity,imageLoader);
    	listView.setAdapter(contentAdapter);
	}
	
	/**
	 *  滚动监听器
	 */
	private AbsListView.OnScrollListener scrollListener = new BbsScrollListener(this);
	
	/**
	 *  分享帖子标题
	 */
	private void shareThread(){
		// Shares only the thread title as plain text through a chooser; onClick calls this only
		// once content has loaded.
		Intent intent=new Intent(android.content.Intent.ACTION_SEND); 
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, "亲"); 
		intent.putExtra(Intent.EXTRA_TEXT, content.bbsContentOther.thread_title); 
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(intent, "分享")); 
	}

	@Override
	public Object handleMessage(int what, Message msg) {
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (what) {
		//请求社区详细内容正常
		case 30:
			// The first reply sets content; any later reply is treated as an extra page.
			if(content == null){
				content = (BBSContentAll)msg.obj;
				bindHeader();
			}else{
				ArrayList pageRows = ((BBSContentAll)msg.obj).bbsInfoList;
				// An empty page ends paging, and noMoreData stops the scroll listener from asking
				// again. currentPage advances only for a page that is not empty, so it stays equal
				// to the last page shown.
				if(pageRows.size()<=0){
					noMoreData= true;
					app.showToast("数据已加载完");
				}else{
					currentPage++;
				}
				// Cleared on both branches, so the next scroll can request again unless noMoreData
				// is set.
				isLoading = false;
				content.bbsInfoList.addAll(pageRows);
				contentAdapter.notifyDataSetChanged();
			}
			break;
		//回帖成功
		case 40:
			replyEdit.setText("");
			// Clearing content makes the next reply to request 30 rebuild the header and adapter
			// from page 1 instead of appending.
			content = null;
			currentPage = 1;
			noMoreData = false;
			sendRequest(30);
			app.showToast("回帖成功");
			break;
		//回帖失败
		case 100:
			app.showToast("回帖失败");
			break;
		default:
			break;
		}
		return super.handleMessage(what, msg);
	}
	
	@Override
	public void sendRequest(int what) {
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (what) {
		//请求帖子内容
		case 30:
			try {
				params.put("id", "appbbs");
		        params.put("module", "forum");
		        params.put("op", "viewthread");
				params.put("tid", threadId);
				// The first load requests currentPage, which is 1; after that, currentPage is the
				// last page shown, so the next request is one higher. If total_page is 3, pages 2
				// and 3 are fetched as currentPage goes to 2 and then 3, and the scroll listener
				// stops at 3.
				params.put("page", content == null ? currentPage : currentPage + 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//回帖
		case 40:
			try {
				params.put("id", "appbbs");
				params.put("module", "post");
		        params.put("op", "newreply");
				params.put("tid", threadId);
				params.put("fid", forumId);
				// Needs a logged-in user; onClick checks userInfo before it sends 40.
				params.put("token", app.userInfo.usertag.token);
				params.put("message", replyEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		super.sendRequest(what);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A global value, separate from this fragment's currentPage field; this screen writes 20
		// into it on every resume.
		AppConfig.currentPage=20;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() returns the Bundle only when the fragment was created through
		// newInstance.
		threadId = getArguments().getString("tid");
		forumId = getArguments().getString("fid");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_btn:
			// Empty reply text is ignored. Without a logged-in user, the host is cast to
			// DyscActivity to show the login screen, so the host must be that activity.
			if(app.userInfo!=null&&app.userInfo.usertag.is_login){
				if(TextUtils.isEmpty(replyEdit.getText().toString())){
				}else{
					sendRequest(40);
				}
			}else{
				((DyscActivity)getActivity()).showLogin();
			}
			break;
		//点击返回
		case R.id.click_to_back:
			activity.onBackPressed();
			break;
		case R.id.bt_share:
			// Sharing needs the loaded title, so it is refused until content is set.
			if(content!=null){
				shareThread();
			}else{
				app.showToast("数据加载有误");
			}
			break;
		
		}
	}
	
	
}
