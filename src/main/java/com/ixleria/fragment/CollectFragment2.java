/*
 * Shows the user's favourite goods as a paged list that loads more on scroll, and lets a row be
 * deleted. onCreateView sends request 16 for page 1; each key-16 reply appends its items and
 * advances page, and an empty reply sets endReached. CollectScrollListener asks for the next page
 * when the last row is visible and neither loading nor endReached is set. A delete goes through
 * onStateChanged, which stores the row in position and sends request 17; the key-17 reply removes
 * that row.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.CollectAdapter;
import com.ixleria.bean.CollectInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment2 extends BaseFragment implements View.OnClickListener {

	private View rootView;

	ArrayList<CollectInfo> collects = new ArrayList<CollectInfo>();
	
	private CollectAdapter collectAdapter;

	private ListView listView;

	private TextView titleView;

	private String title;

    /**
     * Row chosen for deletion; it must still point to the same row when the key-17 reply arrives,
     * because both the fav_id in the request and the removal use it.
     */
    private int position;
	/** 当前页 **/
	private int page = 1;

	/** 数据是否已全部加载 **/
	boolean endReached = false;
	/**
	 * True from sending a page request until its key-16 reply, so the scroll listener does not ask
	 * for the same page twice.
	 */
	boolean loading = false;
	
	public static CollectFragment2 newInstance(Bundle args) {
		CollectFragment2 fragment = new CollectFragment2();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Opens the given screen with goods_id; unlike the category screens, the current activity
	 * stays open.
	 */
	void openActivity(Class<?> cls, String id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
        intent.putExtra("goods_id", id);
        getActivity().startActivity(intent);
	}

	@Override
	public Object handleMessage(int msg_key, Message msg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		switch (msg_key) {
			// favorites page loaded
			case 16:
				ArrayList<CollectInfo> list = (ArrayList<CollectInfo>) msg.obj;
				// Example: page 1 returns 10 items, so the next request sends curpage 2; when a
				// later page comes back empty, endReached stops further loads and page stays as it
				// is.
				if (list.size() <= 0) {
					endReached = true;
					app.showToast(getResources().getString(R.string.data_load_complete));
				} else {
					page++;
				}
				loading = false;

				collects.addAll(list);
				collectAdapter.notifyDataSetChanged();

			break;
            // favorite deleted
            case 17:
            app.showToast(activity.getResources().getString(R.string.tips_delete_ok));
            // remove(int) drops the row by index, using the position set in onStateChanged before
            // request 17 was sent.
            collects.remove(position);
            collectAdapter.notifyDataSetChanged();
            break;
		}

		return super.handleMessage(msg_key, msg);
	}

	@Override
	public void sendRequest(int requestCode) {
		loadingDialog.show();
		requestMessage = handler.obtainMessage();

		params = new JSONObject();

		switch (requestCode) {
			case 1:
				try {
					params.put("act", "get_shop_index");
					params.put("user_sessionid", app.userInfo.usertag.token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 16:
				try {
					params.put("act", "favorites");
                    params.put("op","fglist");
                    params.put("token",app.userInfo.usertag.token);
                    // curpage is the next page still to fetch, starting at 1.
                    params.put("curpage",page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 17:
				try {
					params.put("act", "favorites");
					params.put("op", "delfavorites");
					// position must be a valid requestCode into collects.
					params.put("fav_id", collects.get(position).collectOther.fav_id);
					params.put("type", "goods");
					params.put("token", app.userInfo.usertag.token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		super.sendRequest(requestCode);
	}

	@Override
	public void onStateChanged(int selState, int exState) {

		switch (exState) {
			case R.id.button_collect_goods_delete:
                // For the delete button, selState carries the row index.
                position = selState;
                sendRequest(17);
                break;
		}

		super.onStateChanged(selState, exState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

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

		final Bundle args = getArguments();
		// getArguments is null unless the arguments were set through newInstance.
		title = args.getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findById
		rootView = inflater.inflate(R.layout.fragment_layout_collect, null);

		listView = (ListView) rootView.findViewById(R.id.collect_listview);

		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(title);

		collectAdapter = new CollectAdapter(this, collects, inflater, imageLoader);
		listView.setAdapter(collectAdapter);
		listView.setOnScrollListener(scrollListener);
		
		// Set up listeners
		listView.setOnItemClickListener(new CollectItemClickListener(this));
		// loading is set before the first request, so a scroll before the reply cannot send page 1
		// twice.
		loading = true;
		sendRequest(16);

		return rootView;
	}

	/*
	 * 监听滚动
	 */
    private AbsListView.OnScrollListener scrollListener = new CollectScrollListener(this);
}
