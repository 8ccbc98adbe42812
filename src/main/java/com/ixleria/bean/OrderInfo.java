/*
 * Order record whose amounts, fees, state and add_time are all Strings, so callers must parse
 * them.
 */
package com.ixleria.bean;

//提交订单得到信息
public class OrderInfo {
	public String order_id;
	public String order_sn;
	public String add_time;
	public String payment_code;
	public String store_name;
	public String order_amount;
	public String payment_name;
	public String shipping_name;
	public String shipping_fee;
	public String order_state;
}
