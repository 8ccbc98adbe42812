/*
 * Shows a paged list of the member's orders, optionally filtered by a state type, and sends
 * pending non-cash-on-delivery orders to a web pay page. onResume resets paging and sends request
 * 20. handleMessage appends each returned page, advances page and marks the end on an empty page,
 * while OrderScrollListener asks for the next page at the bottom. loading and noMoreData are
 * shared with that listener to keep one page request pending at a time and to stop after the last
 * page.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.adapter.OrderListAdapter;
import com.ixleria.bean.OrderInfoAll;
import com.ixleria.bean.goods_pay_info;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so the latest newInstance call sets the filter for every instance; null means no
	 * state_type parameter and no title change.
	 */
	private static String stateType = null;

	private TextView titleView;
	private ListView listView;

	private OrderListAdapter adapter;
	/**
	 * Index into orders of the row last sent to payment; request 27 reads it to build its
	 * parameters.
	 */
	private int selectedPosition;
	private View rootView = null;
	/**
	 * Set when a page comes back empty and reset on resume; OrderScrollListener reads it to stop
	 * paging.
	 */
	boolean noMoreData = false;
    /**
     * True while an order-list request is pending; cleared when its reply reaches handleMessage.
     */
    boolean loading = false;
	/**
	 * Next page to request; starts at 1 and grows by one for each non-empty page.
	 */
	private int page = 1;

	private ArrayList<OrderInfoAll> orders = new ArrayList<OrderInfoAll>();

    private AbsListView.OnScrollListener scrollListener = new OrderScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(this);

	public static OrderListFragment newInstance(String type) {
		
		stateType = type;
		return new OrderListFragment();
	}

	private void initList() {
		listView = (ListView) rootView.findViewById(R.id.list_view_order_list);
		adapter = new OrderListAdapter(orders, activity, imageLoader, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

	}

	@Override
	public Object handleMessage(int what, Message message) {

        // The dialog shown by sendRequest is dismissed for every reply, whatever its type.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
		switch(what){
			// 订单列表
			case 20:
				ArrayList<OrderInfoAll> pageOrders  =(ArrayList<OrderInfoAll>) message.obj;
				// An empty page ends paging; a non-empty one advances page, so after page 1
				// returns 10 orders the next request asks for curpage 2.
				if (pageOrders.size()<=0){
					noMoreData = true;
					app.showToast(getString(R.string.data_load_complete));
				}else{
						page++;
				}
				loading = false;
				orders.addAll(pageOrders);
				adapter.notifyDataSetChanged();
				break;
			// 支付信息
			case 27:
				goods_pay_info payInfo =(goods_pay_info) message.obj;
				Log.d("tn号",payInfo.tn);
				break;
			default: break;
		}

		return super.handleMessage(what, message);
	}

	@Override
	public void sendRequest(int requestType) {

        // Shown unconditionally, so loadingDialog must exist before any request; handleMessage
        // dismisses it.
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
		params = new JSONObject();

		switch (requestType) {
			case 20:

				try {
					params.put("act", "member");
					params.put("op", "order");
					params.put("token", app.userInfo.usertag.token);
					// onResume sets page to 1, so the first request after a resume sends curpage 1.
					params.put("curpage", page);

					if(stateType != null)
						params.put("state_type", stateType);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 27:
				try {
					params.put("act", "payment");
					params.put("token",app.userInfo.usertag.token);
					// Both payment fields come from the order at selectedPosition, so
					// onStateChanged must set it before this request is sent.
					params.put("order_id",  orders.get(selectedPosition).orderInfo.order_id);
					params.put("payment_code",  orders.get(selectedPosition).orderInfo.payment_code);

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
	public void onStateChanged(int position, int tag) {

		switch (tag) {
            case R.id.button_order_list_pay_status:
                // order_state is parsed as an integer, so a non-numeric value throws
                // NumberFormatException; only state 10 acts, and an order whose payment_code is
                // "cod" gets a toast instead of the pay page.
                switch (Integer.parseInt(orders.get(position).orderInfo.order_state)){
                    // 待付款
                    case 10:
                        //需要跳转至支付页面
                        if(!orders.get(position).orderInfo.payment_code.equals("cod")){
                            selectedPosition = position;
							openPayPage(orders.get(position).orderInfo.order_id);
                        }else
                            app.showToast(getString(R.string.payment_name));
                        break;
                }
            break;
		}

		super.onStateChanged(position, tag);
	}
	public void openPayPage(String order_id){

		// The URL carries the order id and the user's token as query values, with the payment code
		// fixed to alipay_wap whatever the order's own payment_code is.
		String url = "https://mall.shop.example/index.php?act=mobile_payment&order_id=" + order_id
				+ "&payment_code=alipay_wap&token=" + app.userInfo.usertag.token;
		Intent  intent = new Intent(getActivity(),WebViewActivity.class);
		intent.putExtra("url",url);
		getActivity().startActivity(intent);

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.image_view_message_icon_surround_home_left:
				// entryMode 0 closes the whole activity; any other value goes back within it.
				if(app.entryMode ==  0)
					getActivity().finish();
				else
					activity.onBackPressed();
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.fragment_layout_order_list_main, null);

		titleView = (TextView) rootView.findViewById(R.id.title_top_home_fragment_layout);

		// Only the two known state types change the title; any other keeps the layout's text.
		if(stateType != null)
			if(stateType.equals("order_pay"))
				titleView.setText(getString(R.string.not_pay_order));
			else if(stateType.equals("order_shipping"))
				titleView.setText(getString(R.string.not_receive_order));
		
		initList();
		rootView.findViewById(R.id.image_view_message_icon_surround_home_left).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.currentPage = 22;
		// Every resume clears the list and refetches from page 1 with the list's end forgotten, so
		// returning from the pay page shows current order states.
		page = 1;
		noMoreData = false;
		orders.clear();
		adapter.notifyDataSetChanged();
		// loading is set before the request so the scroll listener cannot start a second one while
		// it is pending.
		loading = true;
		sendRequest(20);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
