/*
 * Shows the application-wide list of activity entries kept in app.huodongList and opens a screen
 * for the tapped entry. onCreateView binds an adapter straight to that shared list and sends
 * request 33 only while the list is empty. handleMessage then appends the reply to the same list
 * and refreshes the adapter, so later visits reuse what was loaded. Row taps pick a target screen
 * from the entry's act_type, and the top-left icon opens settings or the login prompt depending on
 * the stored login state.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.adapter.ActivityListAdapter;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.HuodongListInfo;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment extends BaseFragment implements OnClickListener{
	
	/**本页view**/
	private View rootView = null;
	
	/**滑动菜单的按钮，及左滑出的view**/
	private static MenuDrawer menuDrawer;
	private static View menuToggleView;
	private ListView listView;
	
	/**数据适配器**/
	private ActivityListAdapter adapter;
	
	public ActivityListFragment() {		
	}
	
	/**
	 * Keeps the drawer and its toggle view in static fields, so every instance sees whatever the
	 * latest call passed in; the returned fragment carries no arguments.
	 */
	public static ActivityListFragment newInstance(MenuDrawer slidingDrawer , View menuFrame) {
		menuDrawer = slidingDrawer;
		menuToggleView = menuFrame;
		return new ActivityListFragment();
	}
	
	@Override
	public Object handleMessage(int msgid, Message message) {
		if(loadingDialog!=null&& loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		switch (msgid) {
		case 33:
			// The cast list is appended rather than swapped in because the adapter holds this same
			// list object; notifyDataSetChanged then redraws from it.
			app.huodongList.addAll((ArrayList <HuodongListInfo>) message.obj);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
		
		return super.handleMessage(msgid, message);
	}
	
	@Override
	public void sendRequest(int requestType) {
		// The dialog is shown for every request type, which is why handleMessage dismisses it for
		// any reply; the base sendRequest is called last, once requestMessage and params hold this
		// request's values.
		loadingDialog.show();
		requestMessage =handler.obtainMessage();
		params = new JSONObject();;
		switch (requestType) {
		case 25:
			try {
				params.put("id", "appbbs");
				params.put("module", "activity");
				params.put("op", "index");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				params.put("act", "get_shop_index");
				params.put("user_sessionid", app.userInfo.usertag.token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 33:
			try {
				params.put("act", "huodong");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.sendRequest(requestType);
	}
	
	private OnItemClickListener itemClickListener= new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// position indexes app.huodongList directly, which matches the rows because the
			// adapter is built on that list. For "web" the entry's ext is the whole address and
			// for "goods" it is the goods id; an act_type matching none of the four branches makes
			// the tap do nothing.
			if("web".equals(((HuodongListInfo) app.huodongList.get(position)).act_type)){
			    Intent newpage_web = new Intent(activity, WebViewActivity.class);
			    newpage_web.putExtra("url", ((HuodongListInfo) app.huodongList.get(position)).ext);
				newpage_web.putExtra("name", "微街");
				activity.startActivity(newpage_web);
			    }
			else if("goods".equals(((HuodongListInfo) app.huodongList.get(position)).act_type)){
				Intent newpage_goods = new Intent(activity, GoodsInfoActivity.class);
			    newpage_goods.putExtra("goods_id",((HuodongListInfo) app.huodongList.get(position)).ext);
			    activity.startActivity(newpage_goods);
			}
			else if("portal".equals(((HuodongListInfo) app.huodongList.get(position)).act_type)){
				Intent newpage_portal = new Intent(activity, WebViewActivity.class);
				// For "portal" and "thread", ext is only an id appended to a fixed forum address,
				// as aid or tid; e.g. ext "15" ends the address in aid=15, and the entry's title
				// becomes the page name.
				newpage_portal.putExtra("url","http://bbs.forum.example/plugin.php?id=appbbs&module=portal&op=news_view&aid="+((HuodongListInfo) app.huodongList.get(position)).ext);
				newpage_portal.putExtra("name", ((HuodongListInfo) app.huodongList.get(position)).title);
			    activity.startActivity(newpage_portal);
			}
			else if("thread".equals(((HuodongListInfo) app.huodongList.get(position)).act_type)){
				Intent newpage_thread = new Intent(activity, WebViewActivity.class);
				newpage_thread.putExtra("url", "http://bbs.forum.example/plugin.php?id=appbbs&module=thread&op=thread_view&tid="+((HuodongListInfo) app.huodongList.get(position)).ext);
				newpage_thread.putExtra("name",((HuodongListInfo) app.huodongList.get(position)).title);
			    activity.startActivity(newpage_thread);
			}
			}
		};
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_icon_imageview_left:     //已登录则打开设置，否则显示登录
			// The application object is fetched again before checking login; a null userInfo and a
			// user with is_login false both lead to showLogin, and the cast requires the fragment
			// to be hosted by a DyscActivity.
			app = DyscApp.getInstance();
			if(app.userInfo!=null){
				if (app.userInfo.usertag.is_login){
					((DyscActivity)getActivity()).openActivity(SettingsActivity.class);
				}else{
					((DyscActivity)getActivity()).showLogin();
				}
			}else{
				((DyscActivity)getActivity()).showLogin();
			}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_layout_home_activity_main, null);
		rootView.findViewById(R.id.top_icon_imageview_left).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.list_view_activity_list);
		adapter = new ActivityListAdapter(app.huodongList,activity,imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		
		// Fetching only when empty means a recreated view reuses the entries loaded earlier
		// instead of requesting and appending them again.
		if(app.huodongList.size()<=0){
			sendRequest(33);
		}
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
		AppConfig.currentPage = 2;
	}
}
