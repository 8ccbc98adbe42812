/*
 * Forwards a status button click to the adapter's MessageHandler as the row position and the
 * clicked view's id.
 */
package com.ixleria.adapter;

import android.view.View;

class OrderButtonClickListener implements View.OnClickListener {

	final OrderListAdapter adapter;
	private int position = -1;

	public OrderButtonClickListener(OrderListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onStateChanged(position, v.getId());
	}
}
