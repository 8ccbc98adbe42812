/*
 * Order list row in which numbers, prices and order_time are Strings, and order_price is stored as
 * given rather than computed from them.
 */
package com.ixleria.bean;

public class OrderListInfo {
	public String order_id;//订单信息
	public String order_sn;
	public String order_goods_img;
	public String order_goods_name;
	public String order_goods_number;
	public String order_goods_price;
	public String order_price;
	public String order_pay_type;
	public String order_freight_type;
	public String order_time;
}
