/*
 * Lists orders. Each row shows the order number, order time, payment and shipping names, total
 * amount, a status button and one box per ordered good. Row views are reused through an
 * OrderViewHolder kept as the tag, but the goods boxes are rebuilt on every bind: the container is
 * emptied, and for each good a RelativeLayout holding an image and three text views is created in
 * code. The status button's look comes from the numeric order_state, and OrderButtonClickListener
 * routes its clicks to the MessageHandler given at construction.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.OrderGoodsListInfo;
import com.ixleria.bean.OrderInfoAll;
import com.ixleria.handler.MessageHandler;
import com.ixleria.helper.ImageLoader;
import com.ixleria.util.ShareHttpUtil;

import java.util.ArrayList;

public class OrderListAdapter extends ImageBaseAdapter {

	private ArrayList items = null;

	private Context context = null;

	/**
	 * This field is package-private so OrderButtonClickListener can reach it; it receives the
	 * position and button id of each status click.
	 */
	MessageHandler listener = null;

	public OrderListAdapter(ArrayList items, Context context, ImageLoader imageLoader, MessageHandler listener) {
		super(imageLoader);
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {

		// The list is read directly and must not be null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {

		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);

		OrderViewHolder orderViewHolder = null;
		if (null == convertView) {
			orderViewHolder = new OrderViewHolder();
			convertView = View.inflate(context, R.layout.adapter_order_list_item, null);
			orderViewHolder.orderSn = (TextView) convertView.findViewById(R.id.text_view_order_sn);
			orderViewHolder.orderTime = (TextView) convertView.findViewById(R.id.text_view_order_time);
			orderViewHolder.payType = (TextView) convertView.findViewById(R.id.text_view_order_list_pay_type);
			orderViewHolder.freightType = (TextView) convertView.findViewById(R.id.text_view_order_list_freight_type);
			orderViewHolder.orderPrice = (TextView) convertView.findViewById(R.id.text_view_order_list_order_price);
			orderViewHolder.statusButton = (Button) convertView.findViewById(R.id.button_order_list_pay_status);
			orderViewHolder.goodsContainer = (LinearLayout) convertView.findViewById(R.id.shop_layout);
			convertView.setTag(orderViewHolder);
		} else {
			orderViewHolder = (OrderViewHolder) convertView.getTag(); // 取出ViewHolder对象

		}
		final OrderInfoAll orderInfoAll = (OrderInfoAll) items.get(position);
		orderViewHolder.orderSn.setText("订单号：" + orderInfoAll.orderInfo.order_sn);
		// add_time is formatted with a full date-and-time pattern, unlike the date-only pattern
		// used for news.
		orderViewHolder.orderTime.setText("下单时间：" + ShareHttpUtil.formatTimestamp(orderInfoAll.orderInfo.add_time, "yyyy-MM-dd HH:mm:ss"));

		// Removing the old children first keeps a recycled row from showing the previous order's
		// goods alongside the new ones.
		orderViewHolder.goodsContainer.removeAllViews();
		// An empty goods list leaves the container empty; a null goods list throws here.
		for (int i = 0; i < orderInfoAll.orderGoodsList.size(); i++) {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// The box fills the width and its height fits the content.
			RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These margins, and the ones below, are raw pixel values that are not scaled for
			// screen density.
			boxParams.leftMargin = 5;
			boxParams.rightMargin = 5;
			boxParams.topMargin = 5;
			relativeLayout.setLayoutParams(boxParams);
			relativeLayout.setBackgroundResource(R.drawable.bkg_order_info_goods_info);

			// 产品图片

			ImageView ivGoodsImage = new ImageView(context);
			// The product image is a fixed 100 by 100 pixel square.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
			layoutParams.leftMargin = 10;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
			layoutParams.rightMargin = 5;
			// Ids come from the loop index so the layout rules below can refer to sibling views;
			// for the first good the image gets 1, the name 2, and the count and price both get 3,
			// and for the second good the image gets 2.
			ivGoodsImage.setId(i + 1);
			ivGoodsImage.setLayoutParams(layoutParams);
			imageLoader.displayImage(((OrderGoodsListInfo) orderInfoAll.orderGoodsList.get(i)).goods_image, ivGoodsImage);
			relativeLayout.addView(ivGoodsImage);

			// 产品名称
			TextView tvGoodsName = new TextView(context);
			RelativeLayout.LayoutParams layoutParamsName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsName.leftMargin = 5;
			layoutParamsName.topMargin = 5;
			// getChildAt(0) is the image just added, so the name sits to its right.
			layoutParamsName.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getChildAt(0).getId());
			tvGoodsName.setText(((OrderGoodsListInfo) orderInfoAll.orderGoodsList.get(i)).goods_name);
			tvGoodsName.setId(i + 2);
			tvGoodsName.setGravity(Gravity.LEFT);
			tvGoodsName.setLayoutParams(layoutParamsName);
			relativeLayout.addView(tvGoodsName);

			// 数量

			TextView tvGoodsCount = new TextView(context);
			RelativeLayout.LayoutParams layoutParamsCount = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsCount.leftMargin = 5;
			layoutParamsCount.topMargin = 5;
			layoutParamsCount.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getChildAt(0).getId());
			// getChildAt(1) is the name view, so the count goes below the name and to the right of
			// the image.
			layoutParamsCount.addRule(RelativeLayout.BELOW, relativeLayout.getChildAt(1).getId());
			tvGoodsCount.setText(((OrderGoodsListInfo) orderInfoAll.orderGoodsList.get(i)).goods_num);
			tvGoodsCount.setId(i + 3);
			tvGoodsCount.setGravity(Gravity.LEFT);
			tvGoodsCount.setLayoutParams(layoutParamsCount);
			relativeLayout.addView(tvGoodsCount);

			// 价格

			TextView tvGoodsPrice = new TextView(context);
			RelativeLayout.LayoutParams layoutParamsPrice = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsPrice.rightMargin = 5;
			layoutParamsPrice.topMargin = 5;
			// The price is pinned to the right edge of the box and placed below the name, on the
			// same band as the count.
			layoutParamsPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamsPrice.addRule(RelativeLayout.BELOW, relativeLayout.getChildAt(1).getId());
			tvGoodsPrice.setText(((OrderGoodsListInfo) orderInfoAll.orderGoodsList.get(i)).goods_price);
			tvGoodsPrice.setId(i + 3);
			tvGoodsPrice.setLayoutParams(layoutParamsPrice);
			relativeLayout.addView(tvGoodsPrice);

			// Boxes are appended in the order of orderGoodsList.
			orderViewHolder.goodsContainer.addView(relativeLayout);
		}
		// Appending an empty string turns a null name into the text "null" instead of passing null
		// to setText.
		orderViewHolder.payType.setText(orderInfoAll.orderInfo.payment_name + "");
		orderViewHolder.freightType.setText(orderInfoAll.orderInfo.shipping_name + "");
		orderViewHolder.orderPrice.setText("￥" + orderInfoAll.orderInfo.order_amount);
		// Parses order_state once just for logging; a value that is not an integer already throws
		// here, before the switch.
		Log.d("订单状态 = ", "" + Integer.parseInt(orderInfoAll.orderInfo.order_state));

		// order_state must parse as an integer, or a NumberFormatException is thrown. Codes other
		// than 10, 20, 30, 40 and 60 hide the button, so a recycled row shows no earlier status.
		orderViewHolder.statusButton.setVisibility(View.VISIBLE);
		switch (Integer.parseInt(orderInfoAll.orderInfo.order_state)) {
			case 10 :
				// States 10, 20 and 30 share the red background and differ only in their label; 40
				// uses green and 60 uses blue.
				orderViewHolder.statusButton.setBackgroundResource(R.drawable.bkg_order_button_red);
				orderViewHolder.statusButton.setText("支付");
				break;
			case 20 :
				orderViewHolder.statusButton.setBackgroundResource(R.drawable.bkg_order_button_red);
				orderViewHolder.statusButton.setText("待发货");
				break;
			case 30 :
				orderViewHolder.statusButton.setBackgroundResource(R.drawable.bkg_order_button_red);
				orderViewHolder.statusButton.setText("待收货");
				break;
			case 40 :
				orderViewHolder.statusButton.setBackgroundResource(R.drawable.bkg_order_button_green);
				orderViewHolder.statusButton.setText("确认收货");
				break;
			case 60 :
				orderViewHolder.statusButton.setBackgroundResource(R.drawable.bkg_order_button_blue);
				orderViewHolder.statusButton.setText("评论");
				break;
			default :
				orderViewHolder.statusButton.setVisibility(View.GONE);
				break;
		}

		// A new listener is attached on every bind, so a click reports this row's current position
		// and not one from an earlier use of the view.
		orderViewHolder.statusButton.setOnClickListener(new OrderButtonClickListener(OrderListAdapter.this, position));
		return convertView;
	}
}
